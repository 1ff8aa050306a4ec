/*
 * Shows a paged attendance list with pull-to-refresh and load-more. onCreate() prepares the screen
 * and calls setRefreshLayout, whose startRefresh runs the first reset and load. loadData posts
 * pageNo and pageSize to the server and appends the returned rows to the adapter. page counts the
 * pages loaded, and pageCount holds the server's total, which gates load-more.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.AttendanceAdapter;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

//巡检记录
public class AttendanceActivity extends BaseActivity {
    Context context;

    ListView listView;
    TwinklingRefreshLayout refreshLayout;

    AttendanceAdapter adapter;
    public Integer page = 1;
    public Integer pageCount = 0;

    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this,findViewById(R.id.outBar));
        setRefreshLayout();
    }

    void before(){

    }

    public void loadData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageNo", page+"");
        jsonObject.put("pageSize", "20");
        OkHttpUtil.syncDataPostRequestBody(this, "origin", "/rs/android/trace/queryAttendanceList", jsonObject, new CallBack() {
            @Override
            public void slove(JSONObject jsonObject) {
                pageCount = jsonObject.getIntValue("pageCount");
                // Rows are appended rather than replaced, so a refresh relies on resetDefault
                // clearing the list first.
                adapter.jsonArray.addAll(jsonObject.getJSONArray("data"));
                adapter.notifyDataSetChanged();
                PublicUtil.finishRefresh(refreshLayout,page);
            }
        });
    }

    public void setRefreshLayout() {
        listView.setAdapter(adapter);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                resetDefault();
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Example: a reply with pageCount 3 lets load-more fetch pages 2 and 3; once page
                // is 3 it stops and shows the no-more-data toast.
                if (page < pageCount) {
                    page++;
                    loadData();
                } else {
                    refreshLayout.finishLoadmore();
                    PublicUtil.toast(context, "没有更多数据了");
                }
            }
        });
        refreshLayout.startRefresh();
    }

    public void resetDefault() {
        page = 1;
        // pageCount stays 1 until the next reply arrives, so a load-more during a refresh finds
        // page equal to it and fetches nothing.
        pageCount = 1;
        adapter.jsonArray.clear();
        adapter.notifyDataSetChanged();
    }

    void left() {
        finish();
    }

}
