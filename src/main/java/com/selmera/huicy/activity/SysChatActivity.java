/*
 * Shows the chat-log records fetched from the server, filtered by the "search" extra: 0 shows all,
 * 1 shows read records, and other values show unread ones. onCreate sets the title for the mode
 * and reads the locally stored SysMsgModel rows with isread equal to 1 into the comma-joined
 * readSysMsg. It then binds the adapter and calls startRefresh. The refresh listener clears
 * customizes and posts to getChatlogs, and the callback tags each record with a visibility flag
 * and appends it. Tapping a record through outItemClick opens FormActivity_ in completeTask mode.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.SysChatAdapter;
import com.selmera.huicy.model.SysMsgModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_sys_chat)
public class SysChatActivity extends BaseActivity {

    Context context;

    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.showText)
    TextView showText;
    @ViewById(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    @Bean
    SysChatAdapter adapter;

    /**
     * Holds every record from the latest load, visible or not, and is cleared before each refresh.
     */
    public JSONArray customizes = new JSONArray();
    /**
     * Sets both the title and the visibility rule: 0 shows all, 1 shows records found in
     * readSysMsg, and anything else shows records not found there.
     */
    public int search = 0;
    /**
     * Built once in onCreate from the local read rows, so records marked read later show up only
     * when the screen is reopened.
     */
    String readSysMsg = "";

    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject response) {
            PublicUtil.logd("执行数据回调 map: " + response.toJSONString());
            // Only code 200 updates the list. OkHttpUtil shows any other code's message and stops
            // the refresh indicator.
            if (200 == response.getIntValue("code")) {
                // Only replies tagged "list" by loadData are parsed. Any other 200 reply just
                // refreshes the adapter and stops the indicator.
                if ("list".equals(response.getString("origin"))) {
                    // When the data check fails, the empty-state text is shown and nothing is
                    // appended.
                    if (PublicUtil.ckSt(response.getString("data"))) {
                        JSONArray jsonArr = JSONArray.parseArray(response.getString("data"));
                        for (int i = 0; i < jsonArr.size(); i++) {
                            JSONObject jobj = jsonArr.getJSONObject(i);
                            // Every record starts as GONE and is switched to VISIBLE only if it
                            // fits the mode. Hidden records are still appended, so customizes
                            // always holds the full reply with a flag on each record. For example,
                            // with search 2, a record whose taskId ckInStr finds in readSysMsg
                            // stays GONE.
                            jobj.put("visibility", View.GONE);
                            if (search == 0) {
                                jobj.put("visibility", View.VISIBLE);
                            } else {
                                if (1 == search) {
                                    // The record's taskId is checked against readSysMsg, which is
                                    // built from getEncoded values, so those two must hold the
                                    // same kind of key for the filter to match.
                                    if (PublicUtil.ckInStr(readSysMsg, jobj.getString("taskId"))) {
                                        jobj.put("visibility", View.VISIBLE);
                                    }
                                } else {
                                    if (!PublicUtil.ckInStr(readSysMsg, jobj.getString("taskId"))) {
                                        jobj.put("visibility", View.VISIBLE);
                                    }
                                }
                            }
                            jobj.getIntValue("visibility");
                            customizes.add(jobj);
                        }
                    } else {
                        showText.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every 200 reply, including one with empty data, so the refresh
                // indicator is always stopped on success.
                adapter.notifyDataSetChanged();
                PublicUtil.finishRefresh(refreshLayout, 1);
            } else {
                PublicUtil.toast(context, response.getString("message"));
            }
        }
    };

    @AfterViews
    void onCreate() {
        context = this;
        // Replaces the shared static database helper with one tied to this screen, before the
        // read-state query below uses it.
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        Intent intent = getIntent();
        // A missing extra gives 0, which is the show-all mode.
        search = intent.getIntExtra("search", 0);
        if (search == 0) {
            title.setText("系统消息记录");
        } else {
            if (1 == search) {
                title.setText("已读系统消息记录");
            } else {
                title.setText("未读系统消息记录");
            }
        }
        try {
            // Only rows whose isread column equals 1 are read, and each one contributes its
            // encoded value to readSysMsg.
            List<SysMsgModel> sysMsgModels = QuanStatic.dataHelper.getDao(SysMsgModel.class).queryBuilder().where().eq("isread", 1).query();
            for (int i = 0; i < sysMsgModels.size(); i++) {
                // A comma follows each value, so two rows give "x,y," before PublicUtil.subStr
                // handles the string.
                readSysMsg += sysMsgModels.get(i).getEncoded() + ",";
            }
            readSysMsg = PublicUtil.subStr(readSysMsg);
        } catch (Exception e) {
            // A failed query is only printed, and the list still loads with whatever readSysMsg
            // holds so far.
            e.printStackTrace();
        }

        setRefreshLayout();
    }

    public void outItemClick(String value, String name, String processInstanceId) {
        // The form opens as a task to complete, with updateReadSysMsg set, and request code 1024.
        Intent intent = new Intent(this, FormActivity_.class);
        intent.putExtra("origin", "代办任务处理");
        intent.putExtra("value", value);
        intent.putExtra("name", name);
        intent.putExtra("formType", "completeTask");
        intent.putExtra("processInstanceId", processInstanceId);
        intent.putExtra("updateReadSysMsg", true);
        startActivityForResult(intent, 1024);
    }

    void loadData() {
        // The "list" tag is what the callback checks before it reads "data". The paging variant
        // stops the refresh indicator whatever the reply, and the tag is added to its reply.
        OkHttpUtil.syncDataPostRequestBody(this, refreshLayout, "/rs/android/openim/getChatlogs", new JSONObject(), response -> callBack.slove(response.fluentPut("origin", "list")));
    }

    public void setRefreshLayout() {
        listView.setAdapter(adapter);
        // Both pull-to-refresh and load-more are disabled, so the only load is the startRefresh
        // call at the end, which runs onRefresh once per screen open.
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Clearing first keeps a repeated refresh from appending the same records twice.
                customizes.clear();
                loadData();
            }
        });
        refreshLayout.startRefresh();
    }

    @Click(R.id.left)
    void left() {
        finish();
    }

}
