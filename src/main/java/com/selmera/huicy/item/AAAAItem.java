/*
 * Holds a context and a JSON object given to initView. It stores them and sets no views.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

public class AAAAItem extends LinearLayout
{
    Context context;
    JSONObject object;

    public AAAAItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
    }
}
