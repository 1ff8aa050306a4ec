/*
 * Extends RemindsActivity to wire its annotated members at runtime. onCreate(Bundle) registers
 * this instance with a view-change notifier and injects the adapter. Setting the content view then
 * fires onViewChanged, which looks up title, listView and refreshLayout, attaches the left click
 * handler and finally calls the no-argument onCreate. It also delays each loadData call by 500 ms
 * on the UI thread, and offers IntentBuilder_ for starting the screen from a context or a support
 * fragment.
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
import com.selmera.huicy.adapter.RemindsAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemindsActivity_
    extends RemindsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // lands on this instance's notifier; the previous notifier is put back before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means the notifier fires only after registration, so
        // onViewChanged sees the inflated views.
        setContentView(R.layout.activity_reminds);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is assigned before any view exists; setRefreshLayout later hands it to
        // listView.
        adapter = RemindsAdapter_.getInstance_(this);
        before();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so any way of setting content rebinds
        // the views and reruns the no-argument onCreate.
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

    public static RemindsActivity_ .IntentBuilder_ intent(Context context) {
        return new RemindsActivity_ .IntentBuilder_(context);
    }

    public static RemindsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RemindsActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_left = hasViews.internalFindViewById(R.id.left);
        // A layout without a view whose id is left simply gets no back handler.
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RemindsActivity_.this.left();
                }

            }
            );
        }
        // Called last, so that title, listView and refreshLayout are already assigned when the
        // parent's setup reads them.
        onCreate();
    }

    @Override
    public void loadData() {
        // The parent's onRefresh and onLoadMore call loadData through this override, so each
        // request starts 500 ms after it is asked for and is posted on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RemindsActivity_.super.loadData();
            }

        }
        , 500L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RemindsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RemindsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RemindsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment builder routes the result to the fragment, and an Activity context uses
            // ActivityCompat with any stored options. Any other context just starts the activity
            // and drops the request code, since only an activity can receive a result.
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
