/*
 * Shows one location record from a JSON object: formatted time, a longitude,latitude pair and a
 * description, all three drawn in the record's textColor.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.PublicUtil;

public class LocationItem extends LinearLayout {
    TextView time;

    TextView location;

    TextView description;

    Context context;
    JSONObject object;

    public LocationItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;

        // textColor is parsed for each of the three views and must suit Color.parseColor; a bad
        // value throws after the time text is already set.
        time.setText(PublicUtil.stampToDate("dateTime", object.getString("time")));
        time.setTextColor(Color.parseColor(object.getString("textColor")));
        // Longitude 120.1 and latitude 30.2 show as 120.1,30.2; a missing key is shown as the text
        // null.
        location.setText(object.getString("longitude") + "," + object.getString("latitude"));
        location.setTextColor(Color.parseColor(object.getString("textColor")));
        description.setText(object.getString("description"));
        description.setTextColor(Color.parseColor(object.getString("textColor")));
    }
}
