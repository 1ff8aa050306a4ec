/*
 * Extends CloudStorageActivity so that its annotated views, clicks and delayed loading work at run
 * time. onCreate points listener registration at this instance's notifier and then sets the
 * layout. Every setContentView overload then fires onViewChanged, which looks up the list and
 * refresh views, hooks up the left and right buttons, and finally runs the parent's no-argument
 * onCreate. loadData is overridden so that the parent's loading runs later on the UI thread.
 * IntentBuilder_ starts this screen from either a Context or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selmera.huicy.R;
import com.selmera.huicy.adapter.CloudStorageAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloudStorageActivity_ extends CloudStorageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier: init_ registers this activity on it, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so the
        // registration in init_ lands on this instance's notifier. The previous notifier is
        // restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the adapter has been assigned in init_. That lets
        // onViewChanged, and the parent's onCreate() it calls, see the adapter.
        setContentView(R.layout.activity_cloud_storage);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = CloudStorageAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each overload means a later content-view change binds the fields again
        // and re-runs onCreate().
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

    public static CloudStorageActivity_.IntentBuilder_ intent(Context context) {
        return new CloudStorageActivity_.IntentBuilder_(context);
    }

    public static CloudStorageActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CloudStorageActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_right = hasViews.internalFindViewById(R.id.right);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // The right and left buttons are looked up without a cast and wired only when found, so a
        // layout missing either one does not throw here.
        if (view_right!= null) {
            view_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CloudStorageActivity_.this.right();
                }
            });
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CloudStorageActivity_.this.left();
                }
            });
        }
        // Runs last, so the parent's setup sees listView and refreshLayout already bound.
        onCreate();
    }

    @Override
    public void loadData() {
        // Each call returns at once; the parent's loadData runs on the main thread 500 ms later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CloudStorageActivity_.super.loadData();
            }
        }, 500L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CloudStorageActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when it is present, the result is routed to the
         * fragment instead of its activity.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CloudStorageActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CloudStorageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three paths. A fragment receives the result in its own onActivityResult.
            // An Activity context starts for a result with lastOptions. Any other Context cannot
            // receive a result, so it starts the activity plainly and requestCode is ignored.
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
