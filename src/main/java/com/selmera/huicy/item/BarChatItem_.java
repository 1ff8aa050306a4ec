/*
 * Builds a BarChatItem from code by inflating R.layout.item_bar_chat into itself. Through the
 * registered notifier callback, it then binds the title and barChart fields that initView and
 * showBarChart use. Construct through build, then call initView.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;

import com.selmera.huicy.R;
import com.flyco.roundview.RoundTextView;
import com.github.mikephil.charting.charts.BarChart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarChatItem_
    extends BarChatItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating a second copy of the layout if it is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BarChatItem_(Context context) {
        super(context);
        init_();
    }

    public static BarChatItem build(Context context) {
        BarChatItem_ instance = new BarChatItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_bar_chat, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is replaced only for the registration call and then restored, so
        // this view registers with its own notifier without disturbing another one in progress.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        title = ((RoundTextView) hasViews.internalFindViewById(R.id.title));
        barChart = ((BarChart) hasViews.internalFindViewById(R.id.barChart));
    }

}
