/*
 * Shows one point of a route as a line of text: a time label and a description with the distance
 * from the previous coordinate point.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.PublicUtil;

public class AMapLineInfoItem extends LinearLayout
{
    TextView time;

    TextView description;

    Context context;
    JSONObject object;

    public AMapLineInfoItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;

        // The raw "metering" string is formatted by PublicUtil with the pattern "0.00" before it
        // goes into the description suffix.
        String metering = PublicUtil.formateNumber("0.00", object.getString("metering"));

        description.setText(object.getString("description") + "(距上个坐标点 " + metering + " 米)");
        // The time is formatted as "HH:mm:ss", then " - " and the object's "i" value are appended.
        time.setText(PublicUtil.stampToDate("HH:mm:ss", object.getString("time")) + " - " + object.getString("i"));
    }
}
