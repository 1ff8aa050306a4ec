/*
 * Builds an XmlGuiPickOne from the xml_gui_pick_one layout and binds its label and spinner fields.
 * The constructors register the instance with a private notifier. onFinishInflate inflates the
 * layout once and fires that notifier, and the notifier calls onViewChanged to fill the fields.
 * Either build method runs these steps for a view made in code, so callers can go straight to
 * initView.
 */
package com.selmera.huicy.from;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XmlGuiPickOne_
  extends XmlGuiPickOne
  implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate in onFinishInflate, so calling it a second time does not add a second
     * copy of the layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public XmlGuiPickOne_(Context context) {
        super(context);
        init_();
    }

    public XmlGuiPickOne_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate directly because no layout inflater does so for a view built in code,
     * and without it label and spinner stay null.
     */
    public static XmlGuiPickOne build(Context context) {
        XmlGuiPickOne_ instance = new XmlGuiPickOne_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.xml_gui_pick_one, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored right after registering, so only this instance's
        // notifier holds this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static XmlGuiPickOne build(Context context, AttributeSet attrs) {
        XmlGuiPickOne_ instance = new XmlGuiPickOne_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, and the field then stays
        // null.
        label = ((TextView) hasViews.internalFindViewById(R.id.label));
        spinner = ((Spinner) hasViews.internalFindViewById(R.id.spinner));
    }

}
