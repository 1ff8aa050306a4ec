/*
 * Binds WorkMenuItem's fields to R.layout.item_work_menu. build constructs the view, whose
 * constructor registers it on its own notifier, and then calls onFinishInflate. That inflates the
 * layout once and makes the notifier call onViewChanged, which looks up the four child views and
 * sends taps on outItem to the inherited outItem method. initView reads outItem's layout params,
 * so it can only run after build has bound them.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.jcminarro.roundkornerlayout.RoundKornerLinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkMenuItem_ extends WorkMenuItem implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WorkMenuItem_(Context context) {
        super(context);
        init_();
    }

    public static WorkMenuItem build(Context context) {
        WorkMenuItem_ instance = new WorkMenuItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children must be attached before notifying, because onViewChanged finds them by
            // id.
            inflate(getContext(), R.layout.item_work_menu, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this instance's notifier the current one so that the registration lands on
        // it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatch with the layout's view type fails at the assignment in
        // onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // outItem is stored because initView resizes and hides it as well as using it for the
        // click listener.
        outItem = (LinearLayout) hasViews.internalFindViewById(R.id.outItem);
        layout = (RoundKornerLinearLayout) hasViews.internalFindViewById(R.id.layout);
        image = (ImageView) hasViews.internalFindViewById(R.id.image);
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        if (outItem != null) {
            outItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    outItem();
                }
            });
        }
    }
}
