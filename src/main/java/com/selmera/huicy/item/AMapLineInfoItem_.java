/*
 * Builds an AMapLineInfoItem from the item_amap_line_info layout and binds its time and
 * description fields. The constructor registers this instance with its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * look the two TextViews up by id. build runs these steps for a view made in code, so the fields
 * are set before a caller's initView writes to them.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AMapLineInfoItem_
  extends AMapLineInfoItem
  implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AMapLineInfoItem_(Context context) {
        super(context);
        init_();
    }

    public static AMapLineInfoItem build(Context context) {
        AMapLineInfoItem_ instance = new AMapLineInfoItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_amap_line_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Register only while this instance's notifier is installed, then restore the previous
        // one, so the listener ends up on this notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The returned type is whatever the caller casts to, so a wrong id surfaces as a
        // ClassCastException in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
    }

}
