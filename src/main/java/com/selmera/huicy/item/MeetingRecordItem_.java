/*
 * Builds a MeetingRecordItem row from the item_meeting_record layout and binds its four text views
 * and its outer click area. The constructor registers the row as a listener on its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, and onViewChanged then fills
 * the fields and routes taps on the outer view to outItem. Callers use build, which runs the
 * inflation right away.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingRecordItem_
    extends MeetingRecordItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice when onFinishInflate runs both from build and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MeetingRecordItem_(Context context) {
        super(context);
        init_();
    }

    public static MeetingRecordItem build(Context context) {
        MeetingRecordItem_ instance = new MeetingRecordItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_meeting_record, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Puts this row's notifier into the static slot only long enough to register, then
        // restores the previous one; registration must happen before any notifyViewChanged call,
        // so it runs in the constructor.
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
        topic = ((TextView) hasViews.internalFindViewById(R.id.topic));
        timeSlot = ((TextView) hasViews.internalFindViewById(R.id.time_slot));
        meetingType = ((TextView) hasViews.internalFindViewById(R.id.meetingType));
        status = ((TextView) hasViews.internalFindViewById(R.id.status));
        View view_outItem = hasViews.internalFindViewById(R.id.outItem);
        if (view_outItem!= null) {
            view_outItem.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingRecordItem_.this.outItem();
                }

            }
            );
        }
    }

}
