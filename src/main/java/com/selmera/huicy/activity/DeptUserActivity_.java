/*
 * Wires DeptUserActivity to the activity_dept_user layout. It creates the adapter, inflates the
 * layout, binds items, listView and the left and right buttons, and then calls the base
 * no-argument onCreate. Calls run in the order onCreate(Bundle), init_, super.onCreate,
 * setContentView, onViewChanged, onCreate(), so the adapter and view fields are set before the
 * base setup uses them. The nested IntentBuilder_ starts this screen from a context or a support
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
import android.widget.ListView;

import com.selmera.huicy.R;
import com.selmera.huicy.adapter.DeptUserUserAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeptUserActivity_ extends DeptUserActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed as the current one while init_ runs, so the
        // registration made there lands on it. The previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView comes last because its override notifies the listener, which binds the
        // views and runs the base setup.
        setContentView(R.layout.activity_dept_user);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is assigned before the layout is set, because the base onCreate() passes it
        // to listView.setAdapter.
        adapter = DeptUserUserAdapter_.getInstance_(this);
    }

    /**
     * Each setContentView overload forwards to the platform and then notifies, so the views are
     * rebound whichever form is called.
     */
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

    public static DeptUserActivity_.IntentBuilder_ intent(Context context) {
        return new DeptUserActivity_.IntentBuilder_(context);
    }

    public static DeptUserActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DeptUserActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        View view_right = hasViews.internalFindViewById(R.id.right);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // A button missing from the layout is skipped instead of causing a failure.
        if (view_right!= null) {
            view_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeptUserActivity_.this.right();
                }

            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeptUserActivity_.this.left();
                }

            }
            );
        }
        // Runs only after every view field and click listener has been assigned.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DeptUserActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeptUserActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DeptUserActivity_.class);
            fragmentSupport_ = fragment;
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
