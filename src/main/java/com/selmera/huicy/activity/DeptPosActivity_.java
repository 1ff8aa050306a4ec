/*
 * Extends DeptPosActivity so that its annotated fields and click handlers take effect. onCreate
 * registers this activity on its own notifier and then sets the layout. Each setContentView
 * overload fires onViewChanged, which binds the panel, the three rows, the two labels and the back
 * button. It makes the department, position and next rows clickable and then runs the parent's
 * no-argument onCreate. IntentBuilder_ starts this screen from a Context or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

public final class DeptPosActivity_ extends DeptPosActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // reaches this instance. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged. So the parent's onCreate() and its data request
        // start only once every view field is bound.
        setContentView(R.layout.activity_dept_pos);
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
        // Each overload notifies after the view is set, so a new content view binds the fields
        // again and runs onCreate() again, which repeats the request.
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

    public static DeptPosActivity_.IntentBuilder_ intent(Context context) {
        return new DeptPosActivity_.IntentBuilder_(context);
    }

    public static DeptPosActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DeptPosActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        outAct = ((LinearLayout) hasViews.internalFindViewById(R.id.outAct));
        outDeparts = ((LinearLayout) hasViews.internalFindViewById(R.id.outDeparts));
        outPositions = ((LinearLayout) hasViews.internalFindViewById(R.id.outPositions));
        textDeparts = ((TextView) hasViews.internalFindViewById(R.id.textDeparts));
        textPositions = ((TextView) hasViews.internalFindViewById(R.id.textPositions));
        outNext = ((LinearLayout) hasViews.internalFindViewById(R.id.outNext));
        // The back button is looked up only for its click listener and is not stored in a field.
        View view = hasViews.internalFindViewById(R.id.left);
        // The rows themselves act as buttons. Each one is wired only if found, so a layout without
        // it does not throw.
        if (outDeparts!= null) {
            outDeparts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeptPosActivity_.this.outDeparts();
                }
            });
        }
        if (outPositions!= null) {
            outPositions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeptPosActivity_.this.outPositions();
                }
            });
        }
        if (outNext!= null) {
            outNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeptPosActivity_.this.outNext();
                }
            });
        }
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeptPosActivity_.this.left();
                }
            });
        }
        // Runs after all six fields are bound, so the response callback can set their text and
        // visibility.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DeptPosActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, startForResult delivers the result
         * to the fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeptPosActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DeptPosActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result itself. An Activity context uses lastOptions. Any other
            // Context cannot return a result, so it starts plainly and requestCode is ignored.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context used to launch the activity.
            return new PostActivityStarter(context);
        }

    }

}
