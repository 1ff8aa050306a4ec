/*
 * Inflates item_dept_pos into a DeptPosItem. build constructs the view and calls onFinishInflate,
 * which inflates the layout once, guarded by alreadyInflated_. Because this class implements only
 * HasViews, init_ registers no listener, so the notifier has nothing to call and no child views
 * are bound.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeptPosItem_
        extends DeptPosItem
        implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeptPosItem_(Context context) {
        super(context);
        init_();
    }

    public static DeptPosItem build(Context context) {
        DeptPosItem_ instance = new DeptPosItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_dept_pos, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
