/*
 * Subclass of PaymentActivity that binds its views and click handlers once a layout is set, moves
 * aliPay onto the main thread, and offers intent builders for starting the screen.
 * onCreate(Bundle) registers this object on its own OnViewChangedNotifier and then sets the
 * payment layout. Each setContentView overload fires that notifier, which calls onViewChanged to
 * fill the view fields, wire the clicks and finally run the parent's no-argument onCreate. The
 * parent's setup therefore runs only after the views exist.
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

import com.selmera.huicy.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentActivity_ extends PaymentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this activity as its listener and is fired after each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in before init_ and super.onCreate so that registrations
        // made during them land on this instance's notifier. It is restored to whatever was
        // current before once they finish.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged; views are looked up only from this point
        // on.
        setContentView(R.layout.activity_payment);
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

    public static PaymentActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentActivity_.IntentBuilder_(context);
    }

    public static PaymentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PaymentActivity_.IntentBuilder_(fragment);
    }

    /**
     * A view missing from the layout leaves its click handler unset instead of failing, and the
     * two image fields may then be null.
     */
    public void onViewChanged(HasViews hasViews) {
        imgWexPay = ((ImageView) hasViews.internalFindViewById(R.id.imgWexPay));
        imgAliPay = ((ImageView) hasViews.internalFindViewById(R.id.imgAliPay));
        View view_outWexPay = hasViews.internalFindViewById(R.id.outWexPay);
        View view_outAliPay = hasViews.internalFindViewById(R.id.outAliPay);
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_outWexPay!= null) {
            view_outWexPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    outWexPay();

                }

            });
        }
        if (view_outAliPay!= null) {
            view_outAliPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    outAliPay();

                }

            });
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    left();

                }

            });
        }
        // Runs the parent's setup last, after every field above is assigned.
        onCreate();
    }

    /**
     * Hands the parent's aliPay to UiThreadExecutor with zero delay, so its body runs on the main
     * thread even when called from a background callback.
     */
    @Override
    void aliPay(final String orderInfo) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PaymentActivity_.super.aliPay(orderInfo);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PaymentActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment given to the builder takes precedence, so the result returns to that
         * fragment. An Activity context starts for a result with the last options set. Any other
         * context cannot receive a result, so it starts plainly and requestCode is dropped.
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
