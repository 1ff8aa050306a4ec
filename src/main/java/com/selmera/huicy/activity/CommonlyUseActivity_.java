/*
 * Extends CommonlyUseActivity so that its annotated view and click bindings take effect. onCreate
 * registers this activity on its own notifier and then sets the layout. The setContentView
 * overloads fire onViewChanged, which binds items, wires the back button and then runs the
 * parent's no-argument onCreate that loads data. IntentBuilder_ starts this screen from a Context
 * or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonlyUseActivity_ extends CommonlyUseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while init_ and super.onCreate run, so the
        // registration reaches this instance. The previous notifier is restored before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the parent's onCreate() runs only after
        // the layout exists.
        setContentView(R.layout.activity_commonly_use);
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
        // Every overload notifies after the view is set, so replacing the content view binds items
        // again and re-runs onCreate(), which requests the list again.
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

    public static CommonlyUseActivity_.IntentBuilder_ intent(Context context) {
        return new CommonlyUseActivity_.IntentBuilder_(context);
    }

    public static CommonlyUseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommonlyUseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        View view = hasViews.internalFindViewById(R.id.left);
        // The back button is wired only if the layout contains it.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommonlyUseActivity_.this.left();
                }
            });
        }
        // Called after items is bound, so the response callback can add to it.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommonlyUseActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommonlyUseActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity is used as the Context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), CommonlyUseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result itself. An Activity context uses lastOptions. A plain
            // Context cannot return a result, so it starts normally and requestCode is ignored.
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
