/*
 * A subclass that inflates xml_gui_pick_chose into the field, binds label, value and items, and
 * wires the outItem tap to outItem. Construction registers the instance as a listener on its own
 * notifier. build then calls onFinishInflate, which inflates once and fires onViewChanged to bind
 * the views. The two methods marked @UiThread are overridden to post their work through
 * UiThreadExecutor.
 */
package com.selmera.huicy.from;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XmlGuiChose_ extends XmlGuiChose
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate, such as one from XML inflation after build, from adding the
     * layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public XmlGuiChose_(Context context) {
        super(context);
        init_();
    }

    public XmlGuiChose_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static XmlGuiChose build(Context context) {
        XmlGuiChose_ instance = new XmlGuiChose_(context);
        // Without this call no views are bound, and initView would fail on label.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.xml_gui_pick_chose, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current only while registering, then restores the previous
        // one so other views keep their own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static XmlGuiChose build(Context context, AttributeSet attrs) {
        XmlGuiChose_ instance = new XmlGuiChose_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label = (TextView) hasViews.internalFindViewById(R.id.label);
        value = (TextView) hasViews.internalFindViewById(R.id.value);
        items = (LinearLayout) hasViews.internalFindViewById(R.id.items);
        View view_outItem = hasViews.internalFindViewById(R.id.outItem);
        // The tap handler is attached only if the layout contains outItem.
        if (view_outItem != null) {
            view_outItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outItem();
                }
            });
        }
    }

    @Override
    void updateItemsView() {
        // Hands the rebuild to UiThreadExecutor with no delay so that row views change on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                XmlGuiChose_.super.updateItemsView();
            }
        }, 0L);
    }

    @Override
    void updateValue(final String text) {
        // Same hand-off for the text update requested by the "outTree" result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                XmlGuiChose_.super.updateValue(text);
            }
        }, 0L);
    }

}
