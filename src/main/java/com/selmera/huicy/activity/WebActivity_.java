/*
 * Binds the web screen's views once its layout is set, and offers an intent builder to start it.
 * onCreate registers the activity with its own notifier, runs the parent's onCreate, then sets
 * activity_web. Each setContentView overload fires that notifier, which calls onViewChanged to
 * fill the view fields, attach the right and left click handlers and call the no-argument
 * onCreate.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebActivity_
        extends WebActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registration in init_ attaches to this activity;
        // the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, so the view fields are bound only after
        // super.onCreate(Bundle) has finished.
        setContentView(R.layout.activity_web);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when the id is absent. The cast to T is unchecked, so a wrong type only
        // fails at the caller's own cast.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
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

    public static WebActivity_.IntentBuilder_ intent(Context context) {
        return new WebActivity_.IntentBuilder_(context);
    }

    public static WebActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        webView = (WebView) hasViews.internalFindViewById(R.id.webView);
        avi = (AVLoadingIndicatorView) hasViews.internalFindViewById(R.id.avi);
        right = (LinearLayout) hasViews.internalFindViewById(R.id.right);
        View view_left = hasViews.internalFindViewById(R.id.left);
        // The null checks let a layout without these ids go without handlers instead of crashing.
        if (right != null) {
            right.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WebActivity_.this.right();
                        }
                    });
        }
        if (view_left != null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebActivity_.this.left();
                }
            });
        }
        // Called last, so the no-argument onCreate sees every bound field and both handlers.
        onCreate();
    }

    @Override
    void initView(final String data) {
        // Posts super.initView(data) through UiThreadExecutor with zero delay, so the parent's
        // view work runs on the main thread whichever thread calls initView.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebActivity_.super.initView(data);
            }
        }, 0L);

    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), WebActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result in its own onActivityResult. An Activity context is
            // started with lastOptions. Any other context uses plain startActivity, and the
            // requestCode is dropped.
            if (fragmentSupport_ != null) {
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
