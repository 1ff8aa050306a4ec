package com.selmera.huicy.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service that does one piece of long-running work. Each start checks whether it should stop,
 * starts the work when it is not running, and keeps the wake-up alarm set.
 */
public abstract class AbsWorkService extends Service {

    /** True when the work must not run (e.g. the user turned it off). */
    public abstract Boolean shouldStopService();

    public abstract void startWork();

    public abstract void stopWork();

    public abstract Boolean isWorkRunning();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart();
    }

    int onStart() {
        if (Boolean.TRUE.equals(shouldStopService())) {
            DaemonEnv.cancelWakeUp();
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(isWorkRunning())) {
            startWork();
        }
        DaemonEnv.scheduleWakeUp();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart();
        return new Binder();
    }

    @Override
    public void onDestroy() {
        stopWork();
        super.onDestroy();
    }
}
