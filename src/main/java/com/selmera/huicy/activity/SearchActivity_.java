/*
 * Subclass of SearchActivity that sets the activity_search layout, binds the value EditText, hooks
 * the left view's click to left(), and supplies an intent builder. onCreate(Bundle) registers
 * itself on its own notifier, calls the base onCreate, and then sets content. The content change
 * fires onViewChanged, which assigns value, attaches the listener, and finally calls the
 * no-argument onCreate() so that setup sees bound views. Launch it with intent(context) or
 * intent(fragment) so that this class is the one started.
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

public final class SearchActivity_ extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier returns the prior notifier, and keeping it lets the code put that
        // notifier back once registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must follow super.onCreate, because the layout set here is what onViewChanged searches.
        setContentView(R.layout.activity_search);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // The cast is unchecked, so a mismatched view type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each overload forwards to the platform and then notifies, so replacing content by id, by
        // view or by view with params all lead to rebinding.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // Becomes null if the layout has no view with id value; it is assigned before onCreate()
        // runs.
        value = ((EditText) hasViews.internalFindViewById(R.id.value));

        View view_left = ((View) hasViews.internalFindViewById(R.id.left));

        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SearchActivity_.this.left();
                }
            }
            );
        }
        // Called last so that value is already set when onCreate() runs.
        onCreate();
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity supplies the context, and the fragment is kept so that
            // results go to it.
            super(fragment.getActivity(), SearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks for a fragment first, then for an Activity context, and otherwise falls back to
         * startActivity, which cannot deliver a result.
         */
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
