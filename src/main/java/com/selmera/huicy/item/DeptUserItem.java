/*
 * A selectable user row in DeptUserActivity: initView keeps the JSON object and shows its name,
 * and outItem moves the highlight to this row.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.DeptUserActivity;

public class DeptUserItem extends LinearLayout {
    Context context;
    DeptUserActivity activity;
    public JSONObject object;
    TextView name;

    public LinearLayout outItem;

    public DeptUserItem(Context context) {
        super(context);
    }

    public void initView(Context context, DeptUserActivity activity, JSONObject object) {
        this.context = context;
        this.object = object;
        this.activity = activity;
        name.setText(object.getString("name"));
    }

    public void outItem() {
        // The previously selected row turns grey first, so activity.thisDeptUserItem must already
        // be set or this throws NullPointerException; this row then turns white, and its id is
        // stored and passed to outDept.
        activity.thisDeptUserItem.outItem.setBackgroundColor(Color.parseColor("#EAEAEA"));
        activity.thisDeptUserItem = this;
        outItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
        activity.encoded = object.getString("id");
        activity.outDept(object.getString("id"));

    }
}
