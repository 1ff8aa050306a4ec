/*
 * Shows one user row of a DeptUserActivity list and toggles that user in the activity's choseUsers
 * selection. initView binds the row to showUsers at the given position, paints an avatar letter
 * with a colour from a counter shared by all rows, and shows the chose mark if the user's id is
 * already chosen. outItem then adds or removes the user, with the field index holding the user's
 * place in choseUsers or -1 when not chosen.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.DeptUserActivity;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

public class DeptUserUserItem extends LinearLayout {

    Context context;
    int index = -1;
    DeptUserActivity activity;

    AvatarImageView itemAvatar;

    TextView displayName;

    ImageView chose;

    JSONObject object;

    Integer position;

    public DeptUserUserItem(Context context) {
        super(context);
    }

    public void initView(Context context, Integer pos) {
        this.context = context;
        // The context must be a DeptUserActivity; any other context makes this cast throw.
        activity = (DeptUserActivity) context;
        position = pos;
        object = activity.showUsers.getJSONObject(position);
        chose.setVisibility(View.INVISIBLE);
        // A recycled row must not keep the previous user's place in choseUsers.
        index = -1;
        // QuanStatic.indexColor is shared by all rows and wraps to 0 at COLORS.length, so
        // consecutive rows cycle through the palette; a counter equal to COLORS.length picks
        // COLORS[0] and moves on to 1.
        if(QuanStatic.indexColor == AvatarImageView.COLORS.length){
            QuanStatic.indexColor = 0;
        }
        // Needs a non-empty displayName, since substring(0, 1) throws on an empty one.
        itemAvatar.setTextAndColor(object.getString("displayName").substring(0, 1), AvatarImageView.COLORS[QuanStatic.indexColor++]);
        displayName.setText(object.getString("displayName"));
        if (activity.choseUsers.size() == 0) {
            chose.setVisibility(View.INVISIBLE);
            return;
        }
        boolean exist = false;
        for (int i = 0; i < activity.choseUsers.size(); i++) {
            if (activity.choseUsers.getJSONObject(i).getString("id").equals(object.getString("id"))) {
                index = i;
                chose.setVisibility(View.VISIBLE);
                exist = true;
                break;
            }
        }
        if (!exist) {
            index = -1;
        }
        if (index == -1) {
            chose.setVisibility(View.INVISIBLE);
        }
    }

    void outItem() {
        try {
            if (-1 == index) {
                // maxNum caps the selection: with maxNum 3 and three users chosen, a tap only
                // shows the toast "You can choose at most 3 people".
                if (activity.choseUsers.size() < activity.maxNum) {
                    chose.setVisibility(View.VISIBLE);
                    // Taken before add, so it equals the position of the entry about to be
                    // appended.
                    index = activity.choseUsers.size();
                    activity.choseUsers.add(object);
                }else{
                    PublicUtil.toast(context, "您最多只可选择"+activity.maxNum+"人");
                }
            } else {
                chose.setVisibility(View.INVISIBLE);
                // the stored index goes stale once other users are removed, so look this user up by id
                for (int i = 0; i < activity.choseUsers.size(); i++) {
                    if (activity.choseUsers.getJSONObject(i).getString("id").equals(object.getString("id"))) {
                        activity.choseUsers.remove(i);
                        break;
                    }
                }
                index = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
