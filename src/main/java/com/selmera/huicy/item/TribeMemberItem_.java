/*
 * Binds TribeMemberItem's fields to R.layout.item_tribe_member and wires its gestures. build
 * constructs the view, whose constructor registers it on a private notifier, and then calls
 * onFinishInflate. That inflates the layout once and notifies, and onViewChanged then looks up the
 * image, name and outItem views. A tap on outItem calls outItem and a long press calls
 * expelMember; both expect initView to have set the entity first.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TribeMemberItem_ extends TribeMemberItem implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to a single pass even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TribeMemberItem_(Context context) {
        super(context);
        init_();
    }

    public static TribeMemberItem build(Context context) {
        TribeMemberItem_ instance = new TribeMemberItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children must be attached before the notifier fires, because onViewChanged finds
            // them by id.
            inflate(getContext(), R.layout.item_tribe_member, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier by briefly making it the static current one,
        // then restores the previous notifier.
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
        imageView = (CircleImageView) hasViews.internalFindViewById(R.id.imageView);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        outItem = (LinearLayout) hasViews.internalFindViewById(R.id.outItem);
        // outItem is stored in the inherited field because initView changes its visibility; the
        // null check skips listeners when the id is absent.
        if (outItem != null) {
            outItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    outItem();
                }
            });
            outItem.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    expelMember();
                    // Returning true consumes the long press so that no ordinary click follows it,
                    // even when expelMember does nothing.
                    return true;
                }
            });
        }

    }
}
