/*
 * Ties location recording to the daemon base class: startWork builds the shared client in
 * AMapUtils, points its listener at record and starts it, while stopWork and the static
 * stopService halt it. Both flags are static, so shouldStopService and isWorkRunning answer the
 * same for every instance until the process ends. Each good fix becomes a row holding the time,
 * coordinates as text and the address.
 */
package com.selmera.huicy.service;

import com.amap.api.location.AMapLocation;
import com.selmera.huicy.daemon.AbsWorkService;
import com.selmera.huicy.daemon.DaemonEnv;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.utils.AMapUtils;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;

import java.sql.SQLException;

/**
 * Records the device's track: the shared location client reports a fix periodically and every
 * good fix is stored as a LocationModel row.
 */
public class TraceServiceImpl extends AbsWorkService {

    /** Set to stop recording; the daemon then no longer starts the service. */
    public static boolean sShouldStopService;

    /**
     * True from startWork until a stop, and reported by isWorkRunning.
     */
    private static boolean sWorking;

    public static void stopService() {
        // Set before anything else, so a check through shouldStopService already sees true while
        // the client is being stopped.
        sShouldStopService = true;
        if (AMapUtils.locationClient != null) {
            AMapUtils.locationClient.stopLocation();
        }
        sWorking = false;
        DaemonEnv.stopService(TraceServiceImpl.class);
    }

    @Override
    public Boolean shouldStopService() {
        return sShouldStopService;
    }

    @Override
    public void startWork() {
        // initLocation creates the client only once, so a restart reuses the same client and only
        // replaces its listener.
        AMapUtils.initLocation(this);
        AMapUtils.locationClient.setLocationListener(this::record);
        AMapUtils.locationClient.startLocation();
        sWorking = true;
    }

    @Override
    public void stopWork() {
        if (AMapUtils.locationClient != null) {
            AMapUtils.locationClient.stopLocation();
        }
        sWorking = false;
    }

    @Override
    public Boolean isWorkRunning() {
        return sWorking;
    }

    void record(AMapLocation location) {
        // A null fix or a nonzero error code is logged and dropped, so no row is written for it.
        if (location == null || location.getErrorCode() != 0) {
            PublicUtil.logd("定位失败: " + (location == null ? "null" : location.getErrorCode()));
            return;
        }
        long now = System.currentTimeMillis();
        LocationModel model = new LocationModel();
        model.setTime(now);
        model.setLatitude(String.valueOf(location.getLatitude()));
        model.setLongitude(String.valueOf(location.getLongitude()));
        model.setDescription(location.getAddress());
        try {
            DBHelper.getHelper(this).getDao(LocationModel.class).create(model);
            // The last-record time changes only after the row is stored; a failed insert leaves it
            // as it was.
            OtherUtil.updateLastLocRecTime(this, String.valueOf(now));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
