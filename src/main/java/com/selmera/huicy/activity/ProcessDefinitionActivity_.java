/*
 * Subclass that wires the annotated activity to its layout and threads. onCreate installs its own
 * view-change notifier, registers itself and runs before(), calls the platform onCreate, restores
 * the previous notifier, and then sets the layout. Every setContentView override notifies
 * listeners, so onViewChanged binds items and refreshLayout, hooks the left click, and then calls
 * the parent's view setup. loadData is replaced by a version that posts the parent's loadData to
 * the UI thread after 500 ms. IntentBuilder_ starts this activity from a Context or a support
 * Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selmera.huicy.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProcessDefinitionActivity_
        extends ProcessDefinitionActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_, so the registration in init_ lands on this
        // activity's own notifier and not on a shared one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was active before, so other components keep their own.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so view binding and the parent's setup run
        // inside this call, after the platform onCreate.
        setContentView(R.layout.activity_process_definition);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate and before any view exists, so jsonArray is empty before
        // loading can start.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields must be assigned here before the call below, because setRefreshLayout uses
        // refreshLayout right away.
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_left = hasViews.internalFindViewById(R.id.left);
        // If the layout has no left view, no back handler is attached.
        if (view_left != null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProcessDefinitionActivity_.this.left();
                }
            });
        }
        onCreate();
    }

    @Override
    public void loadData() {
        // The parent's loadData runs as a task delayed by 500 ms on the UI thread, whichever
        // thread calls this method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProcessDefinitionActivity_.super.loadData();
            }
        }, 500L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProcessDefinitionActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity serves as the Context, and the fragment is kept so
            // results go back to it.
            super(fragment.getActivity(), ProcessDefinitionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result first. Otherwise an Activity context starts the activity
            // for a result with the last options. Any other context uses a plain startActivity, so
            // the request code is dropped and no result comes back.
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
