// Stand-in for the OpenIM SDK (not served by any registry): account id helpers.
package com.alibaba.mobileim.channel.util;

public class AccountUtils {

    /**
     * This kit's long ids are the plain user ids (it adds no site prefix), so the short id is the id itself.
     */
    public static String getShortUserID(String longUserId) {
        return longUserId;
    }
}
