// Stand-in for the OpenIM SDK (not served by any registry): the kit's logger.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class YWLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
