/*
 * Inflates item_pie_chat into a PieChatItem and binds the chart, title and flexbox fields that
 * initView relies on. The constructor registers the row on a private notifier. build then calls
 * onFinishInflate, which inflates once and fires the notifier so onViewChanged can look up the
 * views.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;

import com.selmera.huicy.R;
import com.flyco.roundview.RoundTextView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.flexbox.FlexboxLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PieChatItem_
    extends PieChatItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeated onFinishInflate call from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PieChatItem_(Context context) {
        super(context);
        init_();
    }

    public static PieChatItem build(Context context) {
        PieChatItem_ instance = new PieChatItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_pie_chat, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is restored after registering, so other views being built
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * initView must run after this binding; before it, picChart and title are null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        picChart = ((PieChart) hasViews.internalFindViewById(R.id.picChart));
        title = ((RoundTextView) hasViews.internalFindViewById(R.id.title));
        items = ((FlexboxLayout) hasViews.internalFindViewById(R.id.items));
    }

}
