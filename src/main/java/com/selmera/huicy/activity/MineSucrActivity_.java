/*
 * Subclass that puts the profile edit screen on screen. It sets the layout after the base
 * onCreate, binds the email and mobile fields, and wires the save and back buttons, all once the
 * view exists. Only after that does it call the base class's no-argument onCreate, which loads the
 * profile into the bound fields. IntentBuilder_ starts the screen from a Context or a support
 * Fragment.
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

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineSucrActivity_
    extends MineSucrActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active only while the superclass creates, so listeners registered
        // meanwhile attach to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout runs onViewChanged, so the fields are bound before onCreate() fills
        // them from the server reply.
        setContentView(R.layout.activity_mine_sucr);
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

    public static MineSucrActivity_.IntentBuilder_ intent(Context context) {
        return new MineSucrActivity_.IntentBuilder_(context);
    }

    public static MineSucrActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MineSucrActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before onCreate() runs, because loadData writes into these fields.
        email = ((EditText) hasViews.internalFindViewById(R.id.email));
        mobile = ((EditText) hasViews.internalFindViewById(R.id.mobile));
        View view_right = hasViews.internalFindViewById(R.id.right);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // The save handler is attached only if R.id.right is in the layout. right() checks the
        // input before sending it.
        if (view_right!= null) {
            view_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    right();
                }

            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    left();
                }

            }
            );
        }
        // Runs after the views are bound. Calling it earlier would leave email and mobile null
        // when the profile arrives.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MineSucrActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MineSucrActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MineSucrActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the fragment starts the screen for a result. With an Activity context,
         * ActivityCompat passes lastOptions along. Any other context uses plain startActivity, and
         * the requestCode is dropped.
         */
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
