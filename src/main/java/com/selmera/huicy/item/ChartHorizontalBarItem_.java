/*
 * Binds ChartHorizontalBarItem to the chart_horizontal_bar layout. build constructs the view and
 * calls onFinishInflate, which inflates the layout once (guarded by alreadyInflated_) and
 * notifies. onViewChanged then sets title and mChart, which every init method of the parent writes
 * to.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;

import com.selmera.huicy.R;
import com.flyco.roundview.RoundTextView;
import com.github.mikephil.charting.charts.HorizontalBarChart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChartHorizontalBarItem_
        extends ChartHorizontalBarItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChartHorizontalBarItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build rather than the bare constructor, which leaves title and mChart null until
     * onFinishInflate runs.
     */
    public static ChartHorizontalBarItem build(Context context) {
        ChartHorizontalBarItem_ instance = new ChartHorizontalBarItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chart_horizontal_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping this instance's notifier in as the global one lets the static register call
        // attach this view to it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = (RoundTextView) hasViews.internalFindViewById(R.id.title);
        mChart = (HorizontalBarChart) hasViews.internalFindViewById(R.id.mChart);
    }
}
