/*
 * Subclass of PlayMediaActivity that binds the video player and the left control once the layout
 * is set, and supplies intent builders for opening the screen. onCreate(Bundle) registers this
 * object on its own notifier while the parent's onCreate runs, then sets the play-media layout.
 * The setContentView overloads fire the notifier, whose onViewChanged assigns videoPlayer, wires
 * the left click and then calls the parent's no-argument onCreate to start playback.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.selmera.huicy.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayMediaActivity_ extends PlayMediaActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The static notifier is replaced only for the span of init_ and super.onCreate, so the
     * registration lands on this instance's notifier; the earlier notifier is restored afterwards.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout must come after super.onCreate, because this call is what triggers view
        // binding and the start of playback.
        setContentView(R.layout.activity_play_media);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies only after the content is in place, so onViewChanged looks up views
     * in the new content.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PlayMediaActivity_.IntentBuilder_ intent(Context context) {
        return new PlayMediaActivity_.IntentBuilder_(context);
    }

    public static PlayMediaActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PlayMediaActivity_.IntentBuilder_(fragment);
    }

    /**
     * videoPlayer must exist in the layout, since the parent's onCreate calls methods on it
     * without a null check; the left control is optional.
     */
    public void onViewChanged(HasViews hasViews) {
        videoPlayer = ((StandardGSYVideoPlayer) hasViews.internalFindViewById(R.id.videoPlayer));
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    left();

                }

            });
        }
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlayMediaActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlayMediaActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PlayMediaActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment is used first so the result is delivered to it. Otherwise an Activity context
         * starts for a result, and any other context starts without one, ignoring requestCode.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
