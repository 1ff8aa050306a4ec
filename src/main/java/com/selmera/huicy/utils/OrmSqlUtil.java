/*
 * Reads stored LocationModel rows through the DBHelper DAO and writes each row's index, formatted
 * time and latitude to the debug log.
 */
package com.selmera.huicy.utils;

import android.content.Context;

import com.selmera.huicy.model.LocationModel;

import java.util.List;

public class OrmSqlUtil {
    /**
     * 轨迹管理
     * @param context
     */
    public static void locations(Context context){
        try {
            // The helper is stored in QuanStatic, so other code that reads QuanStatic.dataHelper
            // uses this one afterwards.
            QuanStatic.dataHelper = DBHelper.getHelper(context);
            List rawResults =
                    QuanStatic.dataHelper.getDao(LocationModel.class).queryBuilder().where().between("time","1578972631000","1578976231000").query();
            for (int i = 0; i < rawResults.size(); i++) {
                LocationModel model = (LocationModel) rawResults.get(i);
                PublicUtil.logd("i: " + model.getI() + "model:time:" + PublicUtil.stampToDate("HH:mm:ss",model.getTime()) + ",坐标: " + model.getLatitude());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
