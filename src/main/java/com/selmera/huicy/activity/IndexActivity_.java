/*
 * Extends IndexActivity to bind the main screen's four image and label pairs and the outWorkNum
 * container, to wire four click areas, and to launch the screen through intents. onCreate(Bundle)
 * makes this activity's notifier current while init_ registers the activity on it and the
 * superclass onCreate runs. It then sets activity_index as content, which triggers onViewChanged
 * and, last, the no-argument onCreate hook. Three reload methods are rerouted to the UI thread
 * with delays of 8000, 1000 and 0 ms.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndexActivity_
    extends IndexActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Kept per instance; notifications go through this field, so they still reach the activity
     * after the static current notifier has been restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before init_, whose registration targets the notifier that is current at that
        // moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding happens inside this call, after super.onCreate has returned.
        setContentView(R.layout.activity_index);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type the caller chooses; an absent id gives null rather than an
        // exception.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is attached so onViewChanged can find its children.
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

    /**
     * Use intent(context).start() to open the screen through this subclass rather than through
     * IndexActivity.
     */
    public static IndexActivity_.IntentBuilder_ intent(Context context) {
        return new IndexActivity_.IntentBuilder_(context);
    }

    public static IndexActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new IndexActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Nine fields are stored, and outWorkNum gets no listener here; the four click areas below
        // are kept only as locals.
        imgMessage = ((ImageView) hasViews.internalFindViewById(R.id.imgMessage));
        textMessage = ((TextView) hasViews.internalFindViewById(R.id.textMessage));
        imgWork = ((ImageView) hasViews.internalFindViewById(R.id.imgWork));
        textWork = ((TextView) hasViews.internalFindViewById(R.id.textWork));
        imgBook = ((ImageView) hasViews.internalFindViewById(R.id.imgBook));
        textBook = ((TextView) hasViews.internalFindViewById(R.id.textBook));
        imgMine = ((ImageView) hasViews.internalFindViewById(R.id.imgMine));
        textMine = ((TextView) hasViews.internalFindViewById(R.id.textMine));
        outWorkNum = ((LinearLayout) hasViews.internalFindViewById(R.id.outWorkNum));
        View view_outMessage = hasViews.internalFindViewById(R.id.outMessage);
        View view_outWork = hasViews.internalFindViewById(R.id.outWork);
        View view_outBook = hasViews.internalFindViewById(R.id.outBook);
        View view_outMine = hasViews.internalFindViewById(R.id.outMine);
        // Each click area forwards to the IndexActivity method of the same name and is skipped
        // when it is absent from the layout.
        if (view_outMessage!= null) {
            view_outMessage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndexActivity_.this.outMessage();
                }

            }
            );
        }
        if (view_outWork!= null) {
            view_outWork.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndexActivity_.this.outWork();
                }

            }
            );
        }
        if (view_outBook!= null) {
            view_outBook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndexActivity_.this.outBook();
                }

            }
            );
        }
        if (view_outMine!= null) {
            view_outMine.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndexActivity_.this.outMine();
                }

            }
            );
        }
        // Called only after all fields and listeners are in place.
        onCreate();
    }

    @Override
    void againLoadOpenimData() {
        // A call at time t runs IndexActivity's againLoadOpenimData on the UI thread at about t +
        // 8000 ms.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IndexActivity_.super.againLoadOpenimData();
            }

        }, 8000L);
    }

    @Override
    public void reloadMessage() {
        // Delayed 1000 ms: a call at t = 0 runs the superclass reload on the UI thread at about t
        // = 1000 ms.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IndexActivity_.super.reloadMessage();
            }

        }, 1000L);
    }

    @Override
    public void reloadMessageNow() {
        // Same reload with a 0 ms delay, still scheduled through the UI thread executor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IndexActivity_.super.reloadMessageNow();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IndexActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder is made from a fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IndexActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Requires an attached fragment, because its activity becomes the context.
            super(fragment.getActivity(), IndexActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment comes first, so the result returns to it; an Activity context uses
            // ActivityCompat with lastOptions; any other context gets startActivity, which drops
            // requestCode and returns no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
