/*
 * Binds TimeLineItem's fields to R.layout.item_time_line. build constructs the view, which
 * registers itself on its own notifier, and then calls onFinishInflate. That inflates the layout
 * once and makes the notifier call onViewChanged, which looks up the six child views. Only views
 * are bound here and no listeners are set, so callers must use build before calling any init
 * method.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeLineItem_ extends TimeLineItem implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, however often onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimeLineItem_(Context context) {
        super(context);
        init_();
    }

    public static TimeLineItem build(Context context) {
        TimeLineItem_ instance = new TimeLineItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // inflate attaches the layout's children to this view, and notifyViewChanged then runs
            // onViewChanged, which needs those children to already exist.
            inflate(getContext(), R.layout.item_time_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register this view on it, then
        // puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the type named at each assignment in onViewChanged must match the
        // layout's actual view.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        itemAvatar = (AvatarImageView) hasViews.internalFindViewById(R.id.itemAvatar);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        startTime = (TextView) hasViews.internalFindViewById(R.id.startTime);
        comment = (TextView) hasViews.internalFindViewById(R.id.comment);
        line = (ImageView) hasViews.internalFindViewById(R.id.line);
        // outItem is kept because initEarlyWarningInfoView hides it when there is no assignee.
        outItem = (LinearLayout) hasViews.internalFindViewById(R.id.outItem);
    }
}
