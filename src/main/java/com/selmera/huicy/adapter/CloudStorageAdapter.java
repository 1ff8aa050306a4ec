/*
 * Presents the public jsonArray as CloudStorageItem rows. getCount is the array size. getItem
 * fetches a row object and adds its index under "position" before returning it. getView then
 * reuses or builds an item view and passes it the Context and that object.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.CloudStorageItem;
import com.selmera.huicy.item.CloudStorageItem_;

public class CloudStorageAdapter extends BaseAdapter {

    Context context;

    public JSONArray jsonArray = new JSONArray();

    @Override
    public int getCount() {
        return jsonArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // Position 0 yields the first object, tagged position=0. A position beyond the array has
        // no element to return.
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
        CloudStorageItem cloudStorageItem;
        if (convertView == null)
            cloudStorageItem = CloudStorageItem_.build(context);
        else
            cloudStorageItem = (CloudStorageItem) convertView;

        cloudStorageItem.initView(context, getItem(position));

        return cloudStorageItem;
    }
}
