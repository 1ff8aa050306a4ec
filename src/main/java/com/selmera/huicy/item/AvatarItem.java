/*
 * A labelled avatar tile built from one text value. initView shows parts of the text and colors
 * the tile from a shared palette index, and outItem reports the shown text and stored value to a
 * callback.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout;

public class AvatarItem extends LinearLayout
{
    TextView name;

    TextView text;

    LinearLayout outItem;

    RoundKornerRelativeLayout itemAvatar;

    String value;
    Context context;
    CallBack callBack;

    public AvatarItem(Context context) {
        super(context);
    }

    public void initView(Context context, String textValue, String value, CallBack callBack) {
        this.value = value;
        this.context = context;
        this.callBack = callBack;

        // Text that fails ckSt hides the tile with INVISIBLE, so it still takes up its space in
        // the layout.
        if (PublicUtil.ckSt(textValue)) {
            outItem.setVisibility(VISIBLE);
            text.setText(PublicUtil.feedLine(textValue, 5));
            // The shared index wraps to 0 when it reaches the length of AvatarImageView.COLORS.
            // The color itself is then read from QuanStatic.colors at that index.
            if (QuanStatic.indexColor == AvatarImageView.COLORS.length) {
                QuanStatic.indexColor = 0;
            }
            name.setText(PublicUtil.feedLine(textValue, 4));
            itemAvatar.setBackgroundColor(Color.parseColor(QuanStatic.colors[QuanStatic.indexColor]));
        } else {
            outItem.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sends the displayed text as "name" and the stored value as "value" in a new JSON object.
     * callBack must have been set by initView first.
     */
    void outItem() {
        JSONObject object = new JSONObject();
        object.put("name", text.getText().toString());
        object.put("value", value);
        callBack.slove(object);
    }
}
