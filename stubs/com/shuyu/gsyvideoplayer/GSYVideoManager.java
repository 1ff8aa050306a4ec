// Stand-in for GSYVideoPlayer's GSYVideoManager; the library is not served by Maven Central.
package com.shuyu.gsyvideoplayer;

import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/** Tracks the video views that started playing, so they can all be released at once. */
public class GSYVideoManager {

    private static final List<VideoView> PLAYING = new ArrayList<>();

    /** Called by the players when they start a video. */
    public static void register(VideoView videoView) {
        if (!PLAYING.contains(videoView)) {
            PLAYING.add(videoView);
        }
    }

    /** Stops every started video and frees its media player. */
    public static void releaseAllVideos() {
        for (VideoView videoView : PLAYING) {
            videoView.stopPlayback();
        }
        PLAYING.clear();
    }
}
