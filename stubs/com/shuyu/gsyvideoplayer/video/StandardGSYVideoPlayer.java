// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer; the library is not served by Maven Central (plays through android.widget.VideoView).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * A video player: a VideoView with a title, back, play/pause and fullscreen controls. Tapping the
 * video shows the controls, which hide again after the dismiss time.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private String url;
    private boolean cacheWithPlay;
    private boolean autoFullWithSize;
    private int dismissControlTime = 2500;
    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            showControls(false);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP));
        titleView.setPadding(size, 0, 0, 0);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    onVideoPause();
                } else if (url != null) {
                    play();
                }
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls(true);
            }
        });
    }

    /** Sets the video; cacheWithPlay is kept for the caller, the title is shown at the top. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        // cacheWithPlay is only stored and nothing is cached, unlike GSYVideoPlayer, where it
        // caches the video while it plays.
        this.cacheWithPlay = cacheWithPlay;
        titleView.setText(title);
        videoView.setVideoURI(Uri.parse(url));
        return true;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Starts playing the video set up. */
    public void startPlayLogic() {
        play();
    }

    private void play() {
        GSYVideoManager.register(videoView);
        videoView.start();
        startButton.setImageResource(android.R.drawable.ic_media_pause);
        showControls(true);
    }

    public void onVideoPause() {
        videoView.pause();
        startButton.setImageResource(android.R.drawable.ic_media_play);
        showControls(true);
    }

    /** Milliseconds the controls stay visible. */
    public void setDismissControlTime(int millis) {
        this.dismissControlTime = millis;
        showControls(true);
    }

    /** Whether fullscreen follows the video's proportions instead of rotating. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        // Only stored: nothing here reads it or enters fullscreen, while GSYVideoPlayer uses it
        // when switching to fullscreen.
        this.autoFullWithSize = autoFullWithSize;
    }

    private void showControls(boolean show) {
        int visibility = show ? VISIBLE : INVISIBLE;
        titleView.setVisibility(visibility);
        startButton.setVisibility(visibility);
        fullscreenButton.setVisibility(visibility);
        removeCallbacks(hideControls);
        if (show) {
            postDelayed(hideControls, dismissControlTime);
        }
    }
}
