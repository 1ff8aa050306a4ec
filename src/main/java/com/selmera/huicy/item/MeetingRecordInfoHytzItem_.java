/*
 * Adds layout and binding to MeetingRecordInfoHytzItem: build creates the row, inflates
 * R.layout.item_meeting_record_info_hytz once, then binds number, name and notifyTime. The
 * constructor registers this object on a private notifier. onFinishInflate fires it after
 * inflating, which reaches onViewChanged. initView writes to these fields, so rows come from
 * build.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingRecordInfoHytzItem_
    extends MeetingRecordInfoHytzItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MeetingRecordInfoHytzItem_(Context context) {
        super(context);
        init_();
    }

    public static MeetingRecordInfoHytzItem build(Context context) {
        MeetingRecordInfoHytzItem_ instance = new MeetingRecordInfoHytzItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Ensures inflation happens only once per row.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_meeting_record_info_hytz, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this object's notifier only for the static registration, then restores the
        // previous one.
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
        notifyTime = ((TextView) hasViews.internalFindViewById(R.id.notifyTime));
    }

}
