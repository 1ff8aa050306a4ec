/*
 * Lists the users held in the hosting DeptUserActivity's showUsers, one DeptUserUserItem per row.
 * The adapter keeps no data of its own: getCount reads that list's size, and getView passes the
 * item only the Context and the row position.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selmera.huicy.activity.DeptUserActivity;
import com.selmera.huicy.item.DeptUserUserItem;
import com.selmera.huicy.item.DeptUserUserItem_;

public class DeptUserUserAdapter extends BaseAdapter {

    Context context;

    @Override
    public int getCount() {
        // The context must be a DeptUserActivity, or this cast throws.
        return ((DeptUserActivity) context).showUsers.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeptUserUserItem deptUserUserItem;
        if (convertView == null)
            deptUserUserItem = DeptUserUserItem_.build(context);
        else
            deptUserUserItem = (DeptUserUserItem) convertView;

        deptUserUserItem.initView(context, position);

        return deptUserUserItem;
    }
}
