// Stand-in for Bugly's upgrade checker: the served SDK asks Bugly's servers (android.bugly.qq.com) for upgrades, which no run may reach.
package com.tencent.bugly.beta;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.bugly.Bugly;

/** No newer version is published anywhere here: a check tells the user the app is up to date. */
public class Beta {
    public static String strToastYourAreTheLatestVersion = "你已经是最新版了";

    public static void checkUpgrade() {
        if (Bugly.applicationContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(Bugly.applicationContext, strToastYourAreTheLatestVersion, Toast.LENGTH_SHORT).show());
    }
}
