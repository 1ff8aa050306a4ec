/*
 * Draws the current user's location track on an AMap map and manages the location rows kept in the
 * local database. A track comes either from a server request or from a database query over a time
 * window computed from the current date. Each track is drawn as a dotted polyline of width 10 in
 * one colour, and outLuXianBase filters the points before drawing. Two dialog methods delete or
 * list the stored rows after confirmation. The database methods first assign QuanStatic.dataHelper
 * from DBHelper.getHelper, and every exception is printed and swallowed, so a failure leaves the
 * map unchanged.
 */
package com.selmera.huicy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.selmera.huicy.model.LocationModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AMapUtilsz {

  /**
   * Shared across calls: outLuXianLoc and outLuXianBase replace it before filling.
   */
  public static List<LatLng> latLngs = new ArrayList<>();

  public static List<LocationModel> models = new ArrayList<>();
  /**
   * 请求服务器加载轨迹
   */
  public static void outLuXianService(Activity activity, AMap aMap) {
    try{
      Date date = new Date();
      String timeBegin = PublicUtil.getSdf("SS").format(date);
      String timeEnd = PublicUtil.getSdf("SE").format(date);

      // The current date is formatted with the "SS" and "SE" patterns, and each string is parsed
      // back with the "L" pattern into epoch milliseconds. These two values bound the track
      // window, and a parse failure lands in the catch below.
      long start = PublicUtil.getSdf("L").parse(timeBegin).getTime();
      long end = PublicUtil.getSdf("L").parse(timeEnd).getTime();


      JSONObject map = new JSONObject();
      map.put("timeBegin", start + "");
      map.put("timeEnd", end + "");

      // The timestamps are sent as strings under timeBegin and timeEnd. The lambda parses the
      // response's "data" field as a LocationModel array, and its own try keeps a bad payload from
      // escaping the callback.
      OkHttpUtil.syncDataPostRequestBody(activity,"origin", "/rs/android/trace/queryLocationForCurrentUser",map, data -> {

        try{

          // This local list shadows the static latLngs, so a server track never changes the shared
          // field.
          List<LatLng> latLngs = new ArrayList<>();
          List<LocationModel> models = JSONObject.parseArray(data.getString("data"),LocationModel.class);
          for (int i = 0;i < models.size();i++) {
            LocationModel model = models.get(i);
            latLngs.add(new LatLng(model.getDoubleLatitude(), model.getDoubleLongitude()));
          }

          // Each call adds another polyline; nothing here removes the ones drawn earlier.
          aMap.addPolyline(new PolylineOptions().setDottedLine(true).
              addAll(latLngs).
              width(10).
              color(Color.parseColor("#4f7ee4")));


        }catch (Exception e){
          e.printStackTrace();
        }


      });
    }catch (Exception e){
      e.printStackTrace();
    }



  }

  /***
   * 绘制本地数据库中的轨迹
   */
  public static void outLuXianLoc(Context context, AMap aMap) {
    try{
      PublicUtil.logd("加载数据库记录点");
      latLngs = new ArrayList<>();

      Date date = new Date();
      String timeBegin = PublicUtil.getSdf("SS").format(date);
      String timeEnd = PublicUtil.getSdf("SE").format(date);

      long start = PublicUtil.getSdf("L").parse(timeBegin).getTime();
      long end = PublicUtil.getSdf("L").parse(timeEnd).getTime();

      QuanStatic.dataHelper = DBHelper.getHelper(context);

      // ORMLite's between is inclusive, so rows whose time equals start or end are drawn too. The
      // points are added in the order the query returns them, with no filtering.
      List<LocationModel> models = QuanStatic.dataHelper.getDao(LocationModel.class).queryBuilder()
          .where().between("time", start, end).query();

      for (int i = 0;i < models.size();i++){
        LocationModel model = models.get(i);
        latLngs.add(new LatLng(model.getDoubleLatitude(), model.getDoubleLongitude()));
      }

      aMap.addPolyline(new PolylineOptions().setDottedLine(true).
          addAll(latLngs).
          width(10).
          color(Color.parseColor("#4f7ee4")));

    }catch (Exception e){
      e.printStackTrace();
    }

  }

  /**
   * 删除本地数据记录
   */
  public static void delLocData(Context context){
    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
    builder.title("确定清空本地数据记录?");
    builder.negativeText("取消");
    builder.negativeColor(Color.parseColor("#CCCCCC"));
    builder.positiveText("确定")
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog,
              DialogAction which) {

            try {
              QuanStatic.dataHelper = DBHelper.getHelper(context);
              // A delete builder with no where clause removes every LocationModel row, not just
              // the current window. It runs only when the positive button is pressed.
              QuanStatic.dataHelper.getDao(LocationModel.class).deleteBuilder().delete();
            }catch (Exception e){
              e.printStackTrace();
            }

          }
        });
    builder.build().show();
  }


  public static void delLocChonfData(Context context){
    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
    builder.title("确定清空本地重复数据记录?");
    builder.negativeText("取消");
    builder.negativeColor(Color.parseColor("#CCCCCC"));
    builder.positiveText("确定")
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog,
              DialogAction which) {

            try {

              QuanStatic.dataHelper = DBHelper.getHelper(context);
              // Reads every stored row with no time filter and only logs its index, time and
              // latitude; no row is changed.
              List<LocationModel> models = QuanStatic.dataHelper.getDao(LocationModel.class).queryBuilder().query();

              for (int i = 0;i < models.size();i++){
                LocationModel model = models.get(i);
                PublicUtil.logd("i: " + model.getI() + "model:time:" + PublicUtil.stampToDate("HH:mm:ss", model.getTime()) + ",坐标: " + model.getLatitude());
              }

              PublicUtil.logd("去重复完成");

            }catch (Exception e){
              e.printStackTrace();
            }

          }
        });
    builder.build().show();
  }

  /**
   * 过滤重复点后绘制轨迹
   */
  public static void outLuXianBase(Activity activity, AMap aMap) {

    List<LocationModel> models = new ArrayList<>();
    //删除同一点位置
    try{
      latLngs = new ArrayList<>();

      PublicUtil.logd("加载数据库记录点");

      QuanStatic.dataHelper = DBHelper.getHelper(activity);

      Date date = new Date();
      String timeBegin = PublicUtil.getSdf("SS").format(date);
      String timeEnd = PublicUtil.getSdf("SE").format(date);

      long start = PublicUtil.getSdf("L").parse(timeBegin).getTime();
      long end = PublicUtil.getSdf("L").parse(timeEnd).getTime();

      List<LocationModel> records = QuanStatic.dataHelper.getDao(LocationModel.class).queryBuilder()
          .where().between("time", start, end).query();
      PublicUtil.logd("models: " + records.size());

      // First pass: a record is kept only if it is at least 2 from every point already kept. When
      // points already exist, it must also pass the jump test against the last kept point.
      for (int i = 0;i < records.size();i++) {
        LocationModel model = records.get(i);

        boolean isGoing = true;
        //判断此记录点是否在原有轨迹点两米范围内，是则排除掉
        for (int j = 0; j < latLngs.size(); j++) {
          LatLng one = latLngs.get(j);
          // Each record is compared with every kept point, so this pass grows with the record
          // count times the kept count.
          double metering = AMapUtils.calculateLineDistance(one, new LatLng(
              model.getDoubleLatitude(), model.getDoubleLongitude()));
          if (metering < 2) {
            isGoing = false;
            break;
          }
        }

        if(isGoing){
          //已有轨迹点时校验与上一点的距离，否则先保留初始值
          if(latLngs.size() > 0){
            LatLng next = new LatLng(model.getDoubleLatitude(), model.getDoubleLongitude());
            LatLng last = latLngs.get(latLngs.size() - 1);

            double metering = AMapUtils.calculateLineDistance(last, next);
            // For example, a record 25 from the last kept point fails here. If the next record is
            // 30 away it is kept anyway; if that record is 80 away it is dropped.
            if (metering > 20){
              isGoing = false;
            }
            //离上一点过远时，若与下一个记录点相距不到50米则仍保留
            if (!isGoing){
              // The final record has no successor, so once it fails the jump test it stays
              // excluded.
              if (i != records.size() - 1){
                LocationModel nextModel = records.get(i + 1);
                LatLng nextLatLng = new LatLng(nextModel.getDoubleLatitude(), nextModel.getDoubleLongitude());
                metering = AMapUtils.calculateLineDistance(next, nextLatLng);
                if(metering < 50){
                  isGoing = true;
                }else {
                  isGoing = false;
                }
              }

            }
          }

          if(isGoing){
            latLngs.add(new LatLng(Double.parseDouble(model.getLatitude()),Double.parseDouble(model.getLongitude())));
            models.add(model);
          }

        }

      }

      //对位置集合做简单的连续性效验，如果离上一次记录点在一定距离就直接排除掉
      PublicUtil.logd("latLngs: " + latLngs.size());
      List<LatLng> newlatLngs = new ArrayList<>();

      // When the first pass kept nothing, get(0) throws and the catch below skips drawing.
      // Otherwise the first kept point is copied without any check.
      newlatLngs.add(latLngs.get(0));

      // Each point is tested against its predecessor in latLngs, not in newlatLngs, so a dropped
      // point still serves as the reference for the next one. A point is kept only if it is under
      // 60 away and excludeSpecific accepts it.
      for (int i = 1; i < latLngs.size(); i++) {
        LatLng last = latLngs.get(i - 1);
        LatLng next = latLngs.get(i);

        double metering = AMapUtils.calculateLineDistance(last, next);
        if (metering < 60 && AMapUtils.excludeSpecific(latLngs.get(i))){
          PublicUtil.logd("metering: " + metering);
          newlatLngs.add(latLngs.get(i));
        }
      }

      PublicUtil.logd("newlatLngs: " + newlatLngs.size());



      aMap.addPolyline(new PolylineOptions().setDottedLine(true).
          addAll(newlatLngs).
          width(10).
          color(Color.parseColor("#4f7ee4")));

    }catch (Exception e){
      e.printStackTrace();
    }
  }
}
