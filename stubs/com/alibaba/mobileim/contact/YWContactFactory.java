// Stand-in for the OpenIM SDK (not served by any registry): makes contacts.
package com.alibaba.mobileim.contact;

public class YWContactFactory {

    public static IYWContact createAPPContact(String userId, String appKey) {
        return new YWAppContact(userId, appKey, null, null);
    }
}
