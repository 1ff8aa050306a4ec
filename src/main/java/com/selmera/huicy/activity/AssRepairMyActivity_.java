/*
 * Android activity subclass that wires AssRepairMyActivity to its layout through
 * AndroidAnnotations. onCreate installs this class's OnViewChangedNotifier, registers the activity
 * as listener and creates the adapter, then restores the previous notifier and sets the layout.
 * Each setContentView overload notifies listeners, so onViewChanged binds listView, refreshLayout
 * and the back button, then calls the parent's no-argument onCreate(). loadData is deferred on the
 * UI thread, and IntentBuilder_ starts this activity from a Context or a support Fragment.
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
import com.selmera.huicy.adapter.AssRepairMyAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssRepairMyActivity_
    extends AssRepairMyActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_, so that registerOnViewChangedListener attaches
        // this activity to onViewChangedNotifier_ and not to whichever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate has returned, so view binding and the
        // parent's onCreate() run after the whole onCreate(Bundle) chain.
        setContentView(R.layout.activity_ass_repair_my);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is assigned before any view binding, so it already exists when the parent's
        // setup code runs.
        adapter = AssRepairMyAdapter_.getInstance_(this);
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

    public static AssRepairMyActivity_ .IntentBuilder_ intent(Context context) {
        return new AssRepairMyActivity_ .IntentBuilder_(context);
    }

    public static AssRepairMyActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AssRepairMyActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These two lookups are cast without a null check, so the layout must contain both ids;
        // the back button below is optional and is wired only when present.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    left();
                }

            }
            );
        }
        // Called last, after every field above has been assigned.
        onCreate();
    }

    @Override
    public void loadData() {
        // The parent's loadData does not run now; it is posted to the UI thread and runs 500 ms
        // later.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssRepairMyActivity_.super.loadData();
            }
        }, 500);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AssRepairMyActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AssRepairMyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() is read at construction, so the fragment must already be
            // attached to an activity.
            super(fragment.getActivity(), AssRepairMyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-built intent is started through the fragment so the result returns to it;
            // from a Context that is not an Activity nothing can receive a result, so the request
            // code and options are dropped and a plain start is used.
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
