/*
 * Wires up MeetingRecordInfoActivity at run time: it binds the item container and the tab strip
 * from the layout and hooks the back click. onCreate(Bundle) registers this activity with its own
 * view-change notifier and runs the platform onCreate. It then restores the previous notifier and
 * sets the layout, whose change notice reaches onViewChanged. onViewChanged fills the view fields
 * and then calls the parent's onCreate(), which starts the load and sets up the tab strip.
 * IntentBuilder_ builds the Intent that opens the screen from a Context or a support Fragment; the
 * parent reads its id extra.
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
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingRecordInfoActivity_
    extends MeetingRecordInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is held so it can be restored once init_ has registered this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate is what binds the views and starts the parent's
        // onCreate().
        setContentView(R.layout.activity_meeting_record_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers the listener; this screen has nothing to inject and no before() hook.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so a replaced layout rebinds the views and
        // reruns onCreate(), which requests the detail again.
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

    public static MeetingRecordInfoActivity_ .IntentBuilder_ intent(Context context) {
        return new MeetingRecordInfoActivity_ .IntentBuilder_(context);
    }

    public static MeetingRecordInfoActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MeetingRecordInfoActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        navigationTabStrip = ((NavigationTabStrip) hasViews.internalFindViewById(R.id.navigationTabStrip));
        View view_left = hasViews.internalFindViewById(R.id.left);
        // The back click is wired only when the layout has a left view.
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingRecordInfoActivity_.this.left();
                }

            });
        }
        // Runs after the fields above are set, since onCreate() sets up navigationTabStrip and
        // later draws into items.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MeetingRecordInfoActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MeetingRecordInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is kept so a result
            // returns to it.
            super(fragment.getActivity(), MeetingRecordInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // With a non-Activity context no result can come back, so requestCode and the
                // options are not used.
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
