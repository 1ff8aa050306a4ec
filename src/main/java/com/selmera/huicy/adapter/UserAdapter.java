/*
 * Counts and fetches rows directly from the shared static array, so the list shows a change only
 * after that array changes and the adapter is notified. Row views are recycled.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.UserActivity;
import com.selmera.huicy.item.UserItem;
import com.selmera.huicy.item.UserItem_;

/**
 * Lists the users in the static UserActivity.jsonArray. The context must be a UserActivity, which
 * UserItem casts it to.
 */
public class UserAdapter extends BaseAdapter {

    Context context;

    @Override
    public int getCount() {
        return UserActivity.jsonArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // Returns the stored object as it is, without adding a "position" key.
        return UserActivity.jsonArray.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserItem userItem;
        if (convertView == null)
            userItem = UserItem_.build(context);
        else
            userItem = (UserItem) convertView;

        // The row is given its index rather than the JSON object, and it is filled again each
        // time, whether it is new or recycled.
        userItem.initView(context, position);

        return userItem;
    }
}
