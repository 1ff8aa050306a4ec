/*
 * Shows the history of one record passed in as JSON. Once views are bound, onCreate parses the
 * object extra, posts its processInstanceId to the detail endpoint and hands the returned data
 * array to initTimeline, which stacks one timeline item per entry. The same parsed object supplies
 * the extras when outForm opens FormActivity_ for that record.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.TimeLineItem;
import com.selmera.huicy.item.TimeLineItem_;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reminds_info)
public class RemindsInfoActivity extends BaseActivity {
    @ViewById
    TextView title;

    @ViewById
    LinearLayout items;

    Context context;
    /**
     * The record parsed from the object extra. onCreate sets it and outForm reads it again, so
     * outForm depends on onCreate having run.
     */
    JSONObject object;

    @AfterViews
    void onCreate() {
        context = this;

        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        Intent intent = getIntent();
        // Reuses the list screen's title and appends a fixed suffix to it.
        title.setText(intent.getStringExtra("title") + "明细");
        object = JSONObject.parseObject(intent.getStringExtra("object"));
        JSONObject body = new JSONObject();
        body.put("processInstanceId", object.getString("processInstanceId"));

        // Only processInstanceId is sent. The callback logs the raw response before building the
        // timeline from its data array.
        OkHttpUtil.syncDataPostRequestBody(this, "origin", "/rs/android/bpm/viewRemindsDetail", body, new CallBack() {
            @Override
            public void slove(JSONObject map) {
                PublicUtil.logd("map: " + map.toJSONString());
                JSONArray data = JSONArray.parseArray(map.getString("data"));
                initTimeline(data);
            }
        });
    }

    @Click
    void outForm() {
        // Uses the same extras as the list screen's non-warning branch, differing only in the
        // origin literal, and also expects a result under request code 1024.
        Intent intent = new Intent(context, FormActivity_.class);
        intent.putExtra("origin", "工单预警详细信息");
        intent.putExtra("value", object.getString("id"));
        intent.putExtra("processInstanceId", object.getString("processInstanceId"));
        intent.putExtra("name", object.getString("processDefinitionName"));
        intent.putExtra("formType", "earlyWarningInfo");
        startActivityForResult(intent, 1024);
    }

    @Click
    void left() {
        finish();
    }

    /**
     * Adds one TimeLineItem per entry, in order. Only the last gets View.GONE: three entries give
     * VISIBLE, VISIBLE, GONE. An empty array adds nothing.
     */
    void initTimeline(JSONArray data) {
        for (int i = 0; i < data.size(); i++) {
            Integer visibility = View.VISIBLE;

            if (i == data.size() - 1) {
                visibility = View.GONE;
            }

            TimeLineItem item = TimeLineItem_.build(context);
            item.initEarlyWarningInfoView(context, "earlyWarningInfo", data.getJSONObject(i), visibility);
            items.addView(item);
        }
    }
}
