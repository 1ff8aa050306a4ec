/*
 * Fills one reminder row from a JSON object and hands taps to the hosting RemindsActivity.
 * initView picks the avatar colour from a level marker in the task name, then fills the name,
 * assignee, creation time and business key. It shows the overview block only when PublicUtil.ckSt
 * accepts the overview. The child views must be bound before initView runs.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.RemindsActivity;
import com.selmera.huicy.utils.PublicUtil;

public class RemindsItem extends LinearLayout {

    Context context;
    JSONObject object;
    TextView textOverview;
    LinearLayout outOverview;
    AvatarImageView itemAvatar;
    TextView name;
    TextView assigneeDisplayName;
    TextView createTime;
    TextView taskId;

    public RemindsItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        int color = Color.parseColor("#87CEEB");
        String itemName = object.getString("name");
        // The markers are tested in order and the first match wins. A name containing both "二级"
        // and "四级" gets the "二级" colour, and a name with no marker keeps the light blue default.
        if (itemName.indexOf("一级") != -1) {
            color = Color.BLUE;
        } else if (itemName.indexOf("二级") != -1) {
            color = Color.parseColor("#F8E54D");
        } else if (itemName.indexOf("三级") != -1) {
            color = Color.parseColor("#FFA500");
        } else if (itemName.indexOf("四级") != -1) {
            color = Color.RED;
        }
        this.itemAvatar.setTextAndColor(object.getString("processDefinitionName"), color);
        // Shows only the text before the first hyphen; a name without a hyphen is shown whole.
        this.name.setText(object.getString("name").split("-")[0]);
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
     * The context must be a RemindsActivity. The whole JSON object is passed on.
     */
    void outItem() {
        ((RemindsActivity) context).outInfo(object);
    }
}
