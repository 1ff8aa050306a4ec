/*
 * Wraps AAAAItem with the same build and onFinishInflate steps as the other item views, but it
 * inflates no layout and binds no fields. init_ swaps its notifier in and out without registering
 * a listener, so notifyViewChanged on that notifier calls nothing from this code.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AAAAItem_
  extends AAAAItem
  implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AAAAItem_(Context context) {
        super(context);
        init_();
    }

    public static AAAAItem build(Context context) {
        AAAAItem_ instance = new AAAAItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Nothing is registered between the two swaps, so this leaves the previous notifier in place
     * and attaches nothing.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
