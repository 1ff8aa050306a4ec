/*
 * Extends SettingActivity to set the activity_setting layout, bind both switches, and route clicks
 * and long clicks to the base methods, plus an intent builder for starting it. onCreate(Bundle)
 * registers this object with its notifier and sets content after the base onCreate. Each
 * setContentView variant then fires onViewChanged, which looks up all views, attaches listeners,
 * and calls the no-argument onCreate() that reads and wires the switches.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_ extends SettingActivity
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
        // The swap makes init_ register on this activity's own notifier, and restoring the old one
        // afterwards keeps other objects' registrations apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so the switches are bound before onCreate() uses them.
        setContentView(R.layout.activity_setting);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // The cast is unchecked; callers pick the view type and a mismatch fails where the result
        // is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, which looks views up again and attaches
        // fresh listeners.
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
        // onCreate() calls methods on both switches without a null check, so the layout must
        // contain both ids.
        recMsgNotice = ((Switch) hasViews.internalFindViewById(R.id.recMsgNotice));
        playNoticeSound = ((Switch) hasViews.internalFindViewById(R.id.playNoticeSound));
        View view_outUpdatePwd = ((View) hasViews.internalFindViewById(R.id.outUpdatePwd));
        View view_outStartInterface = ((View) hasViews.internalFindViewById(R.id.outStartInterface));
        View view_left = ((View) hasViews.internalFindViewById(R.id.left));

        if (view_outUpdatePwd!= null) {
            view_outUpdatePwd.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.outUpdatePwd();
                }
            });
        }
        // outStartInterface gets two listeners. The long press runs outStartInterfaceLong and
        // returns true, which consumes the event so the click handler does not also fire.
        if (view_outStartInterface!= null) {
            view_outStartInterface.setOnLongClickListener(new View.OnLongClickListener() {

                public boolean onLongClick(View view) {
                    SettingActivity_.this.outStartInterfaceLong();
                    return true;
                }
            });
            view_outStartInterface.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.outStartInterface();
                }
            });
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.left();
                }
            });
        }
        // Called after every listener is attached; it reads staMap and adds the two switch
        // listeners.
        onCreate();
    }

    /**
     * One notifier per instance; init_ registers this activity on it, and the setContentView
     * overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), SettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Results go to the fragment when one was given, or otherwise to an Activity context
         * through ActivityCompat with lastOptions; a plain Context only starts the screen, with no
         * result.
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
