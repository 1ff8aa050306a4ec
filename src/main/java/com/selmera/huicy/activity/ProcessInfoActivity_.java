/*
 * Subclass that binds the detail activity's views and clicks. onCreate installs its own
 * view-change notifier, registers itself, calls the platform onCreate, restores the previous
 * notifier, and then sets the layout. Every setContentView override notifies listeners, so
 * onViewChanged looks up title, items and both action bars. It then attaches click handlers for
 * end, remind, skip, copy, forwarding and back, and finally runs the parent's view setup, which
 * reads the intent and starts loading. IntentBuilder_ starts this activity from a Context or a
 * support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

public final class ProcessInfoActivity_
        extends ProcessInfoActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_, so the registration in init_ goes to this
        // activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so binding, intent reading and the detail
        // request all happen inside this call.
        setContentView(R.layout.activity_process_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers for view changes; this activity has no before-injection hook to run.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        outOutstanding = ((LinearLayout) hasViews.internalFindViewById(R.id.outOutstanding));
        outTransferred = ((LinearLayout) hasViews.internalFindViewById(R.id.outTransferred));
        // The action views are looked up but not stored; each one only receives a click handler
        // below.
        View view_outEnd = hasViews.internalFindViewById(R.id.outEnd);
        View view_outRemind = hasViews.internalFindViewById(R.id.outRemind);
        View view_outSkip = hasViews.internalFindViewById(R.id.outSkip);
        View view_outCopy = hasViews.internalFindViewById(R.id.outCopy);
        View view_outForwarding = hasViews.internalFindViewById(R.id.outForwarding);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // A button missing from the layout is skipped, so its action simply cannot be triggered.
        if (view_outEnd != null) {
            view_outEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProcessInfoActivity_.this.outEnd();
                }
            });
        }
        if (view_outRemind != null) {
            view_outRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProcessInfoActivity_.this.outRemind();
                }
            });
        }
        if (view_outSkip != null) {
            view_outSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProcessInfoActivity_.this.outSkip();
                }
            });
        }
        if (view_outCopy != null) {
            view_outCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProcessInfoActivity_.this.outCopy();
                }
            });
        }
        if (view_outForwarding != null) {
            view_outForwarding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProcessInfoActivity_.this.outForwarding();
                }
            });
        }
        if (view_left != null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProcessInfoActivity_.this.left();
                }
            });
        }
        // Runs last, because the parent's setup writes to title and toggles outOutstanding and
        // outTransferred, which must already be assigned.
        onCreate();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProcessInfoActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity serves as the Context, and the fragment is kept so
            // results go back to it.
            super(fragment.getActivity(), ProcessInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result first. Otherwise an Activity context starts the activity
            // for a result with the last options. Any other context falls back to startActivity,
            // so the caller never receives the 1024 result that retreatRefresh sets.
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
