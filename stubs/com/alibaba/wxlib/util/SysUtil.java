// Stand-in for the OpenIM SDK (not served by any registry): keeps the application the IM kit works in.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The kit's service process would be named "&lt;package&gt;:TcmsService"; this stand-in declares none, so only a
     * process so named answers true.
     */
    public static boolean isTCMSServiceProcess(Context context) {
        return Application.getProcessName().endsWith(":TcmsService");
    }
}
