package com.selmera.huicy.utils;

import android.media.Ringtone;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.sdk.android.oss.OSSClient;
import com.amap.api.location.AMapLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the whole app for the life of the process.
 */
public class QuanStatic {

    public static DBHelper dataHelper;

    /** The IM kit of the logged-in user; set once the IM login starts. */
    public static YWIMKit imkit;

    public static String imAppKey = "YOUR_OPENIM_APP_KEY";

    /**
     * Small cached values by key: recMsgNotice, playNoticeSound, tribeId, avatar, department,
     * position, messageContent, colors.
     */
    public static Map<String, String> staMap = new HashMap<>();

    /** The login data of the current user (userId, sessionId, nickName, ...), null when logged out. */
    public static JSONObject user;

    /** The meeting account of the current user. */
    public static JSONObject zhuMuUser;

    /** The name shown in the chat title. */
    public static String talkUserName;

    /** Shared cursor into the colour palettes. */
    public static int indexColor = 0;

    /** "#RRGGBB" palette, filled by PublicUtil.initColors. */
    public static String[] colors;

    /** Largest file size accepted for upload, in bytes (20 MB). */
    public static int maxFileLength = 20 * 1024 * 1024;

    public static DisplayMetrics metric = new DisplayMetrics();

    public static boolean largeScreen = false;

    public static OSSClient oss;

    public static Ringtone ringtone;

    /** The last one-shot fix, set by AMapUtils.initOnceLocation. */
    public static AMapLocation loc;

    /** Device id, sent as the login "code". */
    public static String mac;

    public static String imgPath;

    /**
     * Default of the second server's base URL (settings row def/secUrl); requests read the row
     * through OtherUtil.getSecUrl.
     */
    public static String SEC_URL = "http://sec.server.example";

    public static String zhuMuWebDomain = "zhumu.me";

    public static String zhuMuAppKey = "YOUR_ZHUMU_APP_KEY";

    public static String zhuMuAppSecret = "YOUR_ZHUMU_APP_SECRET";

    public static String zhuMuApiKey = "YOUR_ZHUMU_API_KEY";

    public static String zhuMuApiSecret = "YOUR_ZHUMU_API_SECRET";
}
