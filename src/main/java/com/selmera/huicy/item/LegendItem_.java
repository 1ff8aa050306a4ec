/*
 * Adds layout and binding to LegendItem: build creates the entry, inflates R.layout.item_legend
 * once, then sets color and value from that layout. The constructor registers this object on a
 * private notifier. onFinishInflate fires it after inflating, and that fire reaches onViewChanged.
 * LegendItem.initView depends on both fields, so it works only on instances made through build.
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

public final class LegendItem_
    extends LegendItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LegendItem_(Context context) {
        super(context);
        init_();
    }

    public static LegendItem build(Context context) {
        LegendItem_ instance = new LegendItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Ensures the layout's children are added only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_legend, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this object's notifier in just for the static registration, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        color = ((LinearLayout) hasViews.internalFindViewById(R.id.color));
        value = ((TextView) hasViews.internalFindViewById(R.id.value));
    }

}
