/*
 * Subclass of ProcessActivity that creates its list adapter, binds the title, list, refresh layout
 * and left control once the layout is set, and offers intent builders for opening the screen. The
 * adapter is made in init_ before any view exists. setContentView then fires the notifier, and
 * onViewChanged fills the fields and calls the parent's no-argument onCreate. That method attaches
 * the adapter and starts the first refresh.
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
import android.widget.TextView;

import com.selmera.huicy.R;
import com.selmera.huicy.adapter.ProcessAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProcessActivity_ extends ProcessActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Swapped in around init_ and super.onCreate so the listener registration lands on this
        // instance; the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what binds the views and runs the parent's setup.
        setContentView(R.layout.activity_process);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must come before the layout, because the parent's onCreate, reached from onViewChanged,
        // sets this adapter on the list, and the refresh clears its rows.
        adapter = ProcessAdapter_.getInstance_(this);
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

    public static ProcessActivity_.IntentBuilder_ intent(Context context) {
        return new ProcessActivity_.IntentBuilder_(context);
    }

    public static ProcessActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProcessActivity_.IntentBuilder_(fragment);
    }

    /**
     * title, listView and refreshLayout are used without null checks by the parent's onCreate, so
     * the layout must contain them; only the left control is optional.
     */
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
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
        extends ActivityIntentBuilder<ProcessActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProcessActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProcessActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment receives the result when one is given. Otherwise an Activity context starts
         * for a result with the last options, and any other context starts plainly without
         * requestCode.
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
