package com.selmera.huicy.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the work service running: started and bound by startServiceMayBind, started again when
 * its process goes away, and woken by an alarm every wake-up interval.
 */
public final class DaemonEnv {

    static final int DEFAULT_WAKE_UP_INTERVAL = 6 * 60 * 1000;

    private static final int WAKE_UP_REQUEST_CODE = 8848;

    static Context sApp;

    static Class<? extends AbsWorkService> sServiceClass;

    static int sWakeUpInterval = DEFAULT_WAKE_UP_INTERVAL;

    static boolean sInitialized;

    private static final Map<Class<? extends Service>, ServiceConnection> BIND_STATE_MAP = new HashMap<>();

    private DaemonEnv() {
    }

    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, Integer wakeUpInterval) {
        sApp = app.getApplicationContext();
        sServiceClass = serviceClass;
        if (wakeUpInterval != null) {
            sWakeUpInterval = wakeUpInterval;
        }
        sInitialized = true;
    }

    /** Starts the service and binds to it, so it is started again if its process dies. */
    public static void startServiceMayBind(final Class<? extends Service> serviceClass) {
        if (!sInitialized) {
            return;
        }
        final Intent intent = new Intent(sApp, serviceClass);
        startServiceSafely(intent);
        if (BIND_STATE_MAP.get(serviceClass) != null) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BIND_STATE_MAP.remove(serviceClass);
                startServiceMayBind(serviceClass);
            }
        };
        BIND_STATE_MAP.put(serviceClass, connection);
        sApp.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Stops the service for good: unbinds, cancels the wake-up alarm and stops it. */
    public static void stopService(Class<? extends Service> serviceClass) {
        if (!sInitialized) {
            return;
        }
        ServiceConnection connection = BIND_STATE_MAP.remove(serviceClass);
        if (connection != null) {
            sApp.unbindService(connection);
        }
        cancelWakeUp();
        sApp.stopService(new Intent(sApp, serviceClass));
    }

    static void startServiceSafely(Intent intent) {
        try {
            sApp.startService(intent);
        } catch (RuntimeException e) {
            // background start not allowed now; the wake-up alarm tries again
            e.printStackTrace();
        }
    }

    private static PendingIntent wakeUpIntent() {
        return PendingIntent.getService(sApp, WAKE_UP_REQUEST_CODE, new Intent(sApp, sServiceClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Starts the work service again every wake-up interval. */
    static void scheduleWakeUp() {
        AlarmManager am = (AlarmManager) sApp.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + sWakeUpInterval, sWakeUpInterval, wakeUpIntent());
    }

    static void cancelWakeUp() {
        AlarmManager am = (AlarmManager) sApp.getSystemService(Context.ALARM_SERVICE);
        am.cancel(wakeUpIntent());
    }
}
