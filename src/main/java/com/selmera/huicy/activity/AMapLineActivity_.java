/*
 * Binds AMapLineActivity's annotated fields and click handlers to its layout and builds intents
 * that start the screen. onCreate makes its own notifier current, registers itself with it and
 * runs the base onCreate. It then restores the previous notifier and sets the layout. Every
 * setContentView overload notifies this object, and onViewChanged looks up the views, attaches the
 * click listeners and finally calls the parameterless onCreate. IntentBuilder_ starts the activity
 * from a Context or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AMapLineActivity_ extends AMapLineActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach this
        // activity to it. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate has stored the saved state; the notification it triggers leads
        // through onViewChanged to initMap.
        setContentView(R.layout.activity_amap_line);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so a second call reruns onViewChanged and with
        // it the @AfterViews onCreate and initMap.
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

    public static AMapLineActivity_.IntentBuilder_ intent(Context context) {
        return new AMapLineActivity_.IntentBuilder_(context);
    }

    public static AMapLineActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new AMapLineActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout's views are a MapView and TextViews. If an id is missing,
        // the field is left null.
        mapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        type = ((TextView) hasViews.internalFindViewById(R.id.type));
        status = ((TextView) hasViews.internalFindViewById(R.id.status));
        deviceType = ((TextView) hasViews.internalFindViewById(R.id.deviceType));
        addr = ((TextView) hasViews.internalFindViewById(R.id.addr));
        View view_right = hasViews.internalFindViewById(R.id.right);
        View view_outSign = hasViews.internalFindViewById(R.id.outSign);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // A click listener is attached only when the layout has the id, so a missing view just
        // leaves its handler unreachable.
        if (view_right != null) {
            view_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AMapLineActivity_.this.right();
                }
            });
        }
        if (view_outSign != null) {
            view_outSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AMapLineActivity_.this.outSign();
                }
            });
        }
        if (view_left != null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AMapLineActivity_.this.left();
                }
            });
        }
        // Called last so that every field and listener is in place before initMap runs.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AMapLineActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AMapLineActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity serves as the Context, and the fragment is kept so the
            // result can go back to it.
            super(fragment.getActivity(), AMapLineActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result goes to the fragment. With an Activity context,
            // ActivityCompat passes lastOptions and the request code. Any other context can get no
            // result, so it starts plainly and ignores requestCode.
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
