/*
 * Turns the public jsonArray into a list of AssRepairMyItem rows. The row count is the array size,
 * and getItem tags each returned object with its index under "position". getView reuses the
 * recycled view when present, or builds one, and passes it the Context and the tagged object.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.AssRepairMyItem;
import com.selmera.huicy.item.AssRepairMyItem_;

public class AssRepairMyAdapter extends BaseAdapter {

    /**
     * Package-private so the subclass in this package can set it. getView needs it to build new
     * items.
     */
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
        AssRepairMyItem assRepairMyItem;
        if (convertView == null)
            assRepairMyItem = AssRepairMyItem_.build(context);
        else
            assRepairMyItem = (AssRepairMyItem) convertView;

        assRepairMyItem.initView(context, getItem(position));

        return assRepairMyItem;
    }
}
