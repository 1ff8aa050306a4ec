// Stand-in for the OpenIM SDK (not served by any registry): the kit's launcher-badge helper.
package com.alibaba.mobileim.fundamental.widget.shortcutbadger;

import android.content.Context;
import android.content.Intent;

public class ShortcutBadger {

    /** Clears the app's launcher badge through the launchers' badge broadcast. */
    public static void removeCount(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
