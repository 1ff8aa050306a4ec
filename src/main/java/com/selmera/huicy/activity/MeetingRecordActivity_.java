/*
 * Wires up MeetingRecordActivity at run time: it injects the adapter, binds the views from the
 * layout, hooks the back click and delays loadData. On creation it swaps in its own view-change
 * notifier, registers itself and calls before(). It then runs the platform onCreate, restores the
 * old notifier and sets the layout. Setting the layout notifies onViewChanged, which fills the
 * view fields and only then runs the parent's onCreate(). IntentBuilder_ builds the Intent that
 * opens this screen from a Context or a support Fragment.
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
import com.selmera.huicy.adapter.MeetingRecordAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingRecordActivity_
    extends MeetingRecordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so it can be put back once
        // this activity's listener is registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and reaches onViewChanged through the overridden
        // setContentView, so the view fields are set only from here on.
        setContentView(R.layout.activity_meeting_record);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is in place before any view binding, so setRefreshLayout can attach it to
        // the list.
        adapter = MeetingRecordAdapter_.getInstance_(this);
        before();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so a new layout rebinds the view fields and runs
        // onCreate() again.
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

    public static MeetingRecordActivity_ .IntentBuilder_ intent(Context context) {
        return new MeetingRecordActivity_ .IntentBuilder_(context);
    }

    public static MeetingRecordActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MeetingRecordActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_left = hasViews.internalFindViewById(R.id.left);
        // A layout without the left view leaves the back click unwired instead of failing.
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingRecordActivity_.this.left();
                }

            });
        }
        // Comes last because onCreate() uses listView and refreshLayout, which are set just above.
        onCreate();
    }

    @Override
    public void loadData() {
        // Each call schedules its own run of the parent loadData on the main thread 500 ms later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MeetingRecordActivity_.super .loadData();
            }

        }
        , 500L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MeetingRecordActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MeetingRecordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment, so a result goes
            // back to the fragment.
            super(fragment.getActivity(), MeetingRecordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result. Any other context starts the screen
                // plainly, and requestCode and the options go unused.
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
