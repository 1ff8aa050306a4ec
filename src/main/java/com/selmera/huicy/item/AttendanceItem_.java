/*
 * Builds an AttendanceItem from the item_attendance layout and binds its time, type, deviceType
 * and status fields. The constructor registers this instance with its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * look the views up by id. build runs these steps for a view made in code, so the fields are set
 * before initView colors the status badge.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.flyco.roundview.RoundTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttendanceItem_
  extends AttendanceItem
  implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so the layout is inflated only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AttendanceItem_(Context context) {
        super(context);
        init_();
    }

    public static AttendanceItem build(Context context) {
        AttendanceItem_ instance = new AttendanceItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_attendance, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in for the register call and restores the previous one
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        type = ((TextView) hasViews.internalFindViewById(R.id.type));
        deviceType = ((TextView) hasViews.internalFindViewById(R.id.deviceType));
        // status must be a RoundTextView in the layout, because initView uses its delegate to set
        // the background color.
        status = ((RoundTextView) hasViews.internalFindViewById(R.id.status));
    }

}
