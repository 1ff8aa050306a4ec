/*
 * Screen that plays the video whose location arrives in the "path" extra, with the back button
 * hidden; the left control closes it.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PlayMediaActivity extends BaseActivity {

    StandardGSYVideoPlayer videoPlayer;

    Context context;
    OrientationUtils orientationUtils;
    Activity activity;

    /**
     * Called after the views are bound, so videoPlayer is already set here; playback starts right
     * after setUp.
     */
    void onCreate() {
        context = this;

        Intent intent = getIntent();

        // Created before playback and kept, because onDestroy releases its listener.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.setUp(intent.getStringExtra("path"), true, "");

        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.startPlayLogic();
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setDismissControlTime(500000);
    }

    void left() {
        finish();
    }

    /** Leaving the screen stops the video and frees its player and the orientation listener. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        orientationUtils.releaseListener();
    }
}
