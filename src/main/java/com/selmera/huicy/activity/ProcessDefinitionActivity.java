/*
 * Shows the list of process definitions fetched from the server. Once views are bound, onCreate
 * sets up the refresh layout and starts a refresh. The refresh listener calls loadData, which
 * waits 500 ms on the UI thread and then posts to the definitions endpoint. For each entry in the
 * response array it builds a ProcessDefinitionItem and appends it to items. The static jsonArray
 * is emptied before injection and replaced by each response.
 */
package com.selmera.huicy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.ProcessDefinitionItem;
import com.selmera.huicy.item.ProcessDefinitionItem_;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_process_definition)
public class ProcessDefinitionActivity extends BaseActivity {

    Context context;

    @ViewById
    LinearLayout items;
    @ViewById
    TwinklingRefreshLayout refreshLayout;
    /**
     * Static, so the last loaded definitions stay reachable from outside this activity.
     */
    public static JSONArray jsonArray;

    @AfterInject
    void before() {
        // Runs before the views are bound, so a new activity never starts with a previous
        // response's array.
        jsonArray = new JSONArray();
    }

    @AfterViews
    void onCreate() {
        context = this;
        // Replaces the app-wide helper in QuanStatic with one for this context.
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        QuanStatic.indexColor = 0;
        setRefreshLayout();
    }

    @Click
    void left() {
        finish();
    }

    /**
     * The 500 ms delay comes from the annotation, so a refresh shows its header for at least that
     * long before the request is sent.
     */
    @UiThread(delay = 500)
    public void loadData() {
        OkHttpUtil.syncDataPost(this, refreshLayout, "/rs/android/bpm/processDefinitions", new JSONObject(), response -> {
            // The data string is parsed as an array, and each element must be an object for
            // getJSONObject to build a row.
            jsonArray = JSONObject.parseArray(response.getString("data"));
            for (int i = 0; i < jsonArray.size(); i++) {
                ProcessDefinitionItem item = ProcessDefinitionItem_.build(context);
                item.initView(this, jsonArray.getJSONObject(i));
                // Rows are appended, and existing children are never removed here.
                items.addView(item);
            }
        });
    }

    public void setRefreshLayout() {
        refreshLayout.setFloatRefresh(true);
        // Pull-to-refresh and load-more are both off, so the startRefresh call at the end of this
        // method is the only thing that triggers loadData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
        // Triggers the first load through onRefresh
        refreshLayout.startRefresh();
    }

}
