/*
 * Adds view binding and a launch builder on top of TribeCreateActivity. onCreate(Bundle) swaps in
 * this instance's notifier so that init_ registers the activity with it, restores the earlier
 * notifier, and then sets the activity_tribe_create layout. Every setContentView overload fires
 * the notifier, which reaches onViewChanged. That method attaches the left click handler and runs
 * the no-argument onCreate.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TribeCreateActivity_ extends TribeCreateActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its listener from init_ onward and is fired after each setContentView
     * call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this one is installed first and
        // the previous one is kept.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier returns before the layout is set; the listener is already on
        // onViewChangedNotifier_, so setContentView still triggers onViewChanged.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_tribe_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast fixed by the caller's T; a mismatch surfaces as ClassCastException where
        // the result is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Sent after inflation so that the left view can be found in onViewChanged.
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

    public static TribeCreateActivity_.IntentBuilder_ intent(Context context) {
        return new TribeCreateActivity_.IntentBuilder_(context);
    }

    public static TribeCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TribeCreateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null when the layout has no left view, in which case no close handler is attached.
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_left!=null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    left();
                }
            });
        }

        // Called after the handler is attached, and again after every later setContentView call.
        onCreate();
    }

    /**
     * Launches TribeCreateActivity_ for a result from a fragment, an activity or a plain context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<TribeCreateActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TribeCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TribeCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path wins so that the result reaches the fragment. Without one, an
            // Activity context keeps the request code, while other contexts use startActivity and
            // get no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The starter wraps the context that did the launching.
            return new PostActivityStarter(context);
        }

    }

}
