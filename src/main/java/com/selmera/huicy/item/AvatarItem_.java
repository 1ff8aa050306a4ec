/*
 * Builds an AvatarItem from code. The constructor registers the instance with its own view-change
 * notifier. build then inflates R.layout.item_avatar into it, and the notifier callback stores the
 * inflated children in the inherited fields and wires the row click to outItem(). Those fields
 * stay null until inflation, so callers should get instances through build rather than the bare
 * constructor.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AvatarItem_
        extends AvatarItem
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice when onFinishInflate runs both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public AvatarItem_(Context context) {
        super(context);
        init_();
    }

    public static AvatarItem build(Context context) {
        AvatarItem_ instance = new AvatarItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_avatar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register the listener, then
        // restores the previous one so any outer registration is left intact.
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
        outItem = (LinearLayout) hasViews.internalFindViewById(R.id.outItem);
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        itemAvatar = (RoundKornerRelativeLayout) hasViews.internalFindViewById(R.id.itemAvatar);
        if (outItem != null) {
            outItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    outItem();
                }
            });
        }
    }

}
