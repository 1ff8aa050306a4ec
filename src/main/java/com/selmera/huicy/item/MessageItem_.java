/*
 * Inflates item_message into a MessageItem, binds its image, text views, unread badge and outer
 * layout, and wires taps to outItem and long taps to longOutItem. It also moves two update methods
 * onto the main thread, each calling the parent version: updateConversationData runs 2000 ms after
 * it is called, and updateContent runs on the next main-thread turn. Registration happens in the
 * constructor, inflation in onFinishInflate and binding in onViewChanged, in that order.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.flyco.roundview.RoundTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageItem_
    extends MessageItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set once the layout is inflated, so a second onFinishInflate call only forwards to the
     * parent.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageItem_(Context context) {
        super(context);
        init_();
    }

    public static MessageItem build(Context context) {
        MessageItem_ instance = new MessageItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        image = ((CircleImageView) hasViews.internalFindViewById(R.id.image));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        content = ((TextView) hasViews.internalFindViewById(R.id.content));
        publishTime = ((TextView) hasViews.internalFindViewById(R.id.publishTime));
        notRead = ((RoundTextView) hasViews.internalFindViewById(R.id.notRead));
        outItem = ((LinearLayout) hasViews.internalFindViewById(R.id.outItem));
        if (outItem!= null) {
            outItem.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageItem_.this.outItem();
                }

            }
            );
            outItem.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    MessageItem_.this.longOutItem();
                    // Returning true consumes the long press, so the normal click handler does not
                    // also fire.
                    return true;
                }

            }
            );
        }
    }

    @Override
    void updateConversationData() {
        // Because of the delay, a call from MessageItem.initView refreshes the row from the
        // conversation about two seconds after the row was first drawn from its JSON.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessageItem_.super.updateConversationData();
            }

        }
        , 2000);
    }

    @Override
    void updateContent(final String contentValue) {
        // Posted with zero delay, so the text changes after the current main-thread work finishes
        // rather than inside the caller.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessageItem_.super.updateContent(contentValue);
            }

        }
        , 0);
    }

}
