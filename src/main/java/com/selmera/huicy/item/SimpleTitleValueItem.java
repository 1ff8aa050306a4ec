package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.CallBack;

public class SimpleTitleValueItem extends LinearLayout {

    CallBack callBack;
    JSONObject object;
    TextView title;
    TextView value;

    public SimpleTitleValueItem(Context context) {
        super(context);
    }

    /**
     * callBack must be non-null before the row is tapped. outItem passes it the same object shown
     * here.
     */
    public void initView(JSONObject object, CallBack callBack) {
        this.object = object;
        this.callBack = callBack;
        title.setText(object.getString("title"));
        value.setText(object.getString("value"));
    }

    void outItem() {
        callBack.slove(object);
    }
}
