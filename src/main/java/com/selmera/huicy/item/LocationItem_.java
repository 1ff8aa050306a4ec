/*
 * Adds layout and binding to LocationItem: build creates the row, inflates R.layout.item_location
 * once, then sets time, location and description from that layout. The constructor registers this
 * object on a private notifier. onFinishInflate fires that notifier after inflating, which calls
 * onViewChanged. LocationItem.initView writes to all three fields, so it needs an instance from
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

public final class LocationItem_
    extends LocationItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocationItem_(Context context) {
        super(context);
        init_();
    }

    public static LocationItem build(Context context) {
        LocationItem_ instance = new LocationItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Keeps inflation to a single pass even if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets the current notifier, so this object's notifier is
        // installed for the call and the previous one restored.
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
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        location = ((TextView) hasViews.internalFindViewById(R.id.location));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
    }

}
