/*
 * A row for one repair record, showing the handler's name, the application date, the repair
 * content and the creation date as plain text from the JSON object.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

public class AssRepairMyItem extends LinearLayout
{
    TextView handlemanName;

    TextView applydate;

    TextView repaircontent;

    TextView createdate;

    Context context;
    JSONObject object;

    public AssRepairMyItem(Context context) {
        super(context);
    }

    /**
     * Each value is shown as the raw string from the object, with no formatting. A missing key
     * gives null to setText.
     */
    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;

        handlemanName.setText(object.getString("handlemanName"));
        applydate.setText(object.getString("applydate"));
        repaircontent.setText(object.getString("repaircontent"));
        createdate.setText(object.getString("createdate"));
    }
}
