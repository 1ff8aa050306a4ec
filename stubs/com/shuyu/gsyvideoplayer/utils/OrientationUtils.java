// Stand-in for GSYVideoPlayer's OrientationUtils; the library is not served by Maven Central.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** Turns the activity to landscape or portrait as the device is turned while the player is shown. */
public class OrientationUtils {

    private final Activity activity;
    private final StandardGSYVideoPlayer player;
    private final OrientationEventListener listener;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int angle) {
                if (angle == ORIENTATION_UNKNOWN || !OrientationUtils.this.player.isShown()) {
                    return;
                }
                if ((angle >= 60 && angle <= 120) || (angle >= 240 && angle <= 300)) {
                    OrientationUtils.this.activity.setRequestedOrientation(angle < 180
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (angle <= 30 || angle >= 330) {
                    OrientationUtils.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        listener.enable();
    }

    /** Stops following the device's turns; the screen no longer needs it. */
    public void releaseListener() {
        listener.disable();
    }
}
