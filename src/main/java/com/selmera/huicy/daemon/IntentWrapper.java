package com.selmera.huicy.daemon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A system screen where the user can let the app keep running in the background: the battery
 * optimisation whitelist and the vendors' protected-app/auto-start managers.
 */
public class IntentWrapper {

    public final Intent intent;

    /** What the user is asked to do on that screen. */
    public final String title;

    public IntentWrapper(Intent intent, String title) {
        this.intent = intent;
        this.title = title;
    }

    /** Whether some activity on this device handles the intent. */
    public boolean doesActivityExists(Context context) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public void startActivitySafely(Activity activity) {
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static List<IntentWrapper> candidates(Context context) {
        List<IntentWrapper> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                Intent doze = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                doze.setData(Uri.parse("package:" + context.getPackageName()));
                list.add(new IntentWrapper(doze, "忽略电池优化"));
            }
        }
        Intent huawei = new Intent();
        huawei.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        list.add(new IntentWrapper(huawei, "加入受保护应用"));
        Intent xiaomi = new Intent();
        xiaomi.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        list.add(new IntentWrapper(xiaomi, "允许自启动"));
        return list;
    }

    /**
     * For each whitelist screen this device has, asks the user (in a dialog naming reason) to
     * allow the app there and opens it. Returns the screens offered.
     */
    public static List<IntentWrapper> whiteListMatters(final Activity activity, String reason) {
        List<IntentWrapper> shown = new ArrayList<>();
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        for (final IntentWrapper wrapper : candidates(activity)) {
            if (!wrapper.doesActivityExists(activity)) {
                continue;
            }
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle("需要" + wrapper.title)
                    .setMessage(reason + "需要" + appName + wrapper.title + "。\n\n请点击『确定』，在弹出的页面中完成设置。")
                    .setPositiveButton("确定", (d, w) -> wrapper.startActivitySafely(activity))
                    .show();
            shown.add(wrapper);
        }
        return shown;
    }
}
