// Stand-in for the OpenIM SDK (not served by any registry): logs a kit's account in and out of the in-memory cloud (YWChannel). Callbacks run before the call returns.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWLoginService {

    /** onError code: the param's account is not this kit's. */
    public static final int ERROR_LOGIN = 1;

    private final String userId;

    YWLoginService(String userId) {
        this.userId = userId;
    }

    /** While logged in, the account's incoming messages are notified. The password is kept by the param only. */
    public void login(YWLoginParam param, IWxCallback callback) {
        if (userId.equals(param.getUserId())) {
            YWChannel.login(userId);
            callback.onSuccess();
        } else {
            callback.onError(ERROR_LOGIN, "not this kit's account: " + param.getUserId());
        }
    }

    public void logout(IWxCallback callback) {
        YWChannel.logout(userId);
        callback.onSuccess();
    }
}
