/*
 * Builds a ready-to-use task row on top of TaskItem. Construction registers the view with its own
 * OnViewChangedNotifier, and build then calls onFinishInflate, which inflates R.layout.item_task
 * into the view. Inflation fires the notifier, which calls onViewChanged to bind the inherited
 * fields and to send clicks on outItem to the inherited outItem method. Callers should use build,
 * because the plain constructor leaves every field null until onFinishInflate runs.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskItem_ extends TaskItem implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated onFinishInflate calls inflate the layout at most once, so the children are
     * not added twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it as a listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TaskItem_(Context context) {
        super(context);
        init_();
    }

    public static TaskItem build(Context context) {
        TaskItem_ instance = new TaskItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_task, this);
            // Must come after inflate, because onViewChanged finds the child views by id and they
            // exist only once the layout is attached.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, so the superclass hook still fires when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one so that
        // registerOnViewChangedListener attaches this view to it, then restores the previous
        // notifier so views built later are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast where the caller chooses T; a wrong type fails with ClassCastException at
        // the assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        itemAvatar = (AvatarImageView) hasViews.internalFindViewById(R.id.itemAvatar);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        assigneeDisplayName = (TextView) hasViews.internalFindViewById(R.id.assigneeDisplayName);
        createTime = (TextView) hasViews.internalFindViewById(R.id.createTime);
        taskId = (TextView) hasViews.internalFindViewById(R.id.taskId);
        textOverview = (TextView) hasViews.internalFindViewById(R.id.textOverview);
        outOverview = (LinearLayout) hasViews.internalFindViewById(R.id.outOverview);
        // outItem is not kept in a field and is looked up only to attach the click listener; if
        // the layout has no view with that id, the null check skips it.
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
