/*
 * Binds FileActivity's items list, attaches the left button's click handler and then runs the
 * parent's no-argument onCreate setup. onCreate(Bundle) registers this object with its own
 * notifier, and each setContentView call fires it, which calls onViewChanged. IntentBuilder_
 * starts this class from a Context or a support Fragment, optionally for a result.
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

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileActivity_
        extends FileActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so it sits between swapping this
        // object's notifier in and restoring the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; that fires onViewChanged, which binds items before the parent's
        // setup reads it.
        setContentView(R.layout.activity_file);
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

    public static FileActivity_.IntentBuilder_ intent(Context context) {
        return new FileActivity_.IntentBuilder_(context);
    }

    public static FileActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        View view_left = hasViews.internalFindViewById(R.id.left);
        // If the layout lacks a left view, no back handler is attached.
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FileActivity_.this.left();
                }

            }
            );
        }
        // Setup runs after binding so items is already bound when rows are added.
        FileActivity_.this.onCreate();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FileActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // The fragment's activity is used as the context.
            super(fragmentSupport.getActivity(), FileActivity_.class);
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
