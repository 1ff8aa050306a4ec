/*
 * Inflates item_user into a DeptUserUserItem row once, fills its itemAvatar, displayName and chose
 * fields from the layout, and sends taps on outItem to outItem(). build is the entry point: it
 * constructs the view, whose constructor registers it with a private notifier, and then triggers
 * inflation so the fields are set before initView uses them.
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

public final class DeptUserUserItem_ extends DeptUserUserItem implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeptUserUserItem_(Context context) {
        super(context);
        init_();
    }

    public static DeptUserUserItem build(Context context) {
        DeptUserUserItem_ instance = new DeptUserUserItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Guards against a second inflation when onFinishInflate runs again; the superclass call
        // still happens each time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_user, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers with this instance's notifier by briefly making it the static current one,
        // then restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        itemAvatar = (AvatarImageView) hasViews.internalFindViewById(R.id.itemAvatar);
        displayName = (TextView) hasViews.internalFindViewById(R.id.displayName);
        chose = (ImageView) hasViews.internalFindViewById(R.id.chose);
        // outItem is only a click target here, so it is not stored; a layout without it leaves the
        // row with no tap handler.
        View _view_outItem = hasViews.internalFindViewById(R.id.outItem);
        if (_view_outItem != null) {
            _view_outItem.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    outItem();
                }
            });
        }
    }
}
