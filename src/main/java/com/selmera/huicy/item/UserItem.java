/*
 * Renders one user row of UserActivity's list and toggles that user in activity.choseUsers.
 * initView reads the user from the static UserActivity.jsonArray at position and draws an avatar
 * from the first character of displayName. It shows the chose mark only outside single mode and
 * only when the user's id is already in choseUsers. outItem either forwards the tap to
 * activity.onClickItem in single mode or adds or removes the user in choseUsers, matched by id.
 * The context must be a UserActivity.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.UserActivity;
import com.selmera.huicy.utils.QuanStatic;

public class UserItem extends LinearLayout {
    UserActivity activity;

    Context context;

    AvatarImageView itemAvatar;
    TextView displayName;
    ImageView chose;

    /**
     * -1 means this user is not chosen; any other value means chosen and is the position it was
     * added at.
     */
    int index = -1;
    JSONObject object;
    Integer position;

    public UserItem(Context context) {
        super(context);
    }

    public void initView(Context context, Integer position) {
        this.context = context;
        activity = (UserActivity) context;
        this.position = position;
        object = UserActivity.jsonArray.getJSONObject(position);
        chose.setVisibility(INVISIBLE);
        // A recycled row must not keep the previous user's place in choseUsers.
        index = -1;

        if (QuanStatic.indexColor == AvatarImageView.COLORS.length) {
            QuanStatic.indexColor = 0;
        }

        // The avatar shows only the first character of displayName, while the text view gets the
        // full name.
        itemAvatar.setTextAndColor(object.getString("displayName").substring(0, 1), AvatarImageView.COLORS[QuanStatic.indexColor++]);
        displayName.setText(object.getString("displayName"));
        // Single mode never shows the mark, because a tap there goes straight to the activity
        // instead of building a list.
        if (activity.choseUsers.size() != 0 && !activity.selectionMode.equals("single")) {
            for (int i = 0; i < activity.choseUsers.size(); i++) {
                if (activity.choseUsers.getJSONObject(i).getString("id").equals(object.getString("id"))) {
                    index = i;
                    chose.setVisibility(VISIBLE);
                    break;
                }
            }
            // No id in choseUsers matched this user, so the mark stays hidden.
            if (index == -1) {
                chose.setVisibility(INVISIBLE);
            }
        } else {
            chose.setVisibility(INVISIBLE);
        }
    }

    void outItem() {
        if (activity.selectionMode.equals("single")) {
            activity.onClickItem(position);
        } else {
            if (-1 == index) {
                chose.setVisibility(VISIBLE);
                // Records the position the user is appended at, so with two users already chosen
                // the new one gets index 2.
                index = activity.choseUsers.size();
                activity.choseUsers.add(object);
            } else {
                chose.setVisibility(INVISIBLE);
                // the stored index goes stale once other users are removed, so look this user up by id
                for (int i = 0; i < activity.choseUsers.size(); i++) {
                    if (activity.choseUsers.getJSONObject(i).getString("id").equals(object.getString("id"))) {
                        activity.choseUsers.remove(i);
                        break;
                    }
                }
                // Resets the flag so that the next tap adds the user again.
                index = -1;
            }

        }
    }
}
