// Stand-in for the Zhumu SDK's entry point: the Zhumu SDK is not served by Maven Central and needs its meeting servers.
package com.suirui.zhumu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZHUMUSdk {
    private static final ZHUMUSdk INSTANCE = new ZHUMUSdk();

    private final ZHUMUMeetingService meetingService = new ZHUMUMeetingService();
    private boolean initialized;
    private String domain;
    private String appKey;

    public static ZHUMUSdk getInstance() {
        return INSTANCE;
    }

    /** Keeps the key and domain and reports success (0, 0) on the main looper. */
    public void initSDK(Context context, String appKey, String appSecret, String domain, ZHUMUSdkInitializeListener listener) {
        this.appKey = appKey;
        this.domain = domain;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onZHUMUSdkInitializeResult(0, 0);
        });
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public ZHUMUMeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }
}
