/*
 * Fills the flexbox container items with cells. The cells come either from a JSON payload or from
 * a list of menu models. initView switches on the payload's origin value: showMember makes one
 * TribeMemberItem per list entry, showProcessDefinition parses each entry into a MenuModel shown
 * as an AvatarItem, and any other origin adds nothing. initWorkFragmentItemView adds one
 * WorkMenuItem per model. items is set only by FlexboxItem_'s binding, so instances must come from
 * FlexboxItem_.build.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.fragment.WorkFragment;
import com.selmera.huicy.model.MenuModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.PublicUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class FlexboxItem extends LinearLayout {
    FlexboxLayout items;

    public FlexboxItem(Context context) {
        super(context);
    }

    public void initView(Context context,CallBack back,JSONObject object) {
        JSONArray list = object.getJSONArray("list");
        // origin is required: a missing key gives null, and equals on it throws before any cell is
        // added.
        if (object.getString("origin").equals("showMember")) {
            // Each member's index is start plus i; for example, start 8 and i 2 give index 10.
            for (int i = 0; i < list.size(); i++) {
                TribeMemberItem item = TribeMemberItem_.build(context);
                JSONObject info=list.getJSONObject(i);
                info.put("origin", "showMember");
                // The position in the whole member list: the row's first index plus the cell's.
                item.initView(context, back, object.getIntValue("start") + i, info);
                items.addView(item);
            }
        } else if (object.getString("origin").equals("showProcessDefinition")) {
            for (int i = 0; i < list.size(); i++) {
                // A malformed entry is logged and skipped, so the remaining entries in the list
                // are still added.
                try {
                    MenuModel model = JSONObject.parseObject(list.getString(i), MenuModel.class);
                    AvatarItem item = AvatarItem_.build(context);
                    item.initView(context, model.getText(),model.getValue(),back);
                    items.addView(item);
                } catch (Exception e) {
                    PublicUtil.logd("i: " + list.getString(i));
                    e.printStackTrace();
                }
            }
        }
    }

    public void initWorkFragmentItemView(WorkFragment workFragment, List<MenuModel> menuModels) {
        for (int i = 0; i < menuModels.size(); i++) {
            WorkMenuItem item = WorkMenuItem_.build(workFragment.getContext());
            item.initView(workFragment, menuModels.get(i));
            items.addView(item);
        }
    }
}
