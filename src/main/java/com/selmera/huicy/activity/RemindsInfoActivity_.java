/*
 * Extends RemindsInfoActivity to bind its views and clicks at runtime. onCreate(Bundle) registers
 * this instance with its own view-change notifier, runs the platform onCreate, restores the prior
 * notifier and sets the layout. Setting the layout fires onViewChanged, which looks up title and
 * items, attaches handlers for outForm and left, and then calls the no-argument onCreate that
 * starts the detail request. IntentBuilder_ starts the screen from a context or a support
 * fragment.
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

public final class RemindsInfoActivity_
    extends RemindsInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier only for init_ and super.onCreate ties the registration to this
        // instance, and restoring it keeps any outer notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_reminds_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Only registers the listener; this screen has no injected beans.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so whichever one is used, the views are looked
        // up and the no-argument onCreate runs.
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

    public static RemindsInfoActivity_ .IntentBuilder_ intent(Context context) {
        return new RemindsInfoActivity_ .IntentBuilder_(context);
    }

    public static RemindsInfoActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RemindsInfoActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        View view_outForm = hasViews.internalFindViewById(R.id.outForm);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // Each handler is attached only when its view exists in the layout, so a missing outForm
        // or left view leaves that action unreachable instead of throwing.
        if (view_outForm!= null) {
            view_outForm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RemindsInfoActivity_.this.outForm();
                }

            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RemindsInfoActivity_.this.left();
                }

            }
            );
        }
        // Runs after both views are assigned and both handlers attached, so title and items are
        // already set when the parent writes to them.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RemindsInfoActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RemindsInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RemindsInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch delivers the result to the fragment, and an Activity context uses
            // ActivityCompat with the builder's last options. A plain context only starts the
            // activity, and the request code is lost.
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
