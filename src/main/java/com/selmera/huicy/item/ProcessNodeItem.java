/*
 * Fills one node row of a process flow from a JSON object. initView sets the avatar text and
 * colour, marks the current node in the title, and shows or hides the connecting line image. The
 * child views must be bound before initView runs. The colour comes from the static
 * QuanStatic.indexColor counter shared with the other item views.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.QuanStatic;

public class ProcessNodeItem extends LinearLayout
{

    Context context;
    JSONObject object;
    TextView title;
    AvatarImageView itemAvatar;
    ImageView line;

    public ProcessNodeItem(Context context)
    {
        super(context);
    }

    /**
     * lineVisibility goes straight to setVisibility, so it must be non-null and one of
     * View.VISIBLE, INVISIBLE or GONE.
     */
    public void initView(Context context, JSONObject object, Integer lineVisibility)
    {
        this.context = context;
        this.object = object;
        // The counter is reset only on equality with the palette length, so it must stay within
        // 0..COLORS.length. Each call takes the next colour.
        if (QuanStatic.indexColor == AvatarImageView.COLORS.length)
        {
            QuanStatic.indexColor = 0;
        }
        this.itemAvatar.setTextAndColor(object.getString("name"), AvatarImageView.COLORS[QuanStatic.indexColor++]);
        // isCurrent must be present, since getString is dereferenced. A non-empty value that reads
        // as true gets the suffix and the blue text colour.
        if (!object.getString("isCurrent").isEmpty() && object.getBoolean("isCurrent"))
        {
            this.title.setText(object.getString("name") + "  正在处理");
            this.title.setTextColor(Color.parseColor("#008CFF"));
        } else
        {
            this.title.setText(object.getString("name"));
        }
        this.line.setVisibility(lineVisibility);
    }
}
