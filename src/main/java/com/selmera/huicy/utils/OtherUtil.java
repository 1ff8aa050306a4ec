package com.selmera.huicy.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.selmera.huicy.model.BaseModel;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import q.rorbin.badgeview.QBadgeView;

/**
 * The app's stored state (settings rows, login data, logs) and a few requests shared by screens.
 */
public class OtherUtil {

    private static final String NOTIFICATION_CHANNEL = "2048";

    private static final int NOTIFICATION_ID = 7890;

    /** The BaseModel row type/code, or null. */
    private static BaseModel getRow(Dao<BaseModel, Integer> dao, String type, String code) throws SQLException {
        return dao.queryBuilder().where().eq("type", type).and().eq("code", code).queryForFirst();
    }

    /** The value of a settings row; "" when the row is missing. */
    public static String getSetting(Context context, String type, String code) {
        try {
            Dao<BaseModel, Integer> dao = DBHelper.getHelper(context).getDao(BaseModel.class);
            BaseModel row = getRow(dao, type, code);
            return row == null ? "" : PublicUtil.cnSt(row.getValue());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes a settings row, creating it when missing. */
    public static synchronized void setSetting(Context context, String type, String code, String value) {
        try {
            Dao<BaseModel, Integer> dao = DBHelper.getHelper(context).getDao(BaseModel.class);
            BaseModel row = getRow(dao, type, code);
            if (row == null) {
                dao.create(new BaseModel(type, code, value));
            } else {
                row.setValue(value);
                dao.update(row);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static String withoutTrailingSlash(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** The server the app talks to (row def/baseUrl), without a trailing "/". */
    public static String getBaseUrl(Context context) {
        return withoutTrailingSlash(getSetting(context, "def", "baseUrl"));
    }

    /** The second server (row def/secUrl). */
    public static String getSecUrl(Context context) {
        return withoutTrailingSlash(getSetting(context, "def", "secUrl"));
    }

    /** The object store endpoint (row def/ossEndpoint). */
    public static String getOssEndpoint(Context context) {
        return getSetting(context, "def", "ossEndpoint");
    }

    /** The meeting-account API (row def/zhumuApi). */
    public static String getZhumuApi(Context context) {
        return withoutTrailingSlash(getSetting(context, "def", "zhumuApi"));
    }

    /** The reverse-geocoding host (row def/geoUrl). */
    public static String getGeoUrl(Context context) {
        return withoutTrailingSlash(getSetting(context, "def", "geoUrl"));
    }

    /** The session of the logged-in user; "" when logged out. */
    public static String getSessionId(Context context) {
        return getSetting(context, "user", "sessionId");
    }

    public static void updateSessionId(Context context, String sessionId) {
        setSetting(context, "user", "sessionId", PublicUtil.cnSt(sessionId));
    }

    /** Stores the login data and sets QuanStatic.user from it; "" clears both. */
    public static void updateUserInfo(Context context, String json) {
        setSetting(context, "user", "userInfo", PublicUtil.cnSt(json));
        QuanStatic.user = PublicUtil.ckSt(json) ? JSONObject.parseObject(json) : null;
    }

    /** The stored login data, also put back into QuanStatic.user; empty when logged out. */
    public static JSONObject getUserInfo(Context context) {
        String json = getSetting(context, "user", "userInfo");
        if (!PublicUtil.ckSt(json)) {
            return new JSONObject();
        }
        QuanStatic.user = JSONObject.parseObject(json);
        return QuanStatic.user;
    }

    /** Keeps one log entry (code, time, content) until uploadLogs sends it. */
    public static void saveLogs(Context context, int code, String json) {
        JSONObject log = new JSONObject();
        log.put("code", code);
        log.put("time", PublicUtil.getSdf("L").format(new Date()));
        log.put("content", json);
        try {
            Dao<BaseModel, Integer> dao = DBHelper.getHelper(context).getDao(BaseModel.class);
            dao.create(new BaseModel("log", String.valueOf(code), log.toJSONString()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Sends the kept log entries as a JSON array in "logs"; the server's 200 removes them here. */
    public static void uploadLogs(Context context) {
        try {
            Dao<BaseModel, Integer> dao = DBHelper.getHelper(context).getDao(BaseModel.class);
            List<BaseModel> rows = dao.queryBuilder().where().eq("type", "log").query();
            if (rows.isEmpty()) {
                return;
            }
            JSONArray logs = new JSONArray();
            for (BaseModel row : rows) {
                logs.add(JSONObject.parseObject(row.getValue()));
            }
            JSONObject params = new JSONObject();
            params.put("logs", logs.toJSONString());
            OkHttpUtil.syncDataPostRequestBody(context, "uploadLogs", "/rs/android/log/upload", params, result -> {
                try {
                    dao.delete(rows);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The push alias of this device. */
    public static void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, 1, alias);
    }

    /** Posts the app's one notification (channel "2048", id 7890), replacing the previous one. */
    public static void sendNotification(Context context, String title, String text, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "消息通知", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** When the trace service last stored a fix (epoch ms as text; "0" = none yet). */
    public static void updateLastLocRecTime(Context context, String time) {
        setSetting(context, "def", "lastLocRecTime", time);
    }

    /** The newest attendance record: page 1 of size 1. */
    public static void queryAttendanceList(Activity activity, CallBack callBack) {
        JSONObject params = new JSONObject();
        params.put("pageNo", "1");
        params.put("pageSize", "1");
        OkHttpUtil.syncDataPostRequestBody(activity, "queryAttendanceList", "/rs/android/trace/queryAttendanceList", params, callBack);
    }

    /** Reverse geocoding of "lng,lat"; the reply carries regeocodes[].formatted_address. */
    public static void getLocationInfo(Activity activity, String location, CallBack callBack) {
        JSONObject params = new JSONObject();
        params.put("location", location);
        params.put("batch", "true");
        OkHttpUtil.syncDataGet(activity, "getLocationInfo", getGeoUrl(activity) + "/v3/geocode/regeo", params, callBack);
    }

    /** Shows the number of the user's pending tasks on target. */
    public static void updateQBadgeView(Activity activity, View target, QBadgeView badgeView, CallBack callBack) {
        OkHttpUtil.syncDataPostRequestBody(activity, "updateQBadgeView", "/rs/android/task/tasksPersonalCount", new JSONObject(), result -> {
            badgeView.bindTarget(target).setBadgeNumber(result.getIntValue("data"));
            callBack.slove(result);
        });
    }
}
