/*
 * Adds view binding, a delayed load and a launch builder on top of TreeActivity. onCreate(Bundle)
 * swaps in this instance's notifier so that init_ registers this activity with it, restores the
 * previous notifier, and then sets the activity_tree layout. Every setContentView overload fires
 * the notifier, which reaches onViewChanged. That method fills the title and outTree fields,
 * attaches the left click handler and calls the no-argument onCreate. The loadLocalData override
 * posts the superclass's body to the UI thread 500 ms later, so the progress dialog is up before
 * the tree is built.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TreeActivity_ extends TreeActivity implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity as its listener in init_ and is fired after each setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets the current notifier, so this instance's notifier is
        // swapped in first and the previous one is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before the layout is set; onViewChangedNotifier_ still holds the listener, so
        // the call below reaches onViewChanged.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_tree);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast chosen by the caller's T; a wrong type throws ClassCastException at the
        // assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the superclass inflates the layout, so the view lookups see the new
        // hierarchy.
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

    public static TreeActivity_.IntentBuilder_ intent(Context context) {
        return new TreeActivity_.IntentBuilder_(context);
    }

    public static TreeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TreeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields must be set before onCreate() below, because loadLocalData calls
        // title.setText and outTree.addView. Each cast throws if the layout uses a different view
        // type at that id.
        title = (TextView)hasViews.internalFindViewById(R.id.title);
        outTree = (LinearLayout)hasViews.internalFindViewById(R.id.outTree);
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_left!=null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    left();
                }
            });
        }

        // Repeats on every setContentView call, restarting the load and the progress dialog each
        // time.
        onCreate();
    }

    /**
     * Carries the TreeActivity_ launch intent and picks how to start it for a result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<TreeActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TreeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TreeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launches first so the result goes back to it. An Activity context passes
            // the request code and options. Any other context falls back to startActivity, which
            // delivers no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The starter wraps the launching context.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Replaces the base call with a task posted to the UI thread 500 ms later, so onCreate returns
     * without building the tree.
     */
    @Override
    void loadLocalData() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        // Qualified super call runs TreeActivity's body rather than this override,
                        // so the task does not post itself again.
                        TreeActivity_.super.loadLocalData();
                    }
                }, 500L);

    }
}
