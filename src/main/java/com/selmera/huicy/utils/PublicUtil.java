package com.selmera.huicy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.selmera.huicy.model.MenuModel;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/**
 * Static helpers shared by every screen: text and number conversion, dates, dialogs, toasts and
 * the shared HTTP client.
 */
public class PublicUtil {

    private static final String TAG = "huicy";

    /** Request code of the picture picker; the screens' onActivityResult expect it. */
    public static final int CHOOSE_REQUEST = 188;

    /** The shared client; MainActivity sets the same timeouts again at start. */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private static int statusBarHeight = 0;

    private static MaterialDialog waitingDialog;

    private static MaterialDialog progressDialog;

    public static void logd(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * True when o is not null, not an empty collection, and its trimmed text is neither "" nor
     * "null".
     */
    public static boolean ckSt(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Collection) {
            return !((Collection) o).isEmpty();
        }
        String s = o.toString().trim();
        return !s.isEmpty() && !"null".equals(s);
    }

    public static boolean ckLt(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** Whether item is one of the comma-separated values of csv. */
    public static boolean ckInStr(String csv, String item) {
        if (csv == null || item == null) {
            return false;
        }
        return Arrays.asList(csv.split(",")).contains(item);
    }

    public static boolean isJson(String s) {
        try {
            return JSONObject.parseObject(s) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String cnSt(Object o) {
        return o == null ? "" : o.toString();
    }

    /** The value as an int; 0 when null or not a number. */
    public static int cnIt(Object o) {
        try {
            return Integer.parseInt(cnSt(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value as a long; 0 when null or not a number. */
    public static long cnLg(Object o) {
        try {
            return Long.parseLong(cnSt(o).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Date formats by key: "L" date and time, "SS"/"SE" the start and end of the day, "LNS" date
     * and time without seconds, "YMD" yyyyMMdd; any other key is used as the pattern itself.
     */
    public static SimpleDateFormat getSdf(String key) {
        String pattern;
        switch (key) {
            case "L":
            case "dateTime":
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
            case "SS":
                pattern = "yyyy-MM-dd 00:00:00";
                break;
            case "SE":
                pattern = "yyyy-MM-dd 23:59:59";
                break;
            case "LNS":
                pattern = "yyyy-MM-dd HH:mm";
                break;
            case "YMD":
                pattern = "yyyyMMdd";
                break;
            default:
                pattern = key;
                break;
        }
        return new SimpleDateFormat(pattern);
    }

    /** Epoch milliseconds as text in the getSdf format of key ("dateTime" = yyyy-MM-dd HH:mm:ss). */
    public static String stampToDate(String key, long ms) {
        return getSdf(key).format(new Date(ms));
    }

    public static String stampToDate(String key, String ms) {
        return stampToDate(key, cnLg(ms));
    }

    /** Epoch seconds as yyyy-MM-dd HH:mm:ss. */
    public static String stampToDate(String seconds) {
        return stampToDate("dateTime", cnLg(seconds) * 1000L);
    }

    /** DecimalFormat over a number or numeric text; other text is returned as it is. */
    public static String formateNumber(String pattern, Object num) {
        DecimalFormat format = new DecimalFormat(pattern);
        if (num instanceof Number) {
            return format.format(num);
        }
        try {
            return format.format(new BigDecimal(cnSt(num).trim()));
        } catch (NumberFormatException e) {
            return cnSt(num);
        }
    }

    /** Drops a trailing ",". */
    public static String subStr(String s) {
        if (s != null && s.endsWith(",")) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** The first n characters, with "..." when the text was longer. */
    public static String subStr(String s, int n) {
        if (s == null) {
            return "";
        }
        if (s.length() <= n) {
            return s;
        }
        return s.substring(0, n) + "...";
    }

    /** Puts a line break after every n characters. */
    public static String feedLine(String s, int n) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && i % n == 0) {
                sb.append("\n");
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    /** Lower-case extension without the dot; "" when there is none. */
    public static String ext(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot == -1 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase();
    }

    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** JavaScript escape(): %XX below 256, %uXXXX above; letters, digits and *@-_+./ stay. */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "*@-_+./".indexOf(c) != -1) {
                sb.append(c);
            } else if (c < 256) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(String.format("%%u%04X", (int) c));
            }
        }
        return sb.toString();
    }

    /** JavaScript unescape(): the reverse of escape; a "%" that starts no valid code stays. */
    public static String unescape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%') {
                if (i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4)) {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                }
                if (isHex(s, i + 1, 2)) {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 3;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int from, int len) {
        if (from + len > s.length()) {
            return false;
        }
        for (int i = from; i < from + len; i++) {
            if (Character.digit(s.charAt(i), 16) == -1) {
                return false;
            }
        }
        return true;
    }

    /** The request body format: the map as JSON object text. */
    public static String mapToString(Map<String, ?> map) {
        return JSON.toJSONString(map);
    }

    /** Adds every entry of params to the form, values as text. */
    public static FormBody.Builder builderToString(FormBody.Builder builder, JSONObject params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), cnSt(entry.getValue()));
        }
        return builder;
    }

    /** The form as "k=v&k=v" text, for the log. */
    public static String builderToString(FormBody.Builder builder) {
        FormBody body = builder.build();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < body.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append(body.name(i)).append("=").append(body.value(i));
        }
        return sb.toString();
    }

    /** params as a URL-encoded query "k=v&k=v". */
    public static String jsonToString(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(cnSt(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /** All values of the object joined, for a text search over a row. */
    public static String jsonValueString(JSONObject object) {
        StringBuilder sb = new StringBuilder();
        for (Object value : object.values()) {
            sb.append(cnSt(value)).append(",");
        }
        return sb.toString();
    }

    /** A copy of array sorted by the numeric value of key, largest first. */
    public static JSONArray sortJsonArray(JSONArray array, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        list.sort((a, b) -> Double.compare(b.getDoubleValue(key), a.getDoubleValue(key)));
        JSONArray sorted = new JSONArray();
        sorted.addAll(list);
        return sorted;
    }

    /** Pads the list with empty entries to a multiple of 4 (one full row each). */
    public static void replenishEntities(List<MenuModel> menuModels) {
        while (menuModels.size() % 4 != 0) {
            menuModels.add(new MenuModel());
        }
    }

    /** Fills the colour palette, in QuanStatic.colors and as JSON text in staMap "colors". */
    public static void initColors() {
        QuanStatic.colors = new String[]{"#489BF4", "#F9B149", "#29C0C2", "#FD4B2E", "#55A7E8", "#8E7CE4",
                "#4CB050", "#F27AA0", "#7C8B99", "#E8A94A", "#3E6FD8", "#A0C94C"};
        QuanStatic.staMap.put("colors", JSON.toJSONString(QuanStatic.colors));
    }

    /** An image URL: absolute as given, otherwise relative to the base URL. */
    public static String imgurl(Context context, String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return OtherUtil.getBaseUrl(context) + (path.startsWith("/") ? "" : "/") + path;
    }

    /** The device id sent as the login "code" and the attendance "mac". */
    public static String getMacAddress(Context context) {
        return cnSt(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The status bar height in pixels, read once. */
    public static int getStateBarHeight(Activity activity) {
        if (statusBarHeight == 0) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(id);
            }
        }
        return statusBarHeight;
    }

    /** Fills QuanStatic.metric with the screen size; 1080 px and wider counts as a large screen. */
    public static void getAndroiodScreenProperty(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(QuanStatic.metric);
        QuanStatic.largeScreen = QuanStatic.metric.widthPixels >= 1080;
    }

    /**
     * Draws the screen under a translucent status bar; the top bar grows by the status bar height
     * so its content stays below it.
     */
    public static void initBarHeight(Activity activity, View outBar) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int height = getStateBarHeight(activity);
        ViewGroup.LayoutParams params = outBar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += height;
            outBar.setLayoutParams(params);
        }
        outBar.setPadding(outBar.getPaddingLeft(), outBar.getPaddingTop() + height,
                outBar.getPaddingRight(), outBar.getPaddingBottom());
    }

    /** Sets a ListView's height to the sum of its rows, for a list inside a ScrollView. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** Runs r on the main thread: now when already there, otherwise posted. */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static boolean canShow(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public static void toast(Context context, String msg) {
        runOnMain(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    /** A message dialog; shown only on a live Activity. */
    public static void showDialogMessage(Context context, String message) {
        runOnMain(() -> {
            if (canShow(context)) {
                new MaterialDialog.Builder(context)
                        .title("消息提示")
                        .content(cnSt(message))
                        .positiveText("确定")
                        .show();
            }
        });
    }

    public static void showWaitingDialog(Context context) {
        showWaitingDialog(context, false);
    }

    /** The shared waiting dialog; a second call replaces the first. */
    public static void showWaitingDialog(Context context, boolean cancelable) {
        runOnMain(() -> {
            dismiss(waitingDialog);
            waitingDialog = null;
            if (canShow(context)) {
                waitingDialog = new MaterialDialog.Builder(context)
                        .content("请稍候...")
                        .progress(true, 0)
                        .cancelable(cancelable)
                        .show();
            }
        });
    }

    public static void dismissWaitingDialog() {
        runOnMain(() -> {
            dismiss(waitingDialog);
            waitingDialog = null;
        });
    }

    public static void showDialogProgress(Context context) {
        showDialogProgress(context, "加载中...");
    }

    /** The shared progress dialog, apart from the waiting dialog. */
    public static void showDialogProgress(Context context, String msg) {
        runOnMain(() -> {
            dismiss(progressDialog);
            progressDialog = null;
            if (canShow(context)) {
                progressDialog = new MaterialDialog.Builder(context)
                        .content(msg)
                        .progress(true, 0)
                        .cancelable(false)
                        .show();
            }
        });
    }

    public static void dismissDialogProgress() {
        runOnMain(() -> {
            dismiss(progressDialog);
            progressDialog = null;
        });
    }

    private static void dismiss(MaterialDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of its activity is already gone
            }
        }
    }

    /** Ends the pull indicator: page 1 (or less) ends a refresh, a later page a load-more. */
    public static void finishRefresh(TwinklingRefreshLayout refreshLayout, int page) {
        runOnMain(() -> {
            if (refreshLayout == null) {
                return;
            }
            if (page <= 1) {
                refreshLayout.finishRefreshing();
            } else {
                refreshLayout.finishLoadmore();
            }
        });
    }

    /** Picks images or videos, up to 9, with the picker. */
    public static void choseImage(Activity activity) {
        choseImage(activity, PictureMimeType.ofAll(), 9);
    }

    public static void choseImage(Activity activity, int mimeType, int maxSelectNum) {
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .maxSelectNum(maxSelectNum)
                .forResult(CHOOSE_REQUEST);
    }

    /** Picks one image for the avatar. */
    public static void choseHeadImage(Activity activity) {
        choseImage(activity, PictureMimeType.ofImage(), 1);
    }
}
