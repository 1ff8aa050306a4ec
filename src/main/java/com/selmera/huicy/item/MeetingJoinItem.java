/*
 * Shows one meeting invitation with sender avatar, topic and creation time. A tap passes the same
 * JSON object to the hosting MeetingJoinActivity. initView must run before any tap, because
 * outItem reads both context and object.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.MeetingJoinActivity;
import com.selmera.huicy.utils.GlideApp;
import com.selmera.huicy.utils.PublicUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeetingJoinItem extends LinearLayout {
    Context context;

    CircleImageView photo;

    TextView topic;

    JSONObject object;

    TextView createTime;

    public MeetingJoinItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        String photoUrl = object.getString("senderAvatarUrl");
        GlideApp.with(context)
                .load(PublicUtil.imgurl(context, photoUrl))
                .into(photo);
        topic.setText(object.getString("topic"));
        // Keeps the first 16 characters, so a yyyy-MM-dd HH:mm:ss value becomes yyyy-MM-dd HH:mm;
        // a shorter string throws StringIndexOutOfBoundsException.
        createTime.setText(object.getString("createTime").substring(0, 16));
    }

    void outItem() {
        // The cast fails on tap unless the context given to initView is a MeetingJoinActivity.
        MeetingJoinActivity activity = (MeetingJoinActivity) context;
        activity.outMeetingTransfer(object);
    }
}
