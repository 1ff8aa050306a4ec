/*
 * Sets the app icon badge count through the Huawei launcher's content provider. handleBadge sends
 * the count only while isSupportedBadge is true, which is its starting value; the version check
 * clears the badge when the launcher is new enough.
 */
package com.selmera.huicy.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class BadgeUtil {

  public static boolean isSupportedBadge = true;

  /**
   * 根据华为桌面版本判断其是否支持角标，支持时清空角标
   */
  public static void checkIsSupportedByVersion(Context context) {
    try {
      String launcherClassName = "com.huawei.android.launcher";

      int versionCode = context.getPackageManager().getPackageInfo(launcherClassName, 0).versionCode;
      // If the launcher package is absent, getPackageInfo throws and the only result is a log
      // line. An older version leaves the flag and the badge untouched.
      if (versionCode >= 63029) {
        isSupportedBadge = true;
        handleBadge(context,0);
      }
    } catch (Exception e) {
      PublicUtil.logd("华为机型判断失败.");
    }
  }

  /**
   * 徽标数处理
   *
   * @param counts 传0表示清空徽标
   */
  public static void handleBadge(Context context,int counts) {
    if (isSupportedBadge) {
      try {
        Bundle bundle=new Bundle();
        bundle.putString("package", "com.selmera.huicy"); //包名
        bundle.putString("class", "com.selmera.huicy.activity.TrackMainActivity");
        bundle.putInt("badgenumber", counts); //数量
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_launcher_badge", "", bundle);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
