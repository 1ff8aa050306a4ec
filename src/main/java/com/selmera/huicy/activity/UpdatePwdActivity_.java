/*
 * Extends UpdatePwdActivity to bind its oldPassword, newPassword and confirmPassword fields and
 * its right and left click handlers to the activity_update_pwd layout through the
 * AndroidAnnotations view-change notifier. During onCreate the instance's own notifier is made
 * current, the instance registers itself as a listener, the superclass is created, the earlier
 * notifier is restored and the layout is set. Every setContentView variant then notifies the
 * listener, and onViewChanged looks up the views, attaches the click handlers and runs the
 * parameterless onCreate. IntentBuilder_ starts the activity from a Context or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdatePwdActivity_ extends UpdatePwdActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; only listeners added while it is the current notifier are called by
     * the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this one is installed
        // first and the returned previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call, because the overridden setContentView is what
        // triggers onViewChanged.
        setContentView(R.layout.activity_update_pwd);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatch between the view's class and the assigned field type
        // fails at the assignment site.
        return (T) findViewById(id);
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

    public static UpdatePwdActivity_.IntentBuilder_ intent(Context context) {
        return new UpdatePwdActivity_.IntentBuilder_(context);
    }

    public static UpdatePwdActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new UpdatePwdActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from the layout, which is why the two button
        // handlers below are attached only to non-null views.
        oldPassword = hasViews.internalFindViewById(R.id.oldPassword);
        newPassword = hasViews.internalFindViewById(R.id.newPassword);
        confirmPassword = hasViews.internalFindViewById(R.id.confirmPassword);
        View view_right = hasViews.internalFindViewById(R.id.right);
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_right != null) {
            view_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdatePwdActivity_.this.right();
                }
            });
        }
        if (view_left != null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdatePwdActivity_.this.left();
                }
            });
        }
        // Called last so the parameterless setup can rely on the bound views and click handlers.
        onCreate();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<UpdatePwdActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UpdatePwdActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UpdatePwdActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is ignored
                    // here.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
