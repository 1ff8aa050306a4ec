/*
 * A plain LinearLayout row; DeptPosItem_ inflates the item_dept_pos layout into it.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

public class DeptPosItem extends LinearLayout {
    Context context;

    public DeptPosItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
    }
}
