/*
 * Shows the public jsonArray as DeptPosItem rows. Each object handed out by getItem carries its
 * own index under "position". getView fills a recycled or newly built item from it, and the row
 * count is the array size.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.DeptPosItem;
import com.selmera.huicy.item.DeptPosItem_;

public class DeptPosAdapter extends BaseAdapter {

    /**
     * Package-private so its subclass in this package can set it; without it getView cannot build
     * new items.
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
        DeptPosItem deptPosItem;
        if (convertView == null)
            deptPosItem = DeptPosItem_.build(context);
        else
            deptPosItem = (DeptPosItem) convertView;

        deptPosItem.initView(context, getItem(position));

        return deptPosItem;
    }
}
