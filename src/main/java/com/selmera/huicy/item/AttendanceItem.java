/*
 * A row for one attendance record showing time, type and device type, plus a rounded status badge.
 * The badge color depends on the status text.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.roundview.RoundTextView;

public class AttendanceItem extends LinearLayout
{
    TextView time;

    TextView type;

    TextView deviceType;

    RoundTextView status;

    Context context;
    JSONObject object;

    public AttendanceItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;

        time.setText(object.getString("time"));
        type.setText(object.getString("type"));
        deviceType.setText(object.getString("deviceType"));

        String statusText = object.getString("status");
        status.setText(statusText);
        // Each constant is on the left so a null status fails both tests and gets the second
        // color. Either of the two listed values gets #FD4B2E. Any other value gets #0091FF.
        if ("迟到".equals(statusText) || "早退".equals(statusText)) {
            status.getDelegate().setBackgroundColor(Color.parseColor("#FD4B2E"));
        } else {
            status.getDelegate().setBackgroundColor(Color.parseColor("#0091FF"));
        }
    }
}
