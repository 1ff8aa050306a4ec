// Stand-in for the OpenIM SDK (not served by any registry): entry point; one kit per account, process-wide.
package com.alibaba.mobileim;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {

    private static final Map<String, YWIMKit> KITS = new HashMap<>();

    /** The kit of that account (a YWIMKit), made on the first call; later calls return the same one. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = KITS.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            KITS.put(userId, kit);
        }
        return (T) kit;
    }

    static synchronized YWIMKit getKit(String userId) {
        return KITS.get(userId);
    }
}
