/*
 * Builds a BookTagItem from code by inflating R.layout.item_book_tag into itself and binding its
 * title view once the layout exists. Callers use build and then initView.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookTagItem_
    extends BookTagItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so that repeated onFinishInflate calls add no second copy of the
     * layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BookTagItem_(Context context) {
        super(context);
        init_();
    }

    public static BookTagItem build(Context context) {
        BookTagItem_ instance = new BookTagItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_book_tag, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier, which is swapped in for the call and then
        // swapped back out.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged right after inflation, so title is null before build
        // completes.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
    }

}
