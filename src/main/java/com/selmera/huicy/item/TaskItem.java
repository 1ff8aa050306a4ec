/*
 * Fills one task row from a JSON object and hands taps to the hosting TaskActivity. initView picks
 * an avatar colour once per view from the shared QuanStatic.indexColor counter. It then fills
 * name, assignee, creation time and business key, and shows the overview only when PublicUtil.ckSt
 * accepts it.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.TaskActivity;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

public class TaskItem extends LinearLayout {

    Context context;
    JSONObject object;
    int color = 0;
    TextView textOverview;
    LinearLayout outOverview;
    AvatarImageView itemAvatar;
    TextView name;
    TextView assigneeDisplayName;
    TextView createTime;
    TextView taskId;

    public TaskItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        // color stays 0 only until the first initView, so a reused row keeps its colour. The
        // counter is reset only on equality with the palette length.
        if (color == 0) {
            if (QuanStatic.indexColor == AvatarImageView.COLORS.length) {
                QuanStatic.indexColor = 0;
            }
            this.color = AvatarImageView.COLORS[QuanStatic.indexColor++];
        }
        this.itemAvatar.setTextAndColor(object.getString("processDefinitionName"), color);
        this.name.setText(object.getString("name"));
        this.assigneeDisplayName.setText(object.getString("assigneeDisplayName"));
        this.createTime.setText(object.getString("createTime"));
        this.taskId.setText("(" + object.getString("businessKey") + ")");
        if (PublicUtil.ckSt(object.getString("overview"))) {
            this.outOverview.setVisibility(VISIBLE);
            this.textOverview.setText("概述: " + object.getString("overview"));
        } else {
            this.outOverview.setVisibility(GONE);
        }
    }

    /**
     * Logs the position, then passes the whole object on; the context must be a TaskActivity.
     */
    void outItem() {
        PublicUtil.logd("任务Item position: " + object.getIntValue("position"));
        ((TaskActivity) context).jumpInfo(object);
    }
}
