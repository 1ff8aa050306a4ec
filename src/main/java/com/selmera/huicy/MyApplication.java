/*
 * Sets up the app's libraries when the process starts and then tracks whether the app is in the
 * foreground by counting started activities in the static count. attachBaseContext installs
 * multidex before onCreate runs; onCreate then initialises push, badge support, crash reporting,
 * the daemon with TraceServiceImpl and the file downloader. In the TCMS service process it stops
 * there. Otherwise it registers lifecycle callbacks. The callbacks upload a log entry when the app
 * comes to the front and refresh the launcher badge when it goes to the back.
 */
package com.selmera.huicy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wxlib.util.SysUtil;
import com.selmera.huicy.daemon.DaemonEnv;
import com.selmera.huicy.openim.CustomSampleHelper;
import com.selmera.huicy.service.TraceServiceImpl;
import com.selmera.huicy.utils.BadgeUtil;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.Bugly;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyApplication extends Application {
    /*
    已启动的 Activity 数量；count 等于 0 时说明 app 处于后台。
    从后台切换到前台时执行 lifecycle 日志；
    onActivityStopped 中 count-- 后等于 0 时，说明 app 切换到后台。
     */
    public static int count = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by any of the initialisation in onCreate.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CustomSampleHelper.initCustom();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        BadgeUtil.checkIsSupportedByVersion(this);
        // The MAC address is cached in the shared static QuanStatic.mac for other code to read.
        QuanStatic.mac = PublicUtil.getMacAddress(this);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // The last argument is 6 * 60 * 1000 = 360000 ms, six minutes.
        DaemonEnv.initialize(this, TraceServiceImpl.class,  6* 60 * 1000);
        FileDownloader.setupOnApplicationOnCreate(this);

        SysUtil.setApplication(this);
        // Everything above runs in every process, including the TCMS service process. Only the
        // lifecycle tracking below is skipped there, so count stays at 0 in that process.
        if (SysUtil.isTCMSServiceProcess(this)) {
            return;
        }

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // On Android the next activity's onStart runs before the previous one's onStop, so
                // switching between activities never brings count to 0. Only stopping the last
                // visible activity does.
                count--;
                if (count == 0) {
                    // If ckSt passes for the stored session id, the badge is recomputed. Otherwise
                    // the else branch clears it.
                    if (PublicUtil.ckSt(OtherUtil.getSessionId(getApplicationContext()))) {
                        int unReadCount = 0;
                        // If the IM kit or its conversation service is missing, unReadCount stays
                        // 0 and this first badge update is skipped, but the server callback below
                        // still sets the badge.
                        if (null != QuanStatic.imkit && QuanStatic.imkit.getConversationService() != null){
                            unReadCount = QuanStatic.imkit.getConversationService().getAllUnreadCount();
                            ShortcutBadger.applyCount(getApplicationContext(), unReadCount);
                        }
                        // The badge then shows the unread messages plus the pending tasks.
                        final int unRead = unReadCount;
                        // unReadCount is reassigned above, so the lambda needs the final copy
                        // unRead. For example, 3 unread messages and a "data" value of 2 give a
                        // badge of 5.
                        OkHttpUtil.syncDataPostRequestBody(activity, "origin", "/rs/android/task/tasksPersonalCount", new JSONObject(), jsonObject -> {
                            ShortcutBadger.applyCount(getApplicationContext(), unRead + jsonObject.getIntValue("data"));
                        });
                    } else {
                        // When ckSt fails, the badge is cleared to 0.
                        ShortcutBadger.applyCount(getApplicationContext(), 0);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // count is checked before the increment at the end, so 0 here means this is the
                // first activity started since the app was in the background.
                if (count == 0) {
                    PublicUtil.logd(">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");

                    // Any exception from reading the stored user info or saving and uploading logs
                    // is caught and printed, so it cannot escape the lifecycle callback.
                    try {
                        if (PublicUtil.ckSt(OtherUtil.getSessionId(getApplicationContext()))) {
                            JSONObject params = new JSONObject();
                            params.put("nickName", OtherUtil.getUserInfo(getApplicationContext()).getString("nickName"));
                            // Stores the log under code 1005 with a JSON body holding only
                            // nickName, then uploads the saved logs.
                            OtherUtil.saveLogs(getApplicationContext(), 1005, params.toJSONString());
                            OtherUtil.uploadLogs(getApplicationContext());
                            OtherUtil.getBaseUrl(getApplicationContext()).indexOf("http://test-server.example");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The increment comes after the foreground check, so that check sees the count
                // from before this activity started.
                count++;
            }
        });
    }
}
