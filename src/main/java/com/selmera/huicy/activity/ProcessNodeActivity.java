/*
 * Shows one process instance's nodes as a list of timeline rows. After the views are bound,
 * onCreate reads the extras and calls loadData, which posts processInstanceId and rebuilds items
 * from the "data" array in the reply, one row per node in reply order. origin is handed to each
 * row unchanged.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.TimeLineItem;
import com.selmera.huicy.item.TimeLineItem_;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The nodes of one process instance in order, the one being processed marked. Extras: origin
 * ("viewNode", the row style) and processInstanceId.
 */
@EActivity(R.layout.activity_process_node)
public class ProcessNodeActivity extends BaseActivity {
    @ViewById
    LinearLayout items;

    Context context;
    String origin;
    String processInstanceId;

    /**
     * Runs once items is bound, so loadData can add rows to it.
     */
    @AfterViews
    void onCreate() {
        context = this;

        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        Intent intent = getIntent();
        origin = intent.getStringExtra("origin");
        processInstanceId = intent.getStringExtra("processInstanceId");
        loadData();
    }

    void loadData() {
        JSONObject body = new JSONObject();
        body.put("processInstanceId", processInstanceId);
        OkHttpUtil.syncDataPostRequestBody(this, "origin", "/rs/android/bpm/viewProcessNode", body, map -> {
            JSONArray data = JSONArray.parseArray(map.getString("data"));
            // Clearing first means a repeated load replaces the rows instead of appending to them.
            items.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                // With three nodes, rows 0 and 1 get VISIBLE and row 2 gets GONE.
                TimeLineItem item = TimeLineItem_.build(context);
                // The last node has no line down to a next one.
                item.initView(context, origin, data.getJSONObject(i), i == data.size() - 1 ? View.GONE : View.VISIBLE);
                items.addView(item);
            }
        });
    }

    @Click
    void left() {
        // No result is set, so a caller waiting for one gets nothing back.
        finish();
    }
}
