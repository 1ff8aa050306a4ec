/*
 * Fills one row of an approval or warning timeline from a fastjson JSONObject. TimeLineItem_ binds
 * the view fields after inflation, so initView and initEarlyWarningInfoView may only be called on
 * an inflated instance. Both methods take the avatar color from the shared QuanStatic.indexColor
 * counter and reset it to 0 when it reaches AvatarImageView.COLORS.length, so rows that draw an
 * avatar cycle through the palette in the order they are filled.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

/**
 * @Info:审批流程、预警流程
 */
public class TimeLineItem extends LinearLayout {

    Context context;

    AvatarImageView itemAvatar;
    /**
     * 名称
     */
    TextView title;
    /**
     * 开始时间
     */
    TextView startTime;

    TextView comment;
    ImageView line;
    LinearLayout outItem;
    JSONObject object;

    public TimeLineItem(Context context) {
        super(context);
    }

    public void initView(Context context, String tag, JSONObject info, Integer visibility) {
        this.context = context;
        object = info;
        // Resets the counter before use so that COLORS[indexColor++] below stays in range: when
        // indexColor equals the palette length it becomes 0, the read uses COLORS[0], and the
        // counter is left at 1.
        if (QuanStatic.indexColor == AvatarImageView.COLORS.length) {
            QuanStatic.indexColor = 0;
        }

        // viewNode rows show only the node name. When isCurrent is true the name gets a suffix
        // meaning it is being handled and turns blue. Time and comment are hidden.
        if ("viewNode".equals(tag)) {
            itemAvatar.setTextAndColor(info.getString("name"), AvatarImageView.COLORS[QuanStatic.indexColor++]);
            if (info.getBoolean("isCurrent")) {
                title.setText(info.getString("name") + "  正在处理");
                title.setTextColor(Color.parseColor("#008CFF"));
            } else {
                title.setText(info.getString("name"));
            }
            comment.setText("");
            comment.setVisibility(GONE);
            startTime.setVisibility(GONE);
        } else {
            itemAvatar.setTextAndColor(info.getString("assignee"), AvatarImageView.COLORS[QuanStatic.indexColor++]);
            // If action is non-empty, the title reads assignee + action + name; otherwise it is a
            // waiting message built from assignee and name.
            title.setText(PublicUtil.ckSt(info.getString("action")) ? info.getString("assignee") + info.getString("action") + info.getString("name") : "等待" + info.getString("assignee") + "进行" + info.getString("name") + "操作");
            if (PublicUtil.ckSt(info.getString("startTime"))) {
                // Only the first 16 characters of startTime are shown; the else branch hides the
                // field rather than leaving it blank.
                startTime.setText(info.getString("startTime").substring(0, 16));
            } else {
                startTime.setVisibility(GONE);
            }
            if (PublicUtil.ckSt(info.getString("comment"))) {
                comment.setText(info.getString("comment"));
            } else {
                comment.setVisibility(GONE);
            }
        }
        // The caller's Integer is unboxed into setVisibility, so it must be non-null and one of
        // the View visibility constants.
        line.setVisibility(visibility);
    }

    /**
     * Warning-notification variant. A row with an assignee shows an avatar, the notified person
     * and the start time. A row without an assignee hides outItem and sets nothing else.
     */
    public void initEarlyWarningInfoView(Context context, String tag, JSONObject info, Integer visibility) {
        this.context = context;
        object = info;
        if (PublicUtil.ckSt(info.getString("assignee"))) {
            if (QuanStatic.indexColor == AvatarImageView.COLORS.length) {
                QuanStatic.indexColor = 0;
            }

            // The avatar text is the part of name after the first hyphen, so "A-B-C" gives "B"
            // because split keeps element 1. A name without a hyphen leaves the avatar text empty.
            String name = "";
            if (info.getString("name").indexOf("-") != -1) {
                name = info.getString("name").split("-")[1];
            }
            itemAvatar.setTextAndColor(name, AvatarImageView.COLORS[QuanStatic.indexColor++]);
            title.setText("已通知人: " + info.getString("assignee"));

            startTime.setText(info.getString("startTime").substring(0, 16));
            comment.setText("");
            comment.setVisibility(GONE);
            line.setVisibility(visibility);
        } else {
            outItem.setVisibility(GONE);
        }

    }

}
