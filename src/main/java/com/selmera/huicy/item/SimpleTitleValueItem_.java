/*
 * Builds a SimpleTitleValueItem view, binds its title and value views and wires the row tap. The
 * constructor registers this object with its own notifier. build calls onFinishInflate, which
 * inflates item_simple_title_value once and fires the notifier. onViewChanged then fills the two
 * fields and makes taps on outItem call the base outItem. initView sets text on both fields, so it
 * must run after this step.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleTitleValueItem_ extends SimpleTitleValueItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleTitleValueItem_(Context context) {
        super(context);
        init_();
    }

    public static SimpleTitleValueItem build(Context context) {
        SimpleTitleValueItem_ instance = new SimpleTitleValueItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            // The flag is set before inflating, so repeat calls skip inflation and only reach the
            // superclass.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_simple_title_value, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is restored after registering, so only this view's notifier
        // holds this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int i) {
        return (T) findViewById(i);
    }

    public void onViewChanged(HasViews hasviews) {
        title = (TextView) hasviews.internalFindViewById(R.id.title);
        value = (TextView) hasviews.internalFindViewById(R.id.value);
        // Without an outItem view in the layout, no click listener is attached and the callback is
        // never reached.
        View view = hasviews.internalFindViewById(R.id.outItem);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1) {
                    outItem();
                }
            }
            );
        }
    }
}
