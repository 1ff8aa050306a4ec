/*
 * Builds a row view by inflating item_dept_user into itself, then looks up its outItem and name
 * views and sends taps on outItem to outItem(). Rows are made through build, which inflates at
 * once; init_ in the constructor registers the view with its own notifier, so the view lookup runs
 * right after inflation.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeptUserItem_ extends DeptUserItem implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate, so a later call skips inflation and only runs the
     * superclass step.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeptUserItem_(Context context) {
        super(context);
        init_();
    }

    public static DeptUserItem build(Context context) {
        DeptUserItem_ instance = new DeptUserItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_dept_user, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped in and then restored, so this registration lands
        // on this view's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        outItem = (LinearLayout) hasViews.internalFindViewById(R.id.outItem);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        // A layout without outItem leaves the field null and gets no click listener instead of
        // failing.
        if (outItem != null) {
            outItem.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    outItem();
                }
            });
        }
    }
}
