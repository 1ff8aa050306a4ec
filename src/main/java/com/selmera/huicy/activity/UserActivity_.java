/*
 * Extends UserActivity to bind the list, refresh layout, title, right and textRight views from
 * activity_user, attach the right and left click handlers, and prepare the adapter and shared list
 * before the superclass is created. init_ runs while this instance's notifier is current, so its
 * listener registration takes effect; setContentView then triggers onViewChanged, which binds
 * views and runs the parameterless onCreate. loadData is rerouted onto the UI thread with a delay,
 * and IntentBuilder_ starts the screen from a Context or support Fragment.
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
import com.selmera.huicy.adapter.UserAdapter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserActivity_ extends UserActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_user);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Adapter and shared list are ready before super.onCreate and before onViewChanged reaches
        // setRefreshLayout, which reads both.
        adapter = UserAdapter_.getInstance_(this);
        before();
    }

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

    public static UserActivity_.IntentBuilder_ intent(Context context) {
        return new UserActivity_.IntentBuilder_(context);
    }

    public static UserActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new UserActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = hasViews.internalFindViewById(R.id.listView);
        // The right button is both a field, made visible in multiple mode, and a click target that
        // returns the chosen users.
        right = hasViews.internalFindViewById(R.id.right);
        textRight = hasViews.internalFindViewById(R.id.textRight);
        title = hasViews.internalFindViewById(R.id.title);
        refreshLayout = hasViews.internalFindViewById(R.id.refreshLayout);
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (right != null) {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActivity_.this.right();
                }
            });
        }
        if (view_left != null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActivity_.this.left();
                }
            });
        }
        // Only from here on are listView, title, right and refreshLayout set for UserActivity's
        // setup, provided the layout holds those ids.
        onCreate();
    }

    @Override
    public void loadData() {
        // Each refresh or load-more reaches the superclass request only after a 500 ms delay on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserActivity_.super.loadData();
            }
        }, 500L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<UserActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached.
            super(fragment.getActivity(), UserActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller gets the result in its own onActivityResult.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // With neither a fragment nor an Activity context, the requestCode is dropped
                    // and no result comes back.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
