/*
 * Debug screen whose button logs every LocationModel row stored in the local database, one JSON
 * log line per row; the left button closes it.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import java.util.List;

@EActivity(R.layout.activity_test)
public class TestActivity extends BaseActivity {

    Context context;
    Intent intent;
    @AfterViews
    void onCreate() {
        context = this;
        intent = getIntent();

        // Sets the shared QuanStatic helper, and logLocations fetches it again before querying.
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this,findViewById(R.id.outBar));

    }

    @Click
    void btn() {
        logLocations();
    }

    void logLocations() {
        // queryForAll loads every row into memory at once. Any failure, including one from getDao,
        // is printed and swallowed, so the screen stays open with nothing logged.
        try {
            QuanStatic.dataHelper = DBHelper.getHelper(context);

            List<LocationModel> locations = QuanStatic.dataHelper.getDao(LocationModel.class).queryForAll();
            for (int i = 0; i < locations.size(); i++) {
                PublicUtil.logd("model: " + JSONObject.toJSONString(locations.get(i)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void logRemindsDetail() {
        // Posts the intent's processInstanceId tagged "origin" and logs the full reply.
        JSONObject paramObject = new JSONObject();
        paramObject.put("processInstanceId",intent.getStringExtra("processInstanceId"));
        OkHttpUtil.syncDataPostRequestBody(TestActivity.this,"origin","/rs/android/bpm/viewRemindsDetail",paramObject,(JSONObject map)->{
            PublicUtil.logd("map: " + map.toJSONString());
        });
    }

    @Click
    void left () {
        finish();
    }
}
