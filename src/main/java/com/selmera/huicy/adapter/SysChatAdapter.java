/*
 * Count and rows are read from the activity's customizes list on each call, so edits to that list
 * show after a refresh. Recycled SysChatItem rows are bound again through initView.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.SysChatActivity;
import com.selmera.huicy.item.SysChatItem;
import com.selmera.huicy.item.SysChatItem_;

/**
 * Shows the hosting SysChatActivity's customizes. The context must be that activity.
 */
public class SysChatAdapter extends BaseAdapter {

    Context context;

    @Override
    public int getCount() {
        return ((SysChatActivity) context).customizes.size();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject = ((SysChatActivity) context).customizes.getJSONObject(position);
        // Writes the index into the list's own object, so the row can read it back as "position".
        jsonObject.put("position", position);
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SysChatItem sysChatItem;
        // A recycled row is cast to SysChatItem, which holds because this adapter builds only that
        // row type.
        if (convertView == null)
            sysChatItem = SysChatItem_.build(context);
        else
            sysChatItem = (SysChatItem) convertView;

        sysChatItem.initView(context, getItem(position));

        return sysChatItem;
    }
}
