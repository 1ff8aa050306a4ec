/*
 * Adds layout and binding to HScrollItem: build constructs the row, inflates
 * R.layout.item_h_scroll once, then sets outCont from that layout. The constructor registers this
 * object on a private notifier. onFinishInflate fires that notifier right after inflating, and the
 * notifier then calls onViewChanged.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HScrollItem_
    extends HScrollItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HScrollItem_(Context context) {
        super(context);
        init_();
    }

    public static HScrollItem build(Context context) {
        HScrollItem_ instance = new HScrollItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_h_scroll, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call uses the current notifier, so this object's own notifier is
        // swapped in only for the call and the old one is put back.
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
        outCont = ((LinearLayout) hasViews.internalFindViewById(R.id.outCont));
    }

}
