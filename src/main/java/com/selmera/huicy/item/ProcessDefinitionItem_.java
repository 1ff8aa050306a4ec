/*
 * Builds a ProcessDefinitionItem view and binds its child views. The constructor registers this
 * object with its own notifier. build then calls onFinishInflate, which inflates
 * item_process_definition into this view and fires the notifier, which calls onViewChanged to fill
 * name, outFlexbox, outItem and items. Those fields stay null until that step runs, so instances
 * should come from build or from a layout inflation that calls onFinishInflate.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.google.android.flexbox.FlexboxLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProcessDefinitionItem_ extends ProcessDefinitionItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProcessDefinitionItem_(Context context)
    {
        super(context);
        init_();
    }

    public static ProcessDefinitionItem build(Context context)
    {
        ProcessDefinitionItem_ instance = new ProcessDefinitionItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            // The flag is set before inflating, so a repeated onFinishInflate skips inflation and
            // only reaches the superclass.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_process_definition, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Swapping the static notifier makes registerOnViewChangedListener attach this view to its
        // own notifier. Restoring the previous notifier afterwards leaves any other view under
        // construction unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return (T)findViewById(i);
    }

    public void onViewChanged(HasViews hasviews)
    {
        name = (TextView)hasviews.internalFindViewById(R.id.name);
        outFlexbox = (FlexboxLayout)hasviews.internalFindViewById(R.id.outFlexbox);
        outItem = (LinearLayout)hasviews.internalFindViewById(R.id.outItem);
        items = (LinearLayout)hasviews.internalFindViewById(R.id.items);
    }
}
