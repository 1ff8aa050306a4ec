/*
 * Builds an XmlGuiLabel from the xml_gui_label layout and binds its child views to the parent's
 * fields. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate then inflates the layout and fires that notifier, which calls onViewChanged to
 * look up label, txtBox, items and txtBoxMax by id. The build methods run the same steps for views
 * made in code, so the fields are set before build returns.
 */
package com.selmera.huicy.from;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XmlGuiLabel_
  extends XmlGuiLabel
  implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call skips the inflate and the notify and does
     * not add a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public XmlGuiLabel_(Context context) {
        super(context);
        init_();
    }

    public XmlGuiLabel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static XmlGuiLabel build(Context context) {
        XmlGuiLabel_ instance = new XmlGuiLabel_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.xml_gui_label, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches this listener to
        // it, then puts back the previous notifier so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the caller's target type, so an id bound to a view of
        // another type fails at the caller's cast, not here.
        return ((T) findViewById(id));
    }

    public static XmlGuiLabel build(Context context, AttributeSet attrs) {
        XmlGuiLabel_ instance = new XmlGuiLabel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label = ((TextView) hasViews.internalFindViewById(R.id.label));
        txtBox = ((TextView) hasViews.internalFindViewById(R.id.txtBox));
        items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
        txtBoxMax = ((TextView) hasViews.internalFindViewById(R.id.txtBoxMax));
    }

}
