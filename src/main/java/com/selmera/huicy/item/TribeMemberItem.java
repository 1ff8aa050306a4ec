/*
 * Shows one cell of a group member grid from a JSONObject. A member cell looks the user up in
 * QuanStatic.imkit's contact service for avatar and name, an "add" cell shows an add icon, and a
 * cell without an id stays invisible. A tap on the add cell passes the entity to CallBack, and a
 * long press asks TribeOperateActivity to remove the member. initView must run before either
 * handler, since both read the fields it sets.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.contact.IYWContact;
import com.bumptech.glide.Glide;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.TribeOperateActivity;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import de.hdodenhof.circleimageview.CircleImageView;

public class TribeMemberItem extends LinearLayout {

    CallBack callBack;

    Context context;

    CircleImageView imageView;
    TextView name;
    LinearLayout outItem;

    JSONObject entity;
    /**
     * 位置
     */
    Integer position;

    public TribeMemberItem(Context context) {
        super(context);
    }

    public void initView(Context context, CallBack callBack, int position, JSONObject jsonObject) {
        this.context = context;
        this.callBack = callBack;
        this.entity = jsonObject;
        this.position = position;

        // The cell starts invisible, so an entry without an id keeps its grid slot but shows
        // nothing; unlike GONE, INVISIBLE still takes up space.
        outItem.setVisibility(View.INVISIBLE);
        if (PublicUtil.ckSt(jsonObject.getString("id"))) {
            outItem.setVisibility(View.VISIBLE);
            if (!jsonObject.getString("id").equals("add")) {
                // The profile is fetched by the entry's userId together with the IM core's app
                // key.
                IYWContact contact = QuanStatic.imkit.getContactService().getContactProfileInfo(jsonObject.getString("userId"), QuanStatic.imkit.getIMCore().getAppKey());
                if (PublicUtil.ckSt(contact.getAvatarPath())) {
                    Glide.with(this).load(contact.getAvatarPath()).into(imageView);
                }
                // Names longer than four characters are cut to their first four, so a
                // six-character name loses its last two.
                if (contact.getShowName().length() > 4) {
                    name.setText(contact.getShowName().substring(0, 4));
                } else {
                    name.setText(contact.getShowName());
                }
            } else {
                // The add cell uses a fixed icon and leaves the name text as it was.
                imageView.setImageResource(R.mipmap.chatting_add);
            }
        }

    }

    /**
     * Only the add cell reacts to a tap. The origin tag is written into the caller's own
     * JSONObject, since entity is the same reference that initView received.
     */
    void outItem() {
        if (entity.getString("id").equals("add")) {
            entity.put("origin", "tribeMemberItem");
            callBack.slove(entity);
        }
    }

    /**
     * Long-press removal is skipped for the logged-in user and for the add and blank cells, which
     * hold no member. context must be TribeOperateActivity. The shown, possibly shortened, name is
     * passed on.
     */
    void expelMember() {
        if (PublicUtil.ckSt(entity.getString("userId")) && !OtherUtil.getUserInfo(context).getString("userId").equals(entity.getString("userId"))) {
            ((TribeOperateActivity) context).expelMember(position, name.getText().toString());
        }
    }
}
