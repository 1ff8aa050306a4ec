/*
 * Sends the user to the phone maker's auto-start settings screen, chosen by matching the
 * lower-cased Build.MANUFACTURER against known brand names. It falls back to the system's
 * app-details settings for this package when no brand matches or the maker's screen fails to
 * start.
 */
package com.selmera.huicy.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the phone maker's auto-start manager, or the app's details screen where there is none.
 */
public class MobileInfoUtils {

    public static void jumpStartInterface(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the screen start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null manufacturer becomes "", which matches no brand and leads straight to the
        // fallback.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        ComponentName component = null;
        if (maker.contains("huawei") || maker.contains("honor")) {
            component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (maker.contains("xiaomi")) {
            component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (maker.contains("oppo")) {
            component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (maker.contains("vivo")) {
            component = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
        }
        if (component != null) {
            intent.setComponent(component);
            // startActivity throws, for example ActivityNotFoundException, when this firmware
            // lacks the component; the error is only logged and control falls through to the
            // details screen.
            try {
                context.startActivity(intent);
                return;
            } catch (RuntimeException e) {
                PublicUtil.logd("no auto-start manager: " + e);
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        details.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(details);
    }
}
