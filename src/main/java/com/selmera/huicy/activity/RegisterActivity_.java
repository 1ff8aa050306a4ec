/*
 * Subclass of RegisterActivity that hooks the screen into AndroidAnnotations: it inflates the
 * layout, binds the left view to left(), and then runs the no-argument @AfterViews onCreate().
 * Creation runs onCreate(Bundle), then init_ registers this activity as a view listener, then
 * setContentView, then onViewChanged, which binds the click and runs the setup. IntentBuilder_
 * builds the intent that opens this screen, from a context or a fragment.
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

public final class RegisterActivity_ extends RegisterActivity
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
        // The listener has to be registered while this activity's own notifier is the current one,
        // so that notifier is swapped in around init_ and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the overrides below, and the setup in
        // onCreate() runs only from there.
        setContentView(R.layout.activity_register);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload notifies, so each call runs onViewChanged again, and with it
     * the setup in onCreate().
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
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
        View view_left = ((View) hasViews.internalFindViewById(R.id.left));

        // A layout that has no left view simply gets no close handler.
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    RegisterActivity_.this.left();
                }
            }
            );
        }
        onCreate();
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A builder made from a fragment starts through that fragment, so the result comes back to
         * the fragment. A context that is not an Activity cannot receive a result, so it falls
         * back to a plain start and requestCode is dropped.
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
