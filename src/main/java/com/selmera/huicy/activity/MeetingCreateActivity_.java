/*
 * Subclass that the MeetingCreateActivity screen runs as; it inflates the layout, binds the view
 * fields and click handlers, and then calls the parent's no-arg onCreate. The order is set by
 * onCreate(Bundle): it installs its own notifier, registers this instance as its listener,
 * restores the previous notifier, and then calls setContentView, whose notifyViewChanged call
 * triggers onViewChanged. Every setContentView overload sends the same notification.
 * IntentBuilder_ starts the screen from a Context or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cunoraz.tagview.TagView;
import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingCreateActivity_
    extends MeetingCreateActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier must be current while init_ registers this listener; it is swapped back
        // once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Layout inflation fires onViewChanged, so view binding and the no-arg onCreate run at
        // this point, after super.onCreate.
        setContentView(R.layout.activity_meeting_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type is trusted, and a wrong one fails only where
        // the result is used.
        return ((T) findViewById(id));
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

    public static MeetingCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new MeetingCreateActivity_ .IntentBuilder_(context);
    }

    public static MeetingCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new MeetingCreateActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Binds every view field first, then attaches click handlers to whichever clickable views
     * exist in the layout, and calls the parent's no-arg onCreate last, so that it can use the
     * bound fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        limitNumber = ((TextView) hasViews.internalFindViewById(R.id.limitNumber));
        tagUserItem = ((TagView) hasViews.internalFindViewById(R.id.tagUserItem));
        outUsers = ((LinearLayout) hasViews.internalFindViewById(R.id.outUsers));
        subject = ((EditText) hasViews.internalFindViewById(R.id.subject));
        radioType = ((RadioGroup) hasViews.internalFindViewById(R.id.radioType));
        maxTime = ((RadioButton) hasViews.internalFindViewById(R.id.maxTime));
        date = ((TextView) hasViews.internalFindViewById(R.id.date));
        outCreate = ((LinearLayout) hasViews.internalFindViewById(R.id.outCreate));
        outWaitIn = ((LinearLayout) hasViews.internalFindViewById(R.id.outWaitIn));
        topic = ((TextView) hasViews.internalFindViewById(R.id.topic));
        startTime = ((TextView) hasViews.internalFindViewById(R.id.startTime));
        View view_outChoseDate = hasViews.internalFindViewById(R.id.outChoseDate);
        View view_outChoseDept = hasViews.internalFindViewById(R.id.outChoseDept);
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // Each listener is attached only if the layout contains that id; a missing view leaves the
        // action unwired instead of throwing.
        if (view_outChoseDate!= null) {
            view_outChoseDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outChoseDate();
                }
            });
        }
        if (view_outChoseDept!= null) {
            view_outChoseDept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outChoseDept();
                }
            });
        }
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    left();
                }
            });
        }
        // Must stay last: the parent's onCreate reads views such as radioType and date.
        onCreate();
    }

    /**
     * Builds the Intent that opens this screen; a fragment given at construction becomes the one
     * that receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MeetingCreateActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MeetingCreateActivity_ .class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MeetingCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment takes priority, so the result returns to that fragment's
            // onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context can't receive a result, so the request code is
                    // dropped and the screen is simply started.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
