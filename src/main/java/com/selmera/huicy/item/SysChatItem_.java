/*
 * Builds a SysChatItem view and binds its child views. The constructor registers this object with
 * its own notifier. build calls onFinishInflate, which inflates item_sys_chat once and fires the
 * notifier, so onViewChanged fills the three fields. outItem is both a field and the tap target
 * that calls the base outItem. initView dereferences all three fields, so it must run after this
 * step.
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

public final class SysChatItem_ extends SysChatItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SysChatItem_(Context context)
    {
        super(context);
        init_();
    }

    public static SysChatItem build(Context context)
    {
        SysChatItem_ instance = new SysChatItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            // Setting the flag first keeps a repeated onFinishInflate from inflating the layout a
            // second time.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_sys_chat, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Swapping and restoring the static notifier ties this listener to this view's own
        // notifier only.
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
        processDefinitionName = (TextView)hasviews.internalFindViewById(R.id.processDefinitionName);
        content = (TextView)hasviews.internalFindViewById(R.id.content);
        outItem = (LinearLayout)hasviews.internalFindViewById(R.id.outItem);
        // outItem is kept as a field because the base class hides and shows it. The listener is
        // attached only when the layout provides it.
        if (outItem != null)
        {
            outItem.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    outItem();
                }
            }
);
        }
    }
}
