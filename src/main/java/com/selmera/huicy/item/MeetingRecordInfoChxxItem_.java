/*
 * Adds layout and binding to MeetingRecordInfoChxxItem: build creates the row, inflates
 * R.layout.item_meeting_record_info_chxx once, then binds number, name, joinTime, leaveTime and
 * duration. The constructor registers this object on a private notifier. onFinishInflate fires it
 * after inflating, which calls onViewChanged. initView writes to all five fields, so rows must be
 * made through build.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingRecordInfoChxxItem_
    extends MeetingRecordInfoChxxItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MeetingRecordInfoChxxItem_(Context context) {
        super(context);
        init_();
    }

    public static MeetingRecordInfoChxxItem build(Context context) {
        MeetingRecordInfoChxxItem_ instance = new MeetingRecordInfoChxxItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against adding the layout's children twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_meeting_record_info_chxx, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets the current notifier, so this object's notifier is in
        // place only for the call and the previous one is restored.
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
        number = ((TextView) hasViews.internalFindViewById(R.id.number));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        joinTime = ((TextView) hasViews.internalFindViewById(R.id.joinTime));
        leaveTime = ((TextView) hasViews.internalFindViewById(R.id.leaveTime));
        duration = ((TextView) hasViews.internalFindViewById(R.id.duration));
    }

}
