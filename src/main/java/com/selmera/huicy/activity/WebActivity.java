/*
 * Downloads an HTML article from the ossUrl extra, rewrites it so images fit the screen, and shows
 * it in a WebView under the title extra. onCreate starts an asynchronous OkHttp GET; the response
 * body goes through getNewData, a literal attribute removal and, on large screens, font-size
 * remapping before initView loads it with the app's base URL. When an id extra is present,
 * initView also posts it to the articleIsRead and articleAttachments endpoints, both answered by
 * callBack, and an accepted attachment list reveals the right button, which opens FileActivity_
 * with the attachments.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.luck.picture.lib.tools.ScreenUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebActivity extends BaseActivity {
    LinearLayout right;
    WebView webView;
    TextView title;
    Context context;
    Intent intent;
    /**
     * Attachment list from the articleAttachments response; null until that response arrives.
     */
    JSONArray array;
    AVLoadingIndicatorView avi;

    void onCreate() {
        intent = getIntent();
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        // The ossUrl extra must be present. OkHttp rejects a null URL. A relative one is on the base URL.
        Request.Builder requestBuilder = new Request.Builder().url(PublicUtil.imgurl(context, intent.getStringExtra("ossUrl"))).get();
        // The request runs asynchronously, so onCreate returns before any content is shown.
        PublicUtil.okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp calls onFailure off the main thread, so the toast is posted to the UI
                // thread.
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PublicUtil.toast(context, "连接超时");
                    }
                });
                PublicUtil.logd(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls this for any HTTP status, so an error page body would be processed
                // like an article; string() reads the whole body.
                String data = response.body().string();
                data = WebActivity.this.getNewData(data);
                // The literal attribute text max-width="1080px" is removed wherever it occurs.
                data = data.replaceAll("max-width=\"1080px\"", "");
                if (QuanStatic.largeScreen) {
                    // Example: a style font-size:14px becomes font-size:30px and 20px becomes
                    // 40px; the replacements run in order on every matching substring.
                    data = data.replaceAll("14px", "30px")
                            .replaceAll("12px", "30px")
                            .replaceAll("18px", "30px")
                            .replaceAll("26px", "40px")
                            .replaceAll("20px", "40px");
                }
                WebActivity.this.initView(data);
            }
        });
    }

    void initView(String data) {
        title.setText(intent.getStringExtra("title"));
        // Relative links in the article resolve against the base URL.
        webView.loadDataWithBaseURL(OtherUtil.getBaseUrl(context), data, "text/html", "utf-8", null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置js可用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);   //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21表示5.0
            // 允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished load hides the loading indicator.
                avi.hide();
                super.onPageFinished(view, url);
            }
        });
        // Both requests are sent only when PublicUtil.ckSt accepts the id extra; without them
        // array stays null and callBack never runs.
        if (PublicUtil.ckSt(intent.getStringExtra("id"))) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("articleId", intent.getStringExtra("id"));
            OkHttpUtil.syncDataPostRequestBody(this, "articleIsRead", "/rs/android/cms/articleIsRead", jsonObject, callBack);

            JSONObject attachments = new JSONObject();
            attachments.put("articleId", intent.getStringExtra("id"));
            OkHttpUtil.syncDataPostRequestBody(this, "articleAttachments", "/rs/android/cms/articleAttachments", attachments, callBack);
        }
    }

    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject jsonObject) {
            // A non-200 code from either request shows the server message; a 200 from
            // articleIsRead changes nothing here.
            if (200 == jsonObject.getIntValue("code")) {
                if ("articleAttachments".equals(jsonObject.getString("origin"))) {
                    array = JSONArray.parseArray(jsonObject.getString("data"));
                    // If PublicUtil.ckSt rejects the parsed array, the button is hidden.
                    if (PublicUtil.ckSt(array)) {
                        right.setVisibility(View.VISIBLE);
                    } else {
                        right.setVisibility(View.GONE);
                    }
                }
            } else {
                PublicUtil.toast(context, jsonObject.getString("message"));
            }
        }
    };

    private void imgReset() {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img');" +
                " for(var i=0;i<objs.length;i++)  " +
                "{"
                + "var img = objs[i];   " +
                "    img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(String html) {

        }
    }

    void right() {
        Intent intent = new Intent(context, FileActivity_.class);
        intent.putExtra("origin", "web");
        intent.putExtra("data", array.toJSONString());
        startActivity(intent);
    }

    /**
     * 处理webview中的图片自适应
     */
    private String getNewData(String data) {
        Document doc = Jsoup.parse(data);
        Elements elements = doc.select("p:has(img)");//找到有图片的p标签
        // Example: a 1080-pixel-wide screen gives each image-holding p tag width="1080px" and
        // height="auto".
        String width = ScreenUtils.getScreenWidth(context) + "px";
        for (Element element : elements) {
            element.attr("width", width).attr("height", "auto");
        }
        //循环遍历该页面中所有的IMG标签
        for (Element ele : doc.select("img")) {
            // Every img gets width 100%, and its style attribute is replaced outright, dropping
            // any inline styles it had.
            ele.attr("width", "100%").attr("height", "auto");
            ele.attr("style", "width:100%;height:auto");
        }
        // Jsoup's Document.toString gives the whole document, with html, head and body added when
        // the fetched fragment lacked them.
        return doc.toString();
    }

    void left() {
        finish();
    }
}
