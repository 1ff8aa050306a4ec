/*
 * Subclass that puts the meeting transfer screen on screen. It sets the layout after the base
 * onCreate, binds the title and the back button once the view exists, and only then calls the base
 * class's no-argument onCreate. It also defers the user lookup by 1500 ms on the main thread.
 * IntentBuilder_ starts the screen from a Context or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingTransferActivity_
    extends MeetingTransferActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in while the superclass creates, so listeners registered
        // meanwhile attach to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout calls notifyViewChanged, which runs onViewChanged. As a result, the
        // base onCreate() always runs after the views are bound.
        setContentView(R.layout.activity_meeting_transfer);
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

    public static MeetingTransferActivity_.IntentBuilder_ intent(Context context) {
        return new MeetingTransferActivity_.IntentBuilder_(context);
    }

    public static MeetingTransferActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MeetingTransferActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        View view_left = hasViews.internalFindViewById(R.id.left);
        // The click handler is attached only if the layout contains R.id.left.
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    left();
                }

            }
            );
        }
        onCreate();
    }

    @Override
    void getUserInfo(){
        // Posted to the main thread with an empty id and a 1500 ms delay. The call from the SDK
        // init callback therefore reaches the real lookup 1.5 seconds later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MeetingTransferActivity_.super.getUserInfo();
            }

        }
            , 1500L);
    }




    public static class IntentBuilder_
        extends ActivityIntentBuilder<MeetingTransferActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MeetingTransferActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MeetingTransferActivity_.class);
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
