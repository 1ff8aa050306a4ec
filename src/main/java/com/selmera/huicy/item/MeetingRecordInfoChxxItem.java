/*
 * Fills one attendance row from a JSON object: a running row number, then name, join time, leave
 * time and duration. The row number comes from a counter held by the hosting activity.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.MeetingRecordInfoActivity;
import com.selmera.huicy.utils.PublicUtil;

public class MeetingRecordInfoChxxItem extends LinearLayout {
    TextView number;
    TextView name;
    TextView joinTime;
    TextView leaveTime;
    TextView duration;

    Context context;
    JSONObject object;

    MeetingRecordInfoActivity activity;

    public MeetingRecordInfoChxxItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        // context must be a MeetingRecordInfoActivity; the cast throws otherwise.
        activity = (MeetingRecordInfoActivity) context;

        // Reads the activity's shared num and then increments it, so rows are numbered in call
        // order: if num is 1, this row shows cnSt(1) and the next gets 2. Building the list again
        // without resetting num continues the count.
        number.setText(PublicUtil.cnSt(activity.num++));
        name.setText(object.getString("name"));
        joinTime.setText(object.getString("joinTime"));
        leaveTime.setText(object.getString("leaveTime"));
        duration.setText(object.getString("duration"));
    }


}
