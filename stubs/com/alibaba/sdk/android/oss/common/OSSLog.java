// Stand-in for the Aliyun OSS SDK: the served SDK cannot upload to the local stand-in server (null Host header on a 127.0.0.1/localhost endpoint, and it drops the endpoint path).
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public class OSSLog {
    private static boolean enableLog;

    public static void enableLog() {
        enableLog = true;
    }

    public static void logDebug(String message) {
        if (enableLog) {
            Log.d("OSS-Android-SDK", message);
        }
    }
}
