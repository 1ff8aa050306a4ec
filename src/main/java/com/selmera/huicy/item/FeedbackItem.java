/*
 * Fills one row of a feedback list with the advisor's name, department, position, creation time
 * and a read badge, and opens the feedback detail when tapped.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.FeedbackActivity;
import com.selmera.huicy.activity.FeedbackAddActivity_;
import com.flyco.roundview.RoundTextView;

public class FeedbackItem extends LinearLayout {

    Context context;

    TextView advisorName;
    TextView advisorDept;
    TextView advisorPosition;
    TextView createTime;
    RoundTextView hasRead;

    JSONObject object;

    public FeedbackItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        advisorName.setText(object.getString("advisorName"));
        advisorDept.setText(object.getString("advisorDept"));
        advisorPosition.setText(object.getString("advisorPosition"));
        createTime.setText(object.getString("createTime"));
        // A missing hasRead counts as unread; read rows show 已读 (read) in grey with a light
        // border, and unread rows show 未读 (unread) with text and border in the same red.
        if (object.getBooleanValue("hasRead")) {
            hasRead.setText("已读");
            hasRead.setTextColor(Color.parseColor("#CCCCCC"));
            hasRead.getDelegate().setStrokeColor(Color.parseColor("#EEEEEE"));
        } else {
            hasRead.setText("未读");
            hasRead.setTextColor(Color.parseColor("#DD5044"));
            hasRead.getDelegate().setStrokeColor(Color.parseColor("#DD5044"));
        }
    }

    void outItem() {
        // The row must live in a FeedbackActivity, since another context makes this cast throw;
        // request code 1024 lets that activity recognise the result of the detail screen.
        FeedbackActivity activity = (FeedbackActivity) context;
        Intent intent = new Intent(activity, FeedbackAddActivity_.class);
        intent.putExtra("method", "detail");
        intent.putExtra("id", object.getString("id"));
        activity.startActivityForResult(intent, 1024);
    }
}
