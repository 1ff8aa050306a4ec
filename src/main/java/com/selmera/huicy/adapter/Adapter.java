/*
 * Shows each object of the public jsonArray as an AAAAItem row. getCount is the array size.
 * getItem returns the row's object after putting its index under "position", and getView fills a
 * new or recycled item view from it.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.AAAAItem;
import com.selmera.huicy.item.AAAAItem_;

public class Adapter extends BaseAdapter {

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
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AAAAItem aaaaItem;
        // Recycled views must be AAAAItem instances, since convertView is cast without a check.
        if (convertView == null)
            aaaaItem = AAAAItem_.build(context);
        else
            aaaaItem = (AAAAItem) convertView;

        aaaaItem.initView(context, getItem(position));

        return aaaaItem;
    }
}
