/*
 * Builds a RemindsItem view, binds its child views and wires the row tap. The constructor
 * registers this object with its own notifier. build calls onFinishInflate, which inflates
 * item_early_warning once and fires the notifier. That makes onViewChanged fill the seven view
 * fields and attach a click listener that calls outItem. initView on the base class dereferences
 * those fields, so it must run only after this step.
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

public final class RemindsItem_ extends RemindsItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RemindsItem_(Context context)
    {
        super(context);
        init_();
    }

    public static RemindsItem build(Context context)
    {
        RemindsItem_ instance = new RemindsItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            // Setting the flag before inflating means a repeated onFinishInflate does not add the
            // layout's children again.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_early_warning, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The static notifier is swapped and restored so this view registers only with its own
        // notifier.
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
        name = (TextView)hasviews.internalFindViewById(R.id.name);
        assigneeDisplayName = (TextView)hasviews.internalFindViewById(R.id.assigneeDisplayName);
        createTime = (TextView)hasviews.internalFindViewById(R.id.createTime);
        taskId = (TextView)hasviews.internalFindViewById(R.id.taskId);
        textOverview = (TextView)hasviews.internalFindViewById(R.id.textOverview);
        outOverview = (LinearLayout)hasviews.internalFindViewById(R.id.outOverview);
        // outItem serves only as the click target. If the layout lacks it, no listener is set and
        // taps do nothing.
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
