/*
 * Inflates item_feedback into a FeedbackItem row, binds its advisorName, advisorDept,
 * advisorPosition, createTime and hasRead views, and routes taps on outItem to outItem(). build
 * constructs the row, which registers with its own notifier in the constructor, then runs
 * onFinishInflate so every field is set before initView fills it.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.flyco.roundview.RoundTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackItem_ extends FeedbackItem implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeedbackItem_(Context context) {
        super(context);
        init_();
    }

    public static FeedbackItem build(Context context) {
        FeedbackItem_ instance = new FeedbackItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // alreadyInflated_ makes inflation happen once even when onFinishInflate is called more
        // than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_feedback, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current, and it is put back after
        // registering so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        advisorName = (TextView) hasViews.internalFindViewById(R.id.advisorName);
        advisorDept = (TextView) hasViews.internalFindViewById(R.id.advisorDept);
        advisorPosition = (TextView) hasViews.internalFindViewById(R.id.advisorPosition);
        createTime = (TextView) hasViews.internalFindViewById(R.id.createTime);
        hasRead = (RoundTextView) hasViews.internalFindViewById(R.id.hasRead);
        // A layout with no outItem view means no tap handling rather than an error.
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
