/*
 * Shows an attendance screen on a map: the user's location dot, the fenced work area and the
 * latest clock-in record, and it lets the user clock in. AMapLineActivity_ drives the setup.
 * Android's onCreate(Bundle) first stores the saved state, then view injection calls the
 * parameterless onCreate, which calls initMap. initMap styles the map and fires two server
 * requests: queryAllArea draws the fence and centres the camera, and queryAttendanceList fills the
 * text views. The clock-in flow runs outSign, then confSign, then sycnSign, and refreshes the
 * record once the server replies. The MapView lifecycle is forwarded from the activity's own
 * lifecycle methods.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.selmera.huicy.R;
import com.selmera.huicy.model.GeoCoordinate;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.utils.AMapUtils;
import com.selmera.huicy.utils.AMapUtilsz;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is bound through the annotation; intents should target AMapLineActivity_, which does
 * the view binding, as this file does for its own screens.
 */
@EActivity(R.layout.activity_amap_line)
public class AMapLineActivity extends BaseActivity {
    /**
     * Set to this in the parameterless onCreate; used to build dialogs, toasts and intents.
     */
    Context context;

    @ViewById
    MapView mapView;
    @ViewById
    TextView time;
    @ViewById
    TextView type;
    @ViewById
    TextView status;
    @ViewById
    TextView deviceType;
    @ViewById
    TextView addr;

    AMap aMap;
    /**
     * Filled by onCreate(Bundle) before views are injected, so initMap can hand the saved map
     * state to mapView.onCreate.
     */
    Bundle savedInstanceState;
    /**
     * Replaced by the parsed "data" array of each queryAllArea response; each element is a fence
     * vertex with lat and lng.
     */
    JSONArray allAreas = new JSONArray();

    List<LatLng> latLngs = new ArrayList<LatLng>();
    List<LocationModel> models = new ArrayList<LocationModel>();
    public AMapLocationClientOption mLocationOption = null;

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        initMap();
    }

    @Click
    void right() {
        String[] items = {"打卡记录"};
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title("操作").items(items).negativeColor(Color.parseColor("#CCCCCC"));
        // The callback dispatches on the text of the tapped item. With the one-item list above,
        // tapping 打卡记录 opens AttendanceActivity_.
        builder.itemsCallback((dialog, itemView, which, text) -> {
            if ("显示路线(服务器)".contentEquals(text)) {
                AMapUtilsz.outLuXianService(AMapLineActivity.this, aMap);
            } else if ("显示路线(本地)".contentEquals(text)) {
                AMapUtilsz.outLuXianLoc(AMapLineActivity.this, aMap);
            } else if ("显示路线(新)".contentEquals(text)) {
                List<LocationModel> results = AMapUtils.rectifyDeviation(context);
                List<LatLng> latLngs = new ArrayList<>();
                for (int k = 0; k<results.size(); ++k) {
                    LocationModel loc = results.get(k);
                    latLngs.add(new LatLng(loc.getDoubleLatitude(), loc.getDoubleLongitude()));
                }
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.setDottedLine(true);
                aMap.addPolyline(polylineOptions.addAll(latLngs).width(10).color(Color.parseColor("#4f7ee4")));
            } else if ("清空数据".contentEquals(text)) {
                AMapUtilsz.delLocData(context);
            } else if ("下载数据".contentEquals(text)) {
                AMapUtils.syncLocalData(AMapLineActivity.this);
            } else if ("开启位置信息记录".contentEquals(text)) {
                startActivity(new Intent(context, LocationActivity_.class));
            } else if ("输出日志".equals(text)) {
                AMapUtilsz.delLocChonfData(context);
            } else if ("打卡记录".contentEquals(text)) {
                startActivity(new Intent(context, AttendanceActivity_.class));
            }
        });
        builder.build().show();
    }

    void initMap() {
        // MapView has to receive the saved bundle in onCreate, before the AMap is fetched and
        // configured below.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The AMap is fetched only once, so calling initMap again keeps the same map object.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);

        mLocationOption = new AMapLocationClientOption();

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));//设置小蓝点的图标
        myLocationStyle.strokeColor(Color.parseColor("#400091FF"));
        myLocationStyle.strokeWidth(5);//设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.parseColor("#400091FF"));
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });

        //描绘地理围栏
        queryAllArea();
        //查询考勤数据
        queryAttendanceList();
    }

    void queryAttendanceList() {
        OtherUtil.queryAttendanceList(AMapLineActivity.this, jsonObject -> {
            // pageCount above 0 means at least one record; only the first element of the "data"
            // array is shown.
            if(jsonObject.getIntValue("pageCount") > 0){
                JSONArray jsons = JSONArray.parseArray(jsonObject.getString("data"));
                JSONObject js = jsons.getJSONObject(0);
                // Keeps the first 16 characters of the time string, so a "yyyy-MM-dd HH:mm:ss"
                // value loses ":ss". A shorter string throws StringIndexOutOfBoundsException.
                time.setText(js.getString("time").substring(0, 16));
                type.setVisibility(View.VISIBLE);
                type.setText(js.getString("type") + "打卡");
                // The status text turns red when ckInStr matches it against the list "迟到,早退".
                if (PublicUtil.ckInStr("迟到,早退", js.getString("status"))) {
                    status.setTextColor(Color.parseColor("#FD4B2E"));
                }
                status.setText(js.getString("status"));
                deviceType.setText(js.getString("deviceType"));

                // getLongValue drops the fraction, so the address lookup runs only when the
                // integer part of lng is positive. For example, 120.15 gives 120 and triggers it.
                if (js.getLongValue("lng") > 0) {
                    // The reverse-geocode query takes "lng,lat", longitude first, and the address
                    // shown is formatted_address from the first entry of regeocodes.
                    OtherUtil.getLocationInfo(AMapLineActivity.this, js.getString("lng") + "," + js.getString("lat"), geocode -> {
                        PublicUtil.logd("loc: " + geocode.toJSONString());
                        String address = geocode.getJSONArray("regeocodes").getJSONObject(0).getString("formatted_address");
                        addr.setText(address);
                    });
                }
            }
        });
    }

    /**
     * 签到操作下拉选择框
     */
    @Click
    void outSign() {
        String[] items = {"上班打卡", "下班打卡", "连班打卡"};
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title("操作").items(items).negativeColor(Color.parseColor("#CCCCCC"));
        builder.itemsCallback((dialog, itemView, which, text) -> {
            // which is the 0-based index in items, so adding 1 gives the type codes 1 to 3 listed
            // on confSign. For example, 下班打卡 at index 1 gives type 2.
            confSign(text.toString(), which + 1);
        });
        builder.build().show();
    }

    /**
     * 确认签到对话框
     *
     * @param type 1: '上班打卡' 2: '下班打卡' 3: '连班打卡'
     */
    void confSign(String text, int type) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("操作确认");
        builder.content("确定要" + text);
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.positiveText("确定")
                .onPositive((dialog, which) -> sycnSign(type));
        builder.build().show();
    }

    /**
     * 同步到签到信息
     */
    void sycnSign(int type) {
        // The coordinates sent are read from the shared QuanStatic.loc when the one-off location
        // callback fires, not from the callback's loc argument.
        AMapUtils.initOnceLocation(context, loc -> {
            JSONObject params = new JSONObject();
            params.put("type", "" + type);
            params.put("mac", PublicUtil.getMacAddress(context));
            params.put("lng", "" + QuanStatic.loc.getLongitude());
            params.put("lat", "" + QuanStatic.loc.getLatitude());
            OkHttpUtil.syncDataPostRequestBody(AMapLineActivity.this, "origin", "/rs/android/trace/attendance", params, jsonObject -> {
                PublicUtil.logd("map: " + jsonObject.toJSONString());
                // After the server replies, the record is queried again so the text views show the
                // new clock-in, and the server's message is toasted.
                queryAttendanceList();
                PublicUtil.toast(context, jsonObject.getString("message"));
            });
        });

    }

    void queryAllArea() {
        OkHttpUtil.syncDataPostRequestBody(AMapLineActivity.this, "origin", "/rs/android/trace/queryAllArea", new JSONObject(), jsonObject -> {
            // 多边形
            PolygonOptions pOption = new PolygonOptions();
            PolylineOptions polylineOptions = new PolylineOptions();

            List<GeoCoordinate> coList = new ArrayList<>();
            // Each element becomes one vertex. It is added to the filled polygon, to the dashed
            // outline and to coList, which is used to compute the centre.
            allAreas = JSONArray.parseArray(jsonObject.getString("data"));
            // No fence set up for the user: there is nothing to draw or to centre on.
            if (!PublicUtil.ckLt(allAreas)) {
                return;
            }
            for (int i = 0; i < allAreas.size(); ++i) {
                JSONObject js = allAreas.getJSONObject(i);
                LatLng latLng = new LatLng(js.getDoubleValue("lat"), js.getDoubleValue("lng"));
                pOption.add(latLng);
                polylineOptions.add(latLng);
                coList.add(new GeoCoordinate(js.getDoubleValue("lat"), js.getDoubleValue("lng")));
            }
            // Repeating the first vertex closes the dashed outline into a ring.
            polylineOptions.add(new LatLng(allAreas.getJSONObject(0).getDoubleValue("lat"),allAreas.getJSONObject(0).getDoubleValue("lng")));

            //不显示边框
            pOption.strokeWidth(0f);
            // With a stroke width of 0 this colour is not visible; the visible border is the
            // dashed polyline added below.
            pOption.strokeColor(Color.parseColor("#FD4B2E"));
            pOption.fillColor(Color.parseColor("#1AFD4B2E"));
            aMap.addPolygon(pOption);

            polylineOptions.color(Color.parseColor("#FD4B2E"));
            polylineOptions.setDottedLine(true);
            polylineOptions.width(10);
            polylineOptions.setDottedLineType(0);
            aMap.addPolyline(polylineOptions);

            // The camera is centred on the point GetCenterPointFromListOfCoordinates derives from
            // all the vertices.
            GeoCoordinate coordinate = AMapUtils.GetCenterPointFromListOfCoordinates(coList);
            centerCamera(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        });
    }

    @Click
    void left() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs onResume, onPause, onSaveInstanceState and onDestroy forwarded from the
        // activity; each override here passes one of them on after the superclass call.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState
        // (savedInstanceState)，保存地图当前的状态
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    void centerCamera(LatLng latLng) {
        try {
            try {
                // Moves to zoom level 15 with tilt 0 and bearing 0. An exception thrown while
                // starting the animation is printed, not propagated.
                changeCamera(
                        CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0)),
                        new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // The animation lasts 1000 ms, and the callback is told whether it finished or was
        // cancelled.
        aMap.animateCamera(update, 1000, callback);
    }

}
