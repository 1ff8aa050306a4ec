/*
 * Shows one meeting record with topic, time span, meeting type and status. A tap opens
 * MeetingRecordInfoActivity_ with the record's id. initView must run before any tap, since outItem
 * reads context and object.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.MeetingRecordInfoActivity_;
import com.selmera.huicy.utils.PublicUtil;

public class MeetingRecordItem extends LinearLayout {
    TextView topic;

    TextView timeSlot;

    TextView meetingType;

    TextView status;

    Context context;
    JSONObject object;

    public MeetingRecordItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        topic.setText(object.getString("AAAA"));
        // startTime must have at least 16 characters; the first 16 keep date, hour and minute, and
        // a shorter value throws.
        String start = object.getString("startTime").substring(0, 16);
        // Kept as the end text when endTime fails the ckSt check, so the span reads start - 正在进行中.
        String end = "正在进行中";
        if (PublicUtil.ckSt(object.getString("endTime"))) {
            end = object.getString("endTime").substring(0, 16);
        }
        timeSlot.setText(start + " - " + end);
        topic.setText(object.getString("topic"));
        meetingType.setText(object.getString("meetingType"));
        status.setText(object.getString("status"));
    }

    void outItem() {
        // The id goes over as a String extra, read from the object that initView stored.
        Intent intent = new Intent(context, MeetingRecordInfoActivity_.class);
        intent.putExtra("id", object.getString("id"));
        context.startActivity(intent);
    }

}
