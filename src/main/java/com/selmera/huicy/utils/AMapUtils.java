package com.selmera.huicy.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.selmera.huicy.model.GeoCoordinate;
import com.selmera.huicy.model.LocationModel;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Location helpers: the shared tracking client, one-shot fixes, distances and today's track.
 */
public class AMapUtils {

    /** Time between two tracking fixes. */
    private static final long TRACE_INTERVAL = 60 * 1000;

    /** The tracking client; TraceServiceImpl starts it, logout stops it. */
    public static AMapLocationClient locationClient;

    /** Creates the tracking client once (not started). */
    public static void initLocation(Context context) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setInterval(TRACE_INTERVAL);
            locationClient.setLocationOption(option);
        }
    }

    /** Takes one fix; on success it is kept in QuanStatic.loc and handed to callBack. */
    public static void initOnceLocation(Context context, AMapLocationListener callBack) {
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            client.stopLocation();
            if (location != null && location.getErrorCode() == 0) {
                QuanStatic.loc = location;
                callBack.onLocationChanged(location);
            } else {
                PublicUtil.toast(context, "定位失败,请检查定位权限和网络");
            }
        });
        client.startLocation();
    }

    /** Distance in metres. */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        return com.amap.api.maps.AMapUtils.calculateLineDistance(start, end);
    }

    /** False for the point 0,0 that a failed fix reports; true (keep) for any other point. */
    public static boolean excludeSpecific(LatLng latLng) {
        return !(latLng.latitude == 0 && latLng.longitude == 0);
    }

    private static LatLng latLng(LocationModel model) {
        return new LatLng(model.getDoubleLatitude(), model.getDoubleLongitude());
    }

    /** Today's bounds in epoch ms: [start of day, end of day]. */
    private static long[] today() {
        try {
            Date date = new Date();
            long start = PublicUtil.getSdf("L").parse(PublicUtil.getSdf("SS").format(date)).getTime();
            long end = PublicUtil.getSdf("L").parse(PublicUtil.getSdf("SE").format(date)).getTime();
            return new long[]{start, end};
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Today's stored track without its noise: a point within 2 m of the last kept one is a
     * repeat, and a point more than 100 m from both the last kept one and the next one is a stray
     * fix.
     */
    public static List<LocationModel> rectifyDeviation(Context context) {
        List<LocationModel> kept = new ArrayList<>();
        try {
            long[] day = today();
            List<LocationModel> records = DBHelper.getHelper(context).getDao(LocationModel.class).queryBuilder()
                    .orderBy("time", true).where().between("time", day[0], day[1]).query();
            for (int i = 0; i < records.size(); i++) {
                LocationModel model = records.get(i);
                LatLng point = latLng(model);
                if (!excludeSpecific(point)) {
                    continue;
                }
                if (!kept.isEmpty()) {
                    float fromLast = calculateLineDistance(latLng(kept.get(kept.size() - 1)), point);
                    if (fromLast < 2) {
                        continue;
                    }
                    if (fromLast > 100 && (i == records.size() - 1
                            || calculateLineDistance(point, latLng(records.get(i + 1))) > 100)) {
                        continue;
                    }
                }
                kept.add(model);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return kept;
    }

    /** Replaces today's stored track with the one the server holds. */
    public static void syncLocalData(Activity activity) {
        long[] day = today();
        JSONObject params = new JSONObject();
        params.put("timeBegin", day[0] + "");
        params.put("timeEnd", day[1] + "");
        OkHttpUtil.syncDataPostRequestBody(activity, "syncLocalData", "/rs/android/trace/queryLocationForCurrentUser", params, result -> {
            try {
                List<LocationModel> models = JSONObject.parseArray(result.getString("data"), LocationModel.class);
                Dao<LocationModel, Integer> dao = DBHelper.getHelper(activity).getDao(LocationModel.class);
                DeleteBuilder<LocationModel, Integer> delete = dao.deleteBuilder();
                delete.where().between("time", day[0], day[1]);
                delete.delete();
                for (LocationModel model : models) {
                    model.setI(0);
                    dao.create(model);
                }
                PublicUtil.toast(activity, "已下载 " + models.size() + " 条位置记录");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    /** The centre of the points, averaged on the sphere. */
    public static GeoCoordinate GetCenterPointFromListOfCoordinates(List<GeoCoordinate> coordinates) {
        double x = 0;
        double y = 0;
        double z = 0;
        for (GeoCoordinate c : coordinates) {
            double lat = Math.toRadians(c.getLatitude());
            double lng = Math.toRadians(c.getLongitude());
            x += Math.cos(lat) * Math.cos(lng);
            y += Math.cos(lat) * Math.sin(lng);
            z += Math.sin(lat);
        }
        int n = coordinates.size();
        x /= n;
        y /= n;
        z /= n;
        double lng = Math.atan2(y, x);
        double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
        return new GeoCoordinate(Math.toDegrees(lat), Math.toDegrees(lng));
    }
}
