/*
 * Builds a ProcessNodeItem view and binds its title, avatar and line views. The constructor
 * registers this object with its own notifier. build calls onFinishInflate, which inflates
 * item_process_node once and fires the notifier, so onViewChanged fills the three fields. The base
 * class initView dereferences all three, so it may only be called after this step has run.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProcessNodeItem_ extends ProcessNodeItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProcessNodeItem_(Context context)
    {
        super(context);
        init_();
    }

    public static ProcessNodeItem build(Context context)
    {
        ProcessNodeItem_ instance = new ProcessNodeItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            // The flag is set before inflating, so a later call only reaches the superclass and
            // does not inflate again.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_process_node, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Swapping in this view's notifier lets registerOnViewChangedListener attach to it, and
        // restoring the old notifier keeps other views' registration intact.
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
        itemAvatar = (AvatarImageView)hasviews.internalFindViewById(R.id.itemAvatar);
        title = (TextView)hasviews.internalFindViewById(R.id.title);
        line = (ImageView)hasviews.internalFindViewById(R.id.line);
    }
}
