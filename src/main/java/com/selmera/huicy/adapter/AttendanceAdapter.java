/*
 * Lists the objects of the public jsonArray as AttendanceItem rows. getItem returns each object
 * with its index put under "position". getView reuses a recycled view or builds a new one, then
 * has the item read that object; the row count follows the array size.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.AttendanceItem;
import com.selmera.huicy.item.AttendanceItem_;

public class AttendanceAdapter extends BaseAdapter {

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
        AttendanceItem attendanceItem;
        // The recycled view is cast to AttendanceItem without a check, so the list must hold only
        // these rows.
        if (convertView == null)
            attendanceItem = AttendanceItem_.build(context);
        else
            attendanceItem = (AttendanceItem) convertView;

        attendanceItem.initView(context, getItem(position));

        return attendanceItem;
    }
}
