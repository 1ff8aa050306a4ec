/*
 * Wires AgentWebActivity to the activity_agent_web layout. The notifier is swapped during the base
 * onCreate so that init_ registers this screen. Setting the layout then triggers onViewChanged,
 * which binds the bar, content and title views and the back button. After that the no-argument
 * onCreate builds the web view into content. IntentBuilder_ launches the screen from a context or
 * a support fragment.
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
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentWebActivity_
    extends AgentWebActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping before init_ makes the registration land on this screen's notifier; the
        // previous one is put back right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore; the overridden setContentView below then fires onViewChanged
        // through this instance's notifier.
        setContentView(R.layout.activity_agent_web);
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

    public static AgentWebActivity_.IntentBuilder_ intent(Context context) {
        return new AgentWebActivity_.IntentBuilder_(context);
    }

    public static AgentWebActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AgentWebActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        outBar = ((LinearLayout) hasViews.internalFindViewById(R.id.outBar));
        // content must be bound before onCreate runs, since the web view is attached to it as its
        // parent.
        content = ((LinearLayout) hasViews.internalFindViewById(R.id.content));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentWebActivity_.this.left();
                }

            }
            );
        }
        // Called only after the fields above are assigned, so onCreate can use outBar, content and
        // title.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AgentWebActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AgentWebActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context while keeping the fragment so it can be
            // started for result from there.
            super(fragment.getActivity(), AgentWebActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Result routing goes to the fragment first, then to an activity context with any
            // stored options, and otherwise to a plain start that returns no result.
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
            // The returned starter wraps the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
