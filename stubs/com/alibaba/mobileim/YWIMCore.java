// Stand-in for the OpenIM SDK (not served by any registry): a kit's account and app key.
package com.alibaba.mobileim;

public class YWIMCore {

    private final String userId;
    private final String appKey;

    YWIMCore(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getLoginUserId() {
        return userId;
    }
}
