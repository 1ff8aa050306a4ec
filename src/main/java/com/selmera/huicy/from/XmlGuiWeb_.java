/*
 * Builds an XmlGuiWeb from the xml_gui_web layout and binds its webView field. The constructor
 * registers this instance on its own notifier. onFinishInflate inflates the layout once and fires
 * the notifier, which calls onViewChanged to look up the WebView by id. build runs these steps for
 * a view made in code, so webView is set before build returns.
 */
package com.selmera.huicy.from;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XmlGuiWeb_
  extends XmlGuiWeb
  implements HasViews, OnViewChangedListener
{

    /**
     * Stops repeat onFinishInflate calls from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public XmlGuiWeb_(Context context) {
        super(context);
        init_();
    }

    public static XmlGuiWeb build(Context context) {
        XmlGuiWeb_ instance = new XmlGuiWeb_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The inflate must come before the notify, or onViewChanged would find no WebView
            // child and leave webView null.
            inflate(getContext(), R.layout.xml_gui_web, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
    }

}
