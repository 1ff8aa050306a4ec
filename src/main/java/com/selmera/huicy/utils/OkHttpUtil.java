/*
 * Sends the app's HTTP requests through OkHttp and turns each reply into a JSONObject handed to a
 * CallBack's slove method. Every request carries a sessionId header read from OtherUtil. The POST
 * variants put the base URL in front of relative paths and do nothing when NetworkUtil reports no
 * network. Each reply passes the same checks in order: PublicUtil.ckSt on the raw body, then
 * PublicUtil.isJson, then, for POST only, the JSON "code" field. There 200 reaches the callback,
 * 402 clears the login through jumpLogin, and any other value is shown and logged. Transport and
 * parse failures are logged through showErrorMessage under codes 1000 to 1002, and all methods
 * share the static PublicUtil.okHttpClient.
 */
package com.selmera.huicy.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.MyApplication;
import com.selmera.huicy.activity.LoginActivity_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * Holds only static methods and no fields of its own; the client lives in PublicUtil and the
 * session id in OtherUtil.
 */
public class OkHttpUtil {

    //Get用同步数据
    public static void syncDataGet(Activity activity, String origin, String url, JSONObject params, CallBack callBack) {
        // Each GET puts a new client in the shared static field, so any later POST that reads
        // PublicUtil.okHttpClient uses this client as well.
        PublicUtil.okHttpClient = new OkHttpClient();
        PublicUtil.logd("url: " + url + "?" + PublicUtil.jsonToString(params));
        // The url is used as given, with no base URL in front, so callers must pass a full
        // address; OkHttp's Request.Builder.url throws IllegalArgumentException for a string it
        // cannot parse as an HTTP or HTTPS URL.
        Request.Builder requestBuilder = new Request.Builder()
                .url(url + "?" + PublicUtil.jsonToString(params)).get();
        // The session id is read from OtherUtil on every call rather than cached here, so each
        // request carries whatever is stored at that moment.
        requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(activity));

        // enqueue returns at once; OkHttp runs the call on its own thread pool and calls back on
        // those threads, which is why the reply is posted to the UI thread below.
        PublicUtil.okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PublicUtil.dismissWaitingDialog();
                // Code 1000 marks a call that produced no response at all, such as a failed
                // connection or a timeout; this overload only logs it and shows nothing.
                showErrorMessage(activity, 1000, url, params);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, because string() does network
                // I/O and a body can be consumed only once; the lambda below only sees the
                // finished text.
                String result = response.body().string();
                activity.runOnUiThread(() -> {
                    // GET replies skip the code check that the POST methods make, so any body that
                    // passes ckSt and isJson goes to the callback whatever its code field holds;
                    // the waiting dialog is not dismissed on this path.
                    if (PublicUtil.ckSt(result)) {
                        if (PublicUtil.isJson(result)) {
                            JSONObject jsonObj = JSONObject.parseObject(result);
                            // origin lets one callback shared by several requests tell which
                            // request replied; put overwrites any origin field the server sent.
                            jsonObj.put("origin", origin);
                            callBack.slove(jsonObj);
                        } else {
                            // Code 1002: the body passed ckSt but is not JSON.
                            showErrorMessage(activity, 1002, url, params);
                        }
                    } else {
                        // Code 1001: PublicUtil.ckSt rejected the body text.
                        showErrorMessage(activity, 1001, url, params);
                    }
                });
            }

        });
    }
    /**
     * Same request as the Activity overload but without the URL log, and the reply is handled
     * directly on OkHttp's callback thread, since a plain Context has no runOnUiThread; the
     * callback therefore runs off the UI thread.
     */
    public static void syncDataGet(Context context, String origin, String url, JSONObject params, CallBack callBack) {
        PublicUtil.okHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url + "?" + PublicUtil.jsonToString(params)).get();
        requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(context));

        PublicUtil.okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PublicUtil.dismissWaitingDialog();
                showErrorMessage(context, 1000, url, params);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (PublicUtil.ckSt(result)) {
                    if (PublicUtil.isJson(result)) {
                        JSONObject jsonObj = JSONObject.parseObject(result);
                        jsonObj.put("origin", origin);
                        callBack.slove(jsonObj);
                    } else {
                        showErrorMessage(context, 1002, url, params);
                    }
                } else {
                    showErrorMessage(context, 1001, url, params);
                }
            }

        });
    }

    //使用RequestBody传递参数
    public static void syncDataPostRequestBody(Activity activity, String origin, String url, JSONObject params, CallBack callBack) {
        // With no network the method returns without sending and without calling back, so nothing
        // here dismisses a waiting dialog in that case.
        if (NetworkUtil.checkNetwork(activity)) {
            String u = url;
            // Any url that contains "http" anywhere is used as is, and any other url gets the base
            // URL in front. For example, "/rs/android/oss/getSign" becomes the base URL followed
            // by that path, while a path such as "/httpx" would be left without the base URL.
            if (url.indexOf("http") == -1) {
                u =  OtherUtil.getBaseUrl(activity) + url;
            }
            // A final copy is needed because the anonymous classes and lambdas below capture it.
            final String finalUrl = u;

            // A hand-built body is used instead of FormBody: params are flattened into one string
            // by PublicUtil.mapToString and sent with the content type below, so the server gets
            // raw text rather than form fields.
            RequestBody requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/x-markdown; charset=utf-8");
                }
                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // OkHttp calls writeTo while it sends the body, so params are read at send
                    // time, not when this method runs. The map is rebuilt on each write, each
                    // value is turned into a String by PublicUtil.cnSt, and because HashMap keeps
                    // no order the fields may appear in any order.
                    Map<String, String> map = new HashMap<>();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        map.put(entry.getKey(), PublicUtil.cnSt(entry.getValue()));
                    }
                    sink.writeUtf8(PublicUtil.mapToString(map));
                }
            };

            Request.Builder requestBuilder = new Request.Builder()
                    .url(finalUrl)
                    .post(requestBody);
            requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(activity));


            // Unlike the GET methods, this uses PublicUtil.okHttpClient as it stands, so a client
            // must already be assigned there before the first POST.
            PublicUtil.okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                   PublicUtil.dismissWaitingDialog();
                   showErrorMessage(activity, 1000, finalUrl, params);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    // The reply is handled on the UI thread because the callback and the error
                    // dialog touch views.
                    activity.runOnUiThread(() -> {
                        // The try also covers the callback, so an exception thrown inside slove is
                        // printed and swallowed; finally dismisses the waiting dialog whichever
                        // branch ran.
                        try {
                            if (PublicUtil.ckSt(result)) {
                                if (PublicUtil.isJson(result)) {
                                    JSONObject jsonObj = JSONObject.parseObject(result);
                                    // code is a field in the JSON body, not the HTTP status.
                                    // fastjson's getIntValue gives 0 when the field is missing,
                                    // which falls through to the error branch.
                                    if (200 == jsonObj.getIntValue("code")) {
                                        jsonObj.put("origin", origin);
                                        callBack.slove(jsonObj);
                                    } else if (402 == jsonObj.getIntValue("code")) {
                                        // A 402 means the session is no longer valid: jumpLogin
                                        // clears the stored login, and the callback is not called.
                                        jumpLogin(activity, finalUrl, params);
                                    } else {
                                        // Any other code shows the server's message in a dialog
                                        // and logs it under that same code; for example, code 500
                                        // with message "x" shows "x" and is saved with code 500.
                                        showErrorMessage(activity, jsonObj.getIntValue("code"), jsonObj.getString("message"), finalUrl, params);
                                    }
                                } else {
                                    showErrorMessage(activity, 1002, finalUrl, params);
                                }
                            } else {
                                showErrorMessage(activity, 1001, finalUrl, params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            PublicUtil.dismissWaitingDialog();
                        }
                    });
                }

            });
        }
    }
    /**
     * Paging variant for a TwinklingRefreshLayout. No origin is added to the reply, and every
     * outcome, including no network, ends with PublicUtil.finishRefresh and the request's pageNo,
     * which is 0 when params has none.
     */
    public static void syncDataPostRequestBody(Activity activity, TwinklingRefreshLayout refreshLayout, String url, JSONObject params, CallBack callBack) {
        if (NetworkUtil.checkNetwork(activity)) {
            String u = url;
            if (url.indexOf("http") == -1) {
                u =  OtherUtil.getBaseUrl(activity) + url;
            }
            final String finalUrl = u;

            RequestBody requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/x-markdown; charset=utf-8");
                }
                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    Map<String, String> map = new HashMap<>();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        map.put(entry.getKey(), PublicUtil.cnSt(entry.getValue()));
                    }
                    sink.writeUtf8(PublicUtil.mapToString(map));
                }
            };

            Request.Builder requestBuilder = new Request.Builder()
                    .url(finalUrl)
                    .post(requestBody);
            requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(activity));


            PublicUtil.okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The refresh is ended before the error is logged, so the layout leaves its
                    // loading state even though no callback will run.
                    PublicUtil.finishRefresh(refreshLayout, params.getIntValue("pageNo"));
                    PublicUtil.dismissWaitingDialog();
                    showErrorMessage(activity, 1000, finalUrl, params);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();

                    activity.runOnUiThread(() -> {
                        try {
                            if (PublicUtil.ckSt(result)) {
                                if (PublicUtil.isJson(result)) {
                                    JSONObject jsonObj = JSONObject.parseObject(result);
                                    if (200 == jsonObj.getIntValue("code")) {
                                        // No origin is put on this path, so the caller tells
                                        // replies apart only by which callback it passed.
                                        callBack.slove(jsonObj);
                                    } else if (402 == jsonObj.getIntValue("code")) {
                                        jumpLogin(activity, finalUrl, params);
                                    } else {
                                        showErrorMessage(activity, jsonObj.getIntValue("code"), jsonObj.getString("message"), finalUrl, params);
                                    }
                                } else {
                                    showErrorMessage(activity, 1002, finalUrl, params);
                                }
                            } else {
                                showErrorMessage(activity, 1001, finalUrl, params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            // The refresh ends after the callback has run, whatever the outcome,
                            // and then the waiting dialog is dismissed.
                            PublicUtil.finishRefresh(refreshLayout, params.getIntValue("pageNo"));
                            PublicUtil.dismissWaitingDialog();
                        }
                    });
                }

            });
        } else {
            // With no network the refresh and the dialog are closed at once, because no reply will
            // ever arrive.
            PublicUtil.finishRefresh(refreshLayout, params.getIntValue("pageNo"));
            PublicUtil.dismissWaitingDialog();
        }
    }
    /**
     * Context variant of the body POST. The whole reply handling, including jumpLogin, the error
     * dialog and the callback, runs on OkHttp's callback thread, because a Context cannot post to
     * the UI thread.
     */
    public static void syncDataPostRequestBody(Context context, String origin, String url, JSONObject params, CallBack callBack) {
        if (NetworkUtil.checkNetwork(context)) {
            String u = url;
            if (url.indexOf("http") == -1) {
                u =  OtherUtil.getBaseUrl(context) + url;
            }
            final String finalUrl = u;

            RequestBody requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/x-markdown; charset=utf-8");
                }
                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    Map<String, String> map = new HashMap<>();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        map.put(entry.getKey(), PublicUtil.cnSt(entry.getValue()));
                    }
                    sink.writeUtf8(PublicUtil.mapToString(map));
                }
            };

            Request.Builder requestBuilder = new Request.Builder()
                    .url(finalUrl)
                    .post(requestBody);
            requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(context));


            PublicUtil.okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    PublicUtil.dismissWaitingDialog();
                    showErrorMessage(context, 1000, finalUrl, params);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        if (PublicUtil.ckSt(result)) {
                            if (PublicUtil.isJson(result)) {
                                JSONObject jsonObj = JSONObject.parseObject(result);
                                if (200 == jsonObj.getIntValue("code")) {
                                    jsonObj.put("origin", origin);
                                    callBack.slove(jsonObj);
                                } else if (402 == jsonObj.getIntValue("code")) {
                                    jumpLogin(context, finalUrl, params);
                                } else {
                                    showErrorMessage(context, jsonObj.getIntValue("code"), jsonObj.getString("message"), finalUrl, params);
                                }
                            } else {
                                showErrorMessage(context, 1002, finalUrl, params);
                            }
                        } else {
                            showErrorMessage(context, 1001, finalUrl, params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        PublicUtil.dismissWaitingDialog();
                    }
                }

            });
        }
    }

    /**
     * Form-encoded POST: params become FormBody fields through PublicUtil.builderToString. The
     * URL, network and reply handling match the body-based POST.
     */
    public static void syncDataPost(Activity activity, String origin, String url, JSONObject params, CallBack callBack) {
        if (NetworkUtil.checkNetwork(activity)) {
            //RequestBody可以是FormBody也可以是MultipartBody
            FormBody.Builder formBuilder = new FormBody.Builder();
            // builderToString returns a builder, and that returned builder replaces the one
            // created above before build() is called.
            formBuilder = PublicUtil.builderToString(formBuilder, params);
            String u = url;
            if (url.indexOf("http") == -1) {
                u =  OtherUtil.getBaseUrl(activity) + url;
            }
            final String finalUrl = u;
            // Only the url is logged: the params travel in the POST body and may hold a password.
            PublicUtil.logd(finalUrl);
            Request.Builder requestBuilder = new Request.Builder()
                    .url(finalUrl)
                    .post(formBuilder.build());
            requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(activity));

            PublicUtil.okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // This runs on the worker thread; the waiting dialog is closed on the UI thread.
                    PublicUtil.dismissWaitingDialog();
                    showErrorMessage(activity, 1000, finalUrl, params);
                    // The exception text is logged only after the error entry has been saved.
                    PublicUtil.logd(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    activity.runOnUiThread(() -> {
                        try {
                            if (PublicUtil.ckSt(result)) {
                                if (PublicUtil.isJson(result)) {
                                    JSONObject jsonObj = JSONObject.parseObject(result);
                                    if (200 == jsonObj.getIntValue("code")) {
                                        jsonObj.put("origin", origin);
                                        callBack.slove(jsonObj);
                                    } else if (402 == jsonObj.getIntValue("code")) {
                                        jumpLogin(activity, finalUrl, params);
                                    } else {
                                        showErrorMessage(activity, jsonObj.getIntValue("code"), jsonObj.getString("message"), finalUrl, params);
                                    }
                                } else {
                                    showErrorMessage(activity, 1002, finalUrl, params);
                                }
                            } else {
                                showErrorMessage(activity, 1001, finalUrl, params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            PublicUtil.dismissWaitingDialog();
                        }
                    });
                }

            });
        }
    }

    /**
     * Form-encoded paging variant. It differs from the body version in that nothing is done when
     * the network check fails, so the refresh is not ended in that case.
     */
    public static void syncDataPost(Activity activity, TwinklingRefreshLayout refreshLayout, String url, JSONObject params, CallBack callBack) {
        if (NetworkUtil.checkNetwork(activity)) {
            //RequestBody可以是FormBody也可以是MultipartBody
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder = PublicUtil.builderToString(formBuilder, params);
            String u = url;
            if (url.indexOf("http") == -1) {
                u =  OtherUtil.getBaseUrl(activity) + url;
            }
            final String finalUrl = u;
            // Writes the url and the form fields to the log with a "?" between them so they are
            // easy to read there; the request itself still sends the fields in the POST body.
            PublicUtil.logd(finalUrl + "?" + PublicUtil.builderToString(formBuilder));
            Request.Builder requestBuilder = new Request.Builder()
                    .url(finalUrl)
                    .post(formBuilder.build());
            requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(activity));

            PublicUtil.okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    PublicUtil.finishRefresh(refreshLayout, params.getIntValue("pageNo"));
                    PublicUtil.dismissWaitingDialog();
                    showErrorMessage(activity, 1000, finalUrl, params);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    activity.runOnUiThread(() -> {
                        try {
                            if (PublicUtil.ckSt(result)) {
                                if (PublicUtil.isJson(result)) {
                                    JSONObject jsonObj = JSONObject.parseObject(result);
                                    if (200 == jsonObj.getIntValue("code")) {
                                        callBack.slove(jsonObj);
                                    } else if (402 == jsonObj.getIntValue("code")) {
                                        jumpLogin(activity, finalUrl, params);
                                    } else {
                                        showErrorMessage(activity, jsonObj.getIntValue("code"), jsonObj.getString("message"), finalUrl, params);
                                    }
                                } else {
                                    showErrorMessage(activity, 1002, finalUrl, params);
                                }
                            } else {
                                showErrorMessage(activity, 1001, finalUrl, params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            PublicUtil.finishRefresh(refreshLayout, params.getIntValue("pageNo"));
                            PublicUtil.dismissWaitingDialog();
                        }
                    });
                }

            });
        }
    }
    //登录失效：清除登录信息并跳转登录页
    public static void jumpLogin(Context context, String url, JSONObject params) {
        // Resets the in-memory user and overwrites the stored alias, user info and session id with
        // empty strings, before the toast and the log.
        QuanStatic.user = null;
        OtherUtil.setAlias(context, "");
        OtherUtil.updateUserInfo(context, "");
        OtherUtil.updateSessionId(context, "");

        // The toast tells the user the login has expired and asks them to log in again.
        PublicUtil.toast(context, "登录失效,请从新登录");

        JSONObject jo = new JSONObject();
        jo.put("url", url);
        jo.put("message", "登录失效,请从新登录");
        jo.put("params", params);
        // The entry is logged under code 1003, apart from the codes 1000 to 1002 that
        // showErrorMessage uses for transport problems.
        OtherUtil.saveLogs(context, 1003, jo.toJSONString());
        // The login screen starts only when MyApplication.count is above zero; otherwise the login
        // data is still cleared and the entry logged, but no screen opens.
        if (MyApplication.count > 0) {
            LoginActivity_.intent(context).start();
        }
    }
    // 记录请求错误日志
    public static void showErrorMessage(Context context, int code, String url, JSONObject params) {
        // Fixed text for the three transport codes, and any other code keeps an empty message.
        // This overload only logs and shows no dialog.
        String message = "";
        if (code == 1000) {
            message = "网关超时504";
        } else if (code == 1001) {
            message = "无内容204";
        } else if (code == 1002) {
            message = "非法字符串608";
        }
        JSONObject jo = new JSONObject();
        jo.put("url", url);
        jo.put("message", message);
        jo.put("params", params);
        // The log entry is JSON text with the url, message and params fields, such as
        // {"url":"...","message":"...","params":{...}}.
        OtherUtil.saveLogs(context, code, jo.toJSONString());
    }
    /**
     * Used for errors reported by the server: the server's message is shown in a dialog first,
     * then logged in the same url, message and params layout.
     */
    public static void showErrorMessage(Context context, int code, String message, String url, JSONObject params) {
        PublicUtil.showDialogMessage(context, message);
        JSONObject jo = new JSONObject();
        jo.put("url", url);
        jo.put("message", message);
        jo.put("params", params);
        OtherUtil.saveLogs(context, code, jo.toJSONString());
    }

}
