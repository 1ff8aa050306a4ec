/*
 * Extends ReportActivity to bind its views and back click at runtime. onCreate(Bundle) registers
 * this instance on a view-change notifier, lets the platform create the activity, restores the
 * earlier notifier and sets the report layout. That triggers onViewChanged, which assigns picChart
 * and items, wires left to finish, and calls the no-argument onCreate that sends the report
 * request. IntentBuilder_ launches the screen from a context or a support fragment.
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

import com.selmera.huicy.R;
import com.github.mikephil.charting.charts.PieChart;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportActivity_
    extends ReportActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is active only around init_ and super.onCreate, so the listener registered
        // in init_ belongs to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after registration is what makes onViewChanged run with inflated
        // views.
        setContentView(R.layout.activity_report);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the view-change callback look views up through this activity.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each content change repeats the lookups and calls the
        // no-argument onCreate, which sends the request again.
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

    public static ReportActivity_ .IntentBuilder_ intent(Context context) {
        return new ReportActivity_ .IntentBuilder_(context);
    }

    public static ReportActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ReportActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        picChart = ((PieChart) hasViews.internalFindViewById(R.id.picChart));
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportActivity_.this.left();
                }

            }
            );
        }
        // The last step, so items is assigned before the request whose callback adds charts to it
        // is sent.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReportActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReportActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routes the result: a fragment receives it directly, and an Activity context goes
            // through ActivityCompat with the stored options. Any other context starts the
            // activity without a request code.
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
