/*
 * Subclass of SignatureActivity that gets the Activity created, its views bound and its clicks
 * wired, and that offers an intent builder for launching it, so this class, not its parent, must
 * be the one started. onCreate swaps in this instance's notifier, and init_ registers the activity
 * as a listener on it. It then runs the parent's onCreate, restores the previous notifier and sets
 * the layout. Each setContentView overload fires onViewChanged, which looks up the pad and the
 * three buttons, attaches listeners that forward to outPass, clearSignaturePad and left, and
 * finally runs the annotated onCreate().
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
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignatureActivity_
    extends SignatureActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity instance, so view-change events reach only this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped out only while init_ runs, so
        // registerOnViewChangedListener attaches this activity to its own notifier. Restoring it
        // afterwards leaves any enclosing registration as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so BaseActivity's onCreate runs before any view
        // exists, and views are bound only from this point on.
        setContentView(R.layout.activity_signature);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged looks up views through this method of the HasViews interface.
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting any new layout rebinds the views and runs the
        // annotated onCreate() again.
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

    public static SignatureActivity_ .IntentBuilder_ intent(Context context) {
        return new SignatureActivity_ .IntentBuilder_(context);
    }

    public static SignatureActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SignatureActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast throws if the view with this id is not a SignaturePad.
        signaturePad = ((SignaturePad) hasViews.internalFindViewById(R.id.signaturePad));
        View view_outPass = hasViews.internalFindViewById(R.id.outPass);
        View view_clearSignaturePad = hasViews.internalFindViewById(R.id.clearSignaturePad);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // A button missing from the layout simply gets no listener, and its handler can't be
        // reached.
        if (view_outPass!= null) {
            view_outPass.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignatureActivity_ .this.outPass();
                }

            }
            );
        }
        if (view_clearSignaturePad!= null) {
            view_clearSignaturePad.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignatureActivity_ .this.clearSignaturePad();
                }

            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignatureActivity_ .this.left();
                }

            }
            );
        }
        // The annotated onCreate() runs last, after every field it reads has been assigned.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder< SignatureActivity_ .IntentBuilder_ >
    {

        /**
         * Set only by the fragment constructor. Otherwise it stays null and the plain context is
         * used.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SignatureActivity_ .class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The context comes from the fragment's host activity.
            super(fragment.getActivity(), SignatureActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment sends the result to the fragment's own
                // onActivityResult rather than the activity's.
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
            // The returned PostActivityStarter is built from the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
