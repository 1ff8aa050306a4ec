/*
 * Feeds a list from the public jsonArray, one AMapLineInfoItem per row. getCount follows the array
 * size, and getItem adds the row's index under the key "position" to the object it returns.
 * getView reuses or builds an item view and passes it that object together with the Context.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.AMapLineInfoItem;
import com.selmera.huicy.item.AMapLineInfoItem_;

public class AMapLineInfoAdapter extends BaseAdapter {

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
        AMapLineInfoItem aMapLineInfoItem;
        // A recycled view is cast straight to AMapLineInfoItem, so this list must only hold such
        // rows.
        if (convertView == null)
            aMapLineInfoItem = AMapLineInfoItem_.build(context);
        else
            aMapLineInfoItem = (AMapLineInfoItem) convertView;

        aMapLineInfoItem.initView(context, getItem(position));

        return aMapLineInfoItem;
    }
}
