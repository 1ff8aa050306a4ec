/*
 * Wraps QRCodeScanActivity. onCreate(Bundle) registers this activity with a private notifier, and
 * setContentView fires it. onViewChanged then binds the preview surface, hooks the left click and
 * runs the parent's onCreate(), which adds the surface callback. IntentBuilder_ launches the
 * scanner, and startForResult is the way to receive the "result" extra.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The launchable form of QRCodeScanActivity. It binds preview and wires the left click.
 */
public final class QRCodeScanActivity_
    extends QRCodeScanActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run while this notifier is the current one, because registration goes to
        // whichever notifier is current at that moment; the previous one is put back right after
        // super.onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate, so binding and the surface callback are set up only once the
        // parent's creation has finished; onResume, which opens the camera, follows later in the
        // lifecycle.
        setContentView(R.layout.activity_qr_code_scan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to the requested view type happens where the result is assigned, as with the
        // explicit SurfaceView cast in onViewChanged.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies again, so a second setContentView rebinds the fields and reruns
     * onCreate().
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

    public static QRCodeScanActivity_ .IntentBuilder_ intent(Context context) {
        return new QRCodeScanActivity_ .IntentBuilder_(context);
    }

    public static QRCodeScanActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new QRCodeScanActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        preview = ((SurfaceView) hasViews.internalFindViewById(R.id.preview));
        // A view missing from the layout simply gets no listener.
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QRCodeScanActivity_.this.left();
                }

            }
            );
        }
        // Runs after preview is bound, since onCreate() adds the surface callback to it.
        onCreate();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QRCodeScanActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QRCodeScanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Needs an attached fragment, since getActivity() supplies the context the intent is
            // built with.
            super(fragment.getActivity(), QRCodeScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When started from a fragment, the scan result arrives in that fragment's
            // onActivityResult. From an Activity it arrives in that activity, with the builder's
            // options applied. From any other context the scanner starts without a request code,
            // so its RESULT_OK and "result" extra are lost.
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
