package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.TaskItem;
import com.selmera.huicy.item.TaskItem_;

/**
 * Adapter over jsonArray that shows each JSON object as a TaskItem row.
 */
public class TaskAdapter extends BaseAdapter {

    Context context;

    public JSONArray jsonArray = new JSONArray();

    @Override
    public int getCount() {
        return jsonArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject = jsonArray.getJSONObject(position);
        // The row and the screens it opens read the row index back as "position".
        jsonObject.put("position", position);
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskItem item;
        if (convertView == null)
            item = TaskItem_.build(context);
        else
            item = (TaskItem) convertView;

        item.initView(context, getItem(position));

        return item;
    }
}
