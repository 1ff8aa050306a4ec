/*
 * Shows the hosting MeetingRecordActivity's jsonArray as MeetingRecordItem rows, without holding a
 * list of its own. getCount casts the context to that activity and keeps it in activity. getItem
 * returns the activity's row objects unchanged, and getView fills a recycled or new item from
 * them.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.MeetingRecordActivity;
import com.selmera.huicy.item.MeetingRecordItem;
import com.selmera.huicy.item.MeetingRecordItem_;

public class MeetingRecordAdapter extends BaseAdapter {

    Context context;

    MeetingRecordActivity activity;

    @Override
    public int getCount() {
        // activity is set only here, so getItem and getView depend on getCount having run at least
        // once before them. A context that is not a MeetingRecordActivity fails this cast.
        activity = (MeetingRecordActivity) context;
        return activity.jsonArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return activity.jsonArray.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeetingRecordItem meetingRecordItem;
        if (convertView == null)
            meetingRecordItem = MeetingRecordItem_.build(context);
        else
            meetingRecordItem = (MeetingRecordItem) convertView;

        meetingRecordItem.initView(context, getItem(position));

        return meetingRecordItem;
    }
}
