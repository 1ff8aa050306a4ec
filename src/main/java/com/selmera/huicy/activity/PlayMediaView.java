/*
 * Embeddable layout that plays a video in place and opens PlayMediaActivity_ on the same path when
 * its fullscreen button is pressed. initView must run after the view is bound, because it uses
 * videoPlayer at once.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PlayMediaView extends LinearLayout {

    StandardGSYVideoPlayer videoPlayer;

    OrientationUtils orientationUtils;
    Activity activity;

    public PlayMediaView(Context context) {
        super(context);
    }

    /**
     * The activity given here anchors the orientation helper and also starts the full-screen
     * screen from the button click.
     */
    public void initView(final Activity activity, final String path) {
        this.activity = activity;
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        videoPlayer.setUp(path, true, "");

        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.startPlayLogic();
        videoPlayer.setDismissControlTime(500000);
        // Passes the path under the "path" key, which PlayMediaActivity reads in its onCreate.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PlayMediaActivity_.class);
                intent.putExtra("path", path);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Pauses this player, then releases every video held by the shared GSYVideoManager, not only
     * this one.
     */
    public void stopView() {
        videoPlayer.onVideoPause();
        GSYVideoManager.releaseAllVideos();
    }
}
