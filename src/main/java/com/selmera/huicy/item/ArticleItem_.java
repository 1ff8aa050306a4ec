/*
 * Builds an ArticleItem from the item_article layout, binds its fields and wires the row click to
 * outItem. The constructor registers this instance with its own notifier. onFinishInflate inflates
 * the layout once and fires the notifier, which calls onViewChanged to look up publishTime, title
 * and isRead and to attach the click listener. build runs these steps for a view made in code, so
 * the fields are set before initView is called.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.jcminarro.roundkornerlayout.RoundKornerLinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleItem_
  extends ArticleItem
  implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate, so a repeat onFinishInflate neither adds a second layout nor attaches a
     * second set of listeners.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleItem_(Context context) {
        super(context);
        init_();
    }

    public static ArticleItem build(Context context) {
        ArticleItem_ instance = new ArticleItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_article, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes the static register call target this instance's notifier, and the restore
        // leaves other views' notifiers as they were.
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
        publishTime = ((TextView) hasViews.internalFindViewById(R.id.publishTime));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        isRead = ((RoundKornerLinearLayout) hasViews.internalFindViewById(R.id.isRead));
        // The click listener is attached only when the layout has an outItem view, so without it
        // the row cannot open.
        View view_outItem = hasViews.internalFindViewById(R.id.outItem);
        if (view_outItem != null) {
            view_outItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ArticleItem_.this.outItem();
                }

            });
        }
    }

}
