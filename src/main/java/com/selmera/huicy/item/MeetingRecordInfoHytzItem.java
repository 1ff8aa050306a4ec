/*
 * Fills one meeting-notice row from a JSON object: a running row number, the name and the notify
 * time. The row number comes from a counter held by the hosting activity.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.MeetingRecordInfoActivity;
import com.selmera.huicy.utils.PublicUtil;

public class MeetingRecordInfoHytzItem extends LinearLayout {
    TextView number;
    TextView name;
    TextView notifyTime;

    Context context;
    JSONObject object;

    MeetingRecordInfoActivity activity;

    public MeetingRecordInfoHytzItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        // context must be a MeetingRecordInfoActivity; the cast throws otherwise.
        activity = (MeetingRecordInfoActivity) context;

        // Uses and then increments the activity's num, the same counter the attendance rows use:
        // if num is 3, this row shows cnSt(3) and num becomes 4.
        number.setText(PublicUtil.cnSt(activity.num++));
        name.setText(object.getString("name"));
        notifyTime.setText(object.getString("notifyTime"));
    }


}
