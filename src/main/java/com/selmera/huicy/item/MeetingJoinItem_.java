/*
 * Adds layout and binding to MeetingJoinItem: build creates the row, inflates
 * R.layout.item_meeting_join once, then binds photo, topic and createTime and routes taps on the
 * outItem view to outItem. The constructor registers this object on a private notifier.
 * onFinishInflate fires it after inflating, which reaches onViewChanged. Rows made another way
 * have null fields and no click handler.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingJoinItem_
    extends MeetingJoinItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MeetingJoinItem_(Context context) {
        super(context);
        init_();
    }

    public static MeetingJoinItem build(Context context) {
        MeetingJoinItem_ instance = new MeetingJoinItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Prevents the layout from being inflated into the row a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_meeting_join, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration uses the current notifier, so this object's own is swapped in
        // for the call and the earlier one put back.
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
        photo = ((CircleImageView) hasViews.internalFindViewById(R.id.photo));
        topic = ((TextView) hasViews.internalFindViewById(R.id.topic));
        createTime = ((TextView) hasViews.internalFindViewById(R.id.createTime));
        View view_outItem = hasViews.internalFindViewById(R.id.outItem);
        // The click handler is attached only when the layout has a view with id outItem.
        if (view_outItem!= null) {
            view_outItem.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeetingJoinItem_.this.outItem();
                }

            }
            );
        }
    }

}
