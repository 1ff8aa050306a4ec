package com.selmera.huicy.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class BadgeUtil {

  public static boolean isSupportedBade = true;

  /**
   * 根据华为桌面版本判断其是否支持角标，支持时清空角标
   */
  public static void checkIsSupportedByVersion(Context conetxt) {
    try {
      String launcherClassName = "com.huawei.android.launcher";

      int versionCode = conetxt.getPackageManager().getPackageInfo(launcherClassName, 0).versionCode;
      if (versionCode >= 63029) {
        isSupportedBade = true;
        handleBadge(conetxt,0);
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
  public static void handleBadge(Context conetxt,int counts) {
    if (isSupportedBade) {
      try {
        Bundle bundle=new Bundle();
        bundle.putString("package", "com.selmera.huicy"); //包名
        bundle.putString("class", "com.selmera.huicy.activity.TrackMainActivity");
        bundle.putInt("badgenumber", counts); //数量
        // Sends the count to the launcher's badge provider. A failure, for example on a non-Huawei
        // launcher, is only printed.
        conetxt.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_launcher_badge", "", bundle);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
