package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.LocationItem;
import com.selmera.huicy.item.LocationItem_;

/**
 * Adapter over jsonArray that shows each location fix as a LocationItem row.
 */
public class LocationAdapter extends BaseAdapter {

    Context context;

    public JSONArray jsonArray = new JSONArray();

    @Override
    public int getCount() {
        return jsonArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject = jsonArray.getJSONObject(position);
        jsonObject.put("position",position);
        // Default grey. Reset on every call, so a row that later fails the check below goes back
        // to grey.
        jsonObject.put("textColor","#575B60");
        if(position > 0){//定位间隔10秒以上显示为红色字体
            // The time field is in milliseconds, and integer division truncates. A gap of 9999 ms
            // gives 9 and stays grey; 10000 ms gives 10 and turns red. The previous row's time is
            // taken minus this one's, so only a newer-first order can ever turn a row red.
            if((jsonArray.getJSONObject(position - 1).getLongValue("time") - jsonObject.getLongValue("time"))/1000 >=10){
                jsonObject.put("textColor","#ef4c42");
            }
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationItem locationItem;
        if (convertView == null)
            locationItem = LocationItem_.build(context);
        else
            locationItem = (LocationItem) convertView;

        // Gets the object with "position" and "textColor" set.
        locationItem.initView(context, getItem(position));

        return locationItem;
    }
}
