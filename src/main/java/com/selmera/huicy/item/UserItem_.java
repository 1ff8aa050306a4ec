/*
 * Binds UserItem's fields to R.layout.item_user. build constructs the view, whose constructor
 * registers it on a private notifier, and then calls onFinishInflate. That inflates the layout
 * once and lets onViewChanged look up the avatar, name and chose views. Taps on outItem go to the
 * inherited outItem method, which expects initView to have set the activity and the user first.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserItem_ extends UserItem implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to a single pass, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserItem_(Context context) {
        super(context);
        init_();
    }

    public static UserItem build(Context context) {
        UserItem_ instance = new UserItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children must be attached before notifying, since onViewChanged finds them by
            // id.
            inflate(getContext(), R.layout.item_user, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register this view on it,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; each assignment in onViewChanged names the type it expects.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        itemAvatar = (AvatarImageView) hasViews.internalFindViewById(R.id.itemAvatar);
        displayName = (TextView) hasViews.internalFindViewById(R.id.displayName);
        chose = (ImageView) hasViews.internalFindViewById(R.id.chose);
        // outItem is looked up only to attach the click listener and is not stored; a missing id
        // means no listener.
        View view_outItem = hasViews.internalFindViewById(R.id.outItem);
        if (view_outItem != null) {
            view_outItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    outItem();
                }
            });
        }
    }
}
