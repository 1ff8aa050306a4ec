// Stand-in for Bugly: the served SDK reports to and asks for upgrades from Bugly's servers (android.bugly.qq.com), which no run may reach.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;
    private static String appId;
    private static boolean debug;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
        Bugly.appId = appId;
        debug = isDebug;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }
}
