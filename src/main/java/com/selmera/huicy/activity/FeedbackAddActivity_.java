/*
 * Binds the feedback layout's views to FeedbackAddActivity's fields, attaches its click handlers
 * and then runs the parent's no-argument onCreate setup. onCreate(Bundle) registers this object
 * with its own notifier, and every setContentView call fires that notifier, which calls
 * onViewChanged. The nested IntentBuilder_ launches this class from a Context or a support
 * Fragment, optionally for a result.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackAddActivity_
        extends FeedbackAddActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so it must run between the
        // two replaceNotifier calls; restoring the previous one afterwards leaves any outer
        // notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so fields are bound only once the layout
        // exists and after super.onCreate has returned.
        setContentView(R.layout.activity_feedback_add);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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

    public static FeedbackAddActivity_ .IntentBuilder_ intent(Context context) {
        return new FeedbackAddActivity_ .IntentBuilder_(context);
    }

    public static FeedbackAddActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new FeedbackAddActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        outItems = ((LinearLayout) hasViews.internalFindViewById(R.id.outItems));
        issueDescription = ((EditText) hasViews.internalFindViewById(R.id.issueDescription));
        advice = ((EditText) hasViews.internalFindViewById(R.id.advice));
        outSubmit = ((LinearLayout) hasViews.internalFindViewById(R.id.outSubmit));
        outDetailShow = ((LinearLayout) hasViews.internalFindViewById(R.id.outDetailShow));
        advisorName = ((TextView) hasViews.internalFindViewById(R.id.advisorName));
        advisorDept = ((TextView) hasViews.internalFindViewById(R.id.advisorDept));
        advisorPosition = ((TextView) hasViews.internalFindViewById(R.id.advisorPosition));
        createTime = ((TextView) hasViews.internalFindViewById(R.id.createTime));
        outReadStatusList = ((LinearLayout) hasViews.internalFindViewById(R.id.outReadStatusList));
        readStatusListItems = ((LinearLayout) hasViews.internalFindViewById(R.id.readStatusListItems));
        imgChose = ((ImageView) hasViews.internalFindViewById(R.id.imgChose));
        outHasRead = ((LinearLayout) hasViews.internalFindViewById(R.id.outHasRead));
        hasRead = ((TextView) hasViews.internalFindViewById(R.id.hasRead));
        // These two views are looked up only to hang listeners on; they are not stored in fields.
        View view_outChose = hasViews.internalFindViewById(R.id.outChose);
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_outChose!= null) {
            view_outChose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.outChose();
                }

            }
            );
        }
        if (outSubmit!= null) {
            outSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.outSubmit();
                }

            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.left();
                }

            }
            );
        }
        // The parent setup runs last so every field it touches is already bound.
        FeedbackAddActivity_.this.onCreate();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<FeedbackAddActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedbackAddActivity_ .class);
        }

        /**
         * The fragment's activity serves as the context for the intent.
         */
        public IntentBuilder_(Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), FeedbackAddActivity_ .class);
            fragmentSupport_ = fragmentSupport;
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
