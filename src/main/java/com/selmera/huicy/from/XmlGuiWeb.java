package com.selmera.huicy.from;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selmera.huicy.R;
import com.selmera.huicy.activity.FormActivity;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * An html form field: a page in a WebView whose inputs FormActivity reads at submit through
 * getInputValueN() (or getInputValue(), which answers through window.android.onRes).
 */
@SuppressLint({"ViewConstructor", "SetJavaScriptEnabled", "JavascriptInterface"})
@EViewGroup(R.layout.xml_gui_web)
public class XmlGuiWeb extends LinearLayout {
    @ViewById
    WebView webView;

    FormActivity activity;

    public XmlGuiWeb(Context context) {
        super(context);
    }

    /**
     * context must be the FormActivity. The page is value, else options: an http(s) address, a
     * path on the server, or the html itself.
     */
    public void initView(Context context, String name, String type, String label, String options, String value) {
        activity = (FormActivity) context;
        // FormActivity.btnJxsj evaluates the page's script through this field.
        activity.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(activity, "android");
        webView.setWebViewClient(new WebViewClient());

        String baseUrl = OtherUtil.getBaseUrl(context);
        String page = PublicUtil.ckSt(value) ? value : PublicUtil.unescape(options);
        if (page.startsWith("http")) {
            webView.loadUrl(page);
        } else if (page.startsWith("/")) {
            webView.loadUrl(baseUrl + page);
        } else {
            webView.loadDataWithBaseURL(baseUrl, page, "text/html", "utf-8", null);
        }
    }

    public String getValue() {
        return "";
    }
}
