/*
 * Supplies FlexboxItem's layout: build creates the view, inflates R.layout.item_flexbox into it
 * once, then binds items to the FlexboxLayout found there. The constructor registers this object
 * on a private notifier. onFinishInflate fires that notifier after inflating, which is the only
 * path to onViewChanged.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;

import com.selmera.huicy.R;
import com.google.android.flexbox.FlexboxLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlexboxItem_
    extends FlexboxItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FlexboxItem_(Context context) {
        super(context);
        init_();
    }

    public static FlexboxItem build(Context context) {
        FlexboxItem_ instance = new FlexboxItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating twice, which would add a second copy of the layout's children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_flexbox, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current static notifier, so this object's notifier is installed
        // only for the call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        items = ((FlexboxLayout) hasViews.internalFindViewById(R.id.items));
    }

}
