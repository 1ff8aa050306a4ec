/*
 * Binds FeedbackActivity to the activity_feedback layout. It creates the adapter, calls the before
 * hook, inflates the layout, binds listView, refreshLayout and the left and right buttons, and
 * then runs the base no-argument onCreate. Calls run in the order onCreate(Bundle), init_,
 * super.onCreate, setContentView, onViewChanged, onCreate(), so the adapter and views exist before
 * setRefreshLayout uses them. loadData is overridden to run on the main thread after a delay.
 * IntentBuilder_ starts the screen from a context or a support fragment.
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
import com.selmera.huicy.adapter.FeedbackAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackActivity_ extends FeedbackActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this instance's notifier is the current one, so the registration lands
        // on it before the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, which binds the views and runs onCreate();
        // nothing that touches views happens before this point.
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = FeedbackAdapter_.getInstance_(this);
        // before runs after the adapter exists, but before the base onCreate and before any view
        // binding.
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

    public static FeedbackActivity_.IntentBuilder_ intent(Context context) {
        return new FeedbackActivity_.IntentBuilder_(context);
    }

    public static FeedbackActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FeedbackActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_right = hasViews.internalFindViewById(R.id.right);
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_right!= null) {
            view_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackActivity_.this.right();
                }

            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackActivity_.this.left();
                }

            }
            );
        }
        // Runs last, after refreshLayout and listView are assigned, because setRefreshLayout
        // starts a refresh that uses both.
        onCreate();
    }

    @Override
    public void loadData() {
        // Every loadData call, whether from refresh or load-more, runs the base request on the
        // main thread 500 ms later instead of at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeedbackActivity_.super.loadData();
            }

        }
        , 500L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedbackActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedbackActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FeedbackActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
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
