/*
 * Fills one system chat row from a JSON object and hands taps with a task to the hosting
 * SysChatActivity. initView sets the texts and the row's visibility. outItem acts only when
 * PublicUtil.ckSt accepts the taskId, and may hide the row before delegating.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.SysChatActivity;
import com.selmera.huicy.utils.PublicUtil;

public class SysChatItem extends LinearLayout {

    Context context;
    JSONObject object;

    TextView processDefinitionName;
    TextView content;
    LinearLayout outItem;

    public SysChatItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        this.processDefinitionName.setText(object.getString("processDefinitionName"));
        this.content.setText(object.getString("content"));
        // fastjson's getIntValue gives 0 for a missing key, which is View.VISIBLE, so rows without
        // a visibility value are shown.
        this.outItem.setVisibility(object.getIntValue("visibility"));
    }

    void outItem() {
        if (PublicUtil.ckSt(object.getString("taskId"))) {
            SysChatActivity activity = (SysChatActivity) this.context;
            // When the activity's search is 2, the tapped row hides itself before the click is
            // passed on.
            if (2 == activity.search){
                outItem.setVisibility(GONE);
            }
            activity.outItemClick(object.getString("taskId"), object.getString("processDefinitionName"), object.getString("processInstanceId"));
        }
    }
}
