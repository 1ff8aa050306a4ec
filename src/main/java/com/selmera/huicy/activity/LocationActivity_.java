/*
 * Extends LocationActivity to supply its adapter, bind the list and refresh layout, wire the right
 * and left click areas, and launch the screen through intents. init_ runs while this activity's
 * notifier is current: it registers the listener, gets the adapter from LocationAdapter_ and calls
 * the before hook, all before super.onCreate. Setting activity_location as content then fires
 * onViewChanged, which binds views, sets listeners and calls onCreate(), so that hook finds the
 * adapter and views ready. loadData is rerouted to run on the UI thread after 500 ms.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selmera.huicy.R;
import com.selmera.huicy.adapter.LocationAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationActivity_
    extends LocationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_ and is notified by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_'s registration attaches to it; the old one is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_location);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter exists before any view is bound, so setRefreshLayout can hand it to the
        // list.
        adapter = LocationAdapter_.getInstance_(this);
        // Runs before super.onCreate and before setContentView, so no view field is set yet.
        before();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged once the view tree is attached.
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

    /**
     * Launches this subclass, which is the class that supplies the adapter and binds the views.
     */
    public static LocationActivity_.IntentBuilder_ intent(Context context) {
        return new LocationActivity_.IntentBuilder_(context);
    }

    public static LocationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new LocationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups must succeed before onCreate() below, which uses them without null checks.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_right = hasViews.internalFindViewById(R.id.right);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // right opens the start/stop dialog and left finishes the activity; each is wired only if
        // it is present.
        if (view_right!= null) {
            view_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LocationActivity_.this.right();
                }

            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LocationActivity_.this.left();
                }

            }
            );
        }
        // Last step, after the fields and listeners are in place.
        onCreate();
    }

    @Override
    public void loadData() {
        // Every loadData call, including those from the refresh listener, runs LocationActivity's
        // query on the UI thread about 500 ms later; a refresh started at t = 0 fills the list at
        // about t = 500 ms.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationActivity_.super.loadData();
            }

        }, 500L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LocationActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LocationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity is used as the context.
            super(fragment.getActivity(), LocationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment comes first; then an Activity context with lastOptions; otherwise
            // startActivity, which ignores requestCode and returns no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
