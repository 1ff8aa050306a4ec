/*
 * Builds a ProcessItem view, binds its child views and wires the row tap. The constructor
 * registers this object with its own notifier. build calls onFinishInflate, which inflates
 * item_process into this view and fires the notifier. That makes onViewChanged fill the seven view
 * fields and attach a click listener that calls outItem. initView on the base class dereferences
 * those fields, so it must only run after build, or after a layout inflation, has finished this
 * step.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProcessItem_ extends ProcessItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProcessItem_(Context context)
    {
        super(context);
        init_();
    }

    public static ProcessItem build(Context context)
    {
        ProcessItem_ instance = new ProcessItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            // Setting the flag before inflating keeps a second onFinishInflate from adding the
            // layout's children twice.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_process, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The static notifier is swapped in and then restored, so this view's listener lands only
        // on its own notifier.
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
        definitionName = (TextView)hasviews.internalFindViewById(R.id.definitionName);
        outUserName = (LinearLayout)hasviews.internalFindViewById(R.id.outUserName);
        startUserName = (TextView)hasviews.internalFindViewById(R.id.startUserName);
        startTime = (TextView)hasviews.internalFindViewById(R.id.startTime);
        textOverview = (TextView)hasviews.internalFindViewById(R.id.textOverview);
        outOverview = (LinearLayout)hasviews.internalFindViewById(R.id.outOverview);
        // outItem is only looked up for its click. When the layout has no such view, the row stays
        // unclickable and outItem never runs.
        View view = hasviews.internalFindViewById(R.id.outItem);
        if (view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    outItem();
                }
            }
);
        }
    }
}
