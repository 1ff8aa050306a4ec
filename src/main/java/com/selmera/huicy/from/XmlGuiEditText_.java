/*
 * A subclass that registers itself as a listener on its own notifier from either constructor. When
 * build calls onFinishInflate, the layout is inflated once and onViewChanged finds both views by
 * id.
 */
package com.selmera.huicy.from;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the edit layout and binds label and editText. Create it through build()
 * so initView finds the views.
 */
public final class XmlGuiEditText_ extends XmlGuiEditText
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public XmlGuiEditText_(Context context) {
        super(context);
        init_();
    }

    public XmlGuiEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static XmlGuiEditText build(Context context) {
        XmlGuiEditText_ instance = new XmlGuiEditText_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The notification runs right after inflation, so the views exist when onViewChanged looks
        // them up.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.xml_gui_edit_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after registering, so only this view's notifier keeps
        // the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static XmlGuiEditText build(Context context, AttributeSet attrs) {
        XmlGuiEditText_ instance = new XmlGuiEditText_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks either id, the field stays null and initView will throw.
        label = (TextView) hasViews.internalFindViewById(R.id.label);
        editText = (EditText) hasViews.internalFindViewById(R.id.editText);
    }

}
