/*
 * Builds an AssRepairMyItem from the item_ass_repair_my layout and binds its four TextView fields.
 * The constructor registers this instance with its own notifier. onFinishInflate inflates the
 * layout once and fires that notifier, which calls onViewChanged to look up handlemanName,
 * applydate, repaircontent and createdate by id. build runs these steps for a view made in code,
 * so all four fields are set before a caller's initView writes to them.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssRepairMyItem_
  extends AssRepairMyItem
  implements HasViews, OnViewChangedListener
{

    /**
     * Makes the inflate in onFinishInflate happen at most once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AssRepairMyItem_(Context context) {
        super(context);
        init_();
    }

    public static AssRepairMyItem build(Context context) {
        // Calls onFinishInflate by hand, since nothing else does for a view made in code.
        AssRepairMyItem_ instance = new AssRepairMyItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_ass_repair_my, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Register only while this instance's notifier is installed, then restore the previous
        // one.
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
        // An id missing from the layout leaves its field null, and initView would then throw when
        // it sets that text.
        handlemanName = ((TextView) hasViews.internalFindViewById(R.id.handlemanName));
        applydate = ((TextView) hasViews.internalFindViewById(R.id.applydate));
        repaircontent = ((TextView) hasViews.internalFindViewById(R.id.repaircontent));
        createdate = ((TextView) hasViews.internalFindViewById(R.id.createdate));
    }

}
