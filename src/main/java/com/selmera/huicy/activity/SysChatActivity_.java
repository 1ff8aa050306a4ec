/*
 * Subclass of SysChatActivity that gets the Activity created, its views bound and its back button
 * wired, and that offers an intent builder for launching it. onCreate swaps in this instance's
 * notifier, and init_ registers the activity and creates the SysChatAdapter_ bean. It then runs
 * the parent's onCreate, restores the previous notifier and sets the layout. Setting the layout
 * fires onViewChanged, which assigns the four views, wires the back button and runs the annotated
 * onCreate(). Because of that order, the adapter already exists when setRefreshLayout hands it to
 * the list.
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
import com.selmera.huicy.adapter.SysChatAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SysChatActivity_
    extends SysChatActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity instance, so view-change events reach only this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped out only while init_ runs, so registration attaches this
        // activity to its own notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so views are bound, and the annotated onCreate()
        // runs, only from this point on.
        setContentView(R.layout.activity_sys_chat);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created before any view exists, so it is ready by the time
        // setRefreshLayout binds it to the list.
        adapter = SysChatAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting a new layout rebinds the views and reruns the
        // annotated onCreate().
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

    public static SysChatActivity_ .IntentBuilder_ intent(Context context) {
        return new SysChatActivity_ .IntentBuilder_(context);
    }

    public static SysChatActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SysChatActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four views are assigned before onCreate() reads them, and each cast throws if the
        // view with that id has a different type.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        showText = ((TextView) hasViews.internalFindViewById(R.id.showText));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_left = hasViews.internalFindViewById(R.id.left);
        // Only the back button gets a click listener here. List rows are not wired in this method.
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SysChatActivity_ .this.left();
                }

            }
            );
        }
        // The annotated onCreate() runs last, once every field is assigned.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder< SysChatActivity_ .IntentBuilder_ >
    {

        /**
         * Non-null only when the builder is made from a fragment, in which case the result goes to
         * the fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SysChatActivity_ .class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The context comes from the fragment's host activity.
            super(fragment.getActivity(), SysChatActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment sends the result to the fragment's own
                // onActivityResult.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity can't receive a result, so the activity is
                    // started normally and requestCode is dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
