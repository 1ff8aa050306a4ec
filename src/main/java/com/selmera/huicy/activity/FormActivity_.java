/*
 * Extends FormActivity to bind its form layout's views and click handlers, and to start the form
 * screen through intents. onCreate(Bundle) makes this activity's OnViewChangedNotifier the current
 * one and registers the activity on it. It then runs the superclass onCreate, restores the
 * previous notifier and sets activity_form as content. Every setContentView overload notifies the
 * listener, so onViewChanged looks up the fields, wires nine click listeners and then calls the
 * no-argument onCreate hook, which therefore sees bound views. uploadSignImage is rerouted to the
 * UI thread, and IntentBuilder_ chooses how to launch the activity for a result.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormActivity_
    extends FormActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance: it collects the listeners registered while it is the current
     * notifier, and it is told after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped before init_ so that init_'s registration lands
        // on this instance's notifier; the previous one is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring happens before setContentView, yet the notification still reaches this
        // activity because it goes through the field, not through the static current notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views can be found only after this call; the binding and the no-argument onCreate hook
        // both run from inside it.
        setContentView(R.layout.activity_form);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type comes from the caller's assignment, so a wrong view type fails
        // with ClassCastException at the call site; an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate(Bundle) has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass call means the new view tree is already attached when
        // onViewChanged searches it.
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

    /**
     * Entry point for callers: intent(context).start() or startForResult(code) launches this
     * subclass, which is the class that binds the views.
     */
    public static FormActivity_.IntentBuilder_ intent(Context context) {
        return new FormActivity_.IntentBuilder_(context);
    }

    public static FormActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FormActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are plain lookups and are null when the layout lacks the id; only the views
        // that get a click handler are null-checked below.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        outSubmit = ((LinearLayout) hasViews.internalFindViewById(R.id.outSubmit));
        outOper = ((LinearLayout) hasViews.internalFindViewById(R.id.outOper));
        outDel = ((LinearLayout) hasViews.internalFindViewById(R.id.outDel));
        outDrafts = ((LinearLayout) hasViews.internalFindViewById(R.id.outDrafts));
        outHumantaskComment = ((LinearLayout) hasViews.internalFindViewById(R.id.outHumantaskComment));
        humantaskComment = ((EditText) hasViews.internalFindViewById(R.id.humantaskComment));
        outSignature = ((LinearLayout) hasViews.internalFindViewById(R.id.outSignature));
        outShowSignaturePad = ((LinearLayout) hasViews.internalFindViewById(R.id.outShowSignaturePad));
        signImage = ((ImageView) hasViews.internalFindViewById(R.id.signImage));
        outRollbackInitiator = ((LinearLayout) hasViews.internalFindViewById(R.id.outRollbackInitiator));
        outRollbackPrevious = ((LinearLayout) hasViews.internalFindViewById(R.id.outRollbackPrevious));
        textSubmit = ((TextView) hasViews.internalFindViewById(R.id.textSubmit));
        right = ((LinearLayout) hasViews.internalFindViewById(R.id.right));
        // clearSignaturePad and left are needed only for their listeners, so they stay local
        // instead of becoming fields.
        View view_clearSignaturePad = hasViews.internalFindViewById(R.id.clearSignaturePad);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // Each handler forwards to the FormActivity method of the same name; the null check skips
        // wiring when the layout has no such view.
        if (outShowSignaturePad!= null) {
            outShowSignaturePad.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.outShowSignaturePad();
                }

            }
            );
        }
        if (outDel!= null) {
            outDel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.outDel();
                }

            }
            );
        }
        if (outRollbackPrevious!= null) {
            outRollbackPrevious.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.outRollbackPrevious();
                }

            }
            );
        }
        if (outRollbackInitiator!= null) {
            outRollbackInitiator.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.outRollbackInitiator();
                }

            }
            );
        }
        if (outSubmit!= null) {
            outSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.outSubmit();
                }

            }
            );
        }
        if (outDrafts!= null) {
            outDrafts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.outDrafts();
                }

            }
            );
        }
        if (view_clearSignaturePad!= null) {
            view_clearSignaturePad.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.clearSignaturePad();
                }

            }
            );
        }
        if (right!= null) {
            right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.right();
                }

            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormActivity_.this.left();
                }

            }
            );
        }
        // Runs last so the no-argument hook finds every field above assigned and every listener
        // set.
        onCreate();
    }

    @Override
    void uploadSignImage() {
        // Hands FormActivity's uploadSignImage to the UI thread with a 0 ms delay, so it can be
        // called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FormActivity_.super.uploadSignImage();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FormActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; a non-null value sends startForResult through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FormActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, because its activity becomes the builder's
            // context.
            super(fragment.getActivity(), FormActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of choice is the fragment, then an Activity context with the stored
            // options, then a plain startActivity, in which requestCode is dropped and no result
            // comes back.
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
            return new PostActivityStarter(context);
        }

    }

}
