/*
 * Fills one row of a process list from a JSON object and sends taps back to the hosting
 * ProcessActivity. initView needs the child views bound first. It casts the context to
 * ProcessActivity and uses that activity's origin to choose between two ways of filling the row.
 * outItem uses the same origin test to choose between jumpInfo and jumpForm. Avatar colours come
 * from the static QuanStatic.indexColor counter, which the other item views share.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.ProcessActivity;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

public class ProcessItem extends LinearLayout {

    Context context;
    ProcessActivity activity;
    JSONObject object;
    Integer position;
    int color = 0;
    LinearLayout outOverview;
    TextView textOverview;
    AvatarImageView itemAvatar;
    TextView definitionName;
    LinearLayout outUserName;
    TextView startUserName;
    TextView startTime;

    public ProcessItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.position = object.getInteger("position");
        this.activity = (ProcessActivity) context;
        this.object = object;
        // color is 0 only before the first initView, so a reused view keeps its first colour. The
        // counter is reset only when it equals the palette length, so it must stay within
        // 0..COLORS.length.
        if (color == 0) {
            if (QuanStatic.indexColor == AvatarImageView.COLORS.length) {
                QuanStatic.indexColor = 0;
            }
            this.color = AvatarImageView.COLORS[QuanStatic.indexColor++];
        }
        this.itemAvatar.setTextAndColor(object.getString("definitionName"), color);
        if (activity.origin.equals("未结流程") || activity.origin.equals("办结流程")) {
            this.definitionName.setText(object.getString("definitionName"));
            this.startUserName.setText(object.getString("startUserName"));
            this.startTime.setText(object.getString("startTime"));
        } else {
            this.outUserName.setVisibility(GONE);
            this.definitionName.setText(object.getString("name"));
            String createTime = object.getString("createTime");
            // Drops the last three characters, so a 13-character value becomes 10 characters,
            // before stampToDate formats it.
            createTime = createTime.substring(0, createTime.length() - 3);
            this.startTime.setText(PublicUtil.stampToDate(createTime));
        }
        if (PublicUtil.ckSt(object.getString("overview"))) {
            this.outOverview.setVisibility(VISIBLE);
            this.textOverview.setText("概述: " + object.getString("overview"));
        } else {
            this.outOverview.setVisibility(GONE);
        }
    }

    /**
     * Runs on tap. For the same two origins it opens the detail with the shown name and
     * processInstanceId; otherwise it opens the form for the position read in initView.
     */
    void outItem() {
        if (activity.origin.equals("未结流程") || activity.origin.equals("办结流程")) {
            activity.jumpInfo(definitionName.getText().toString(), object.getString("processInstanceId"));
        } else {
            activity.jumpForm(position);
        }
    }
}
