/*
 * Shows a paged list of feedback entries with pull-to-refresh and load-more. setRefreshLayout
 * attaches the adapter and starts an initial refresh, and its handler resets paging and calls
 * loadData. Each response appends rows to adapter.jsonArray and records pageCount. The right
 * button opens the add screen for a result, and onActivityResult either marks one row read or
 * refreshes the whole list.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.FeedbackAdapter;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class FeedbackActivity extends BaseActivity {

    TwinklingRefreshLayout refreshLayout;

    ListView listView;

    Context context;

    FeedbackAdapter adapter;

    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        // The header is added before setRefreshLayout sets the adapter, the order that older
        // platform versions require for header views.
        listView.addHeaderView(new ViewStub(this));
        setRefreshLayout();
    }

    /**
     * page is the last requested page and pageCount is the total the server reports; onLoadMore
     * compares the two.
     */
    public Integer page = 1;
    public Integer pageCount = 0;

    public void loadData() {
        JSONObject requestBody = new JSONObject();
        requestBody.put("pageNo", page);
        requestBody.put("pageSize", 20);

        OkHttpUtil.syncDataPost(this, refreshLayout,"/rs/android/advice/page", requestBody, (response)-> {
            pageCount = response.getIntValue("pageCount");
            // Rows are appended rather than replaced, so a refresh depends on resetDefault having
            // cleared the list first.
            adapter.jsonArray.addAll(response.getJSONArray("data"));
            adapter.notifyDataSetChanged();
            PublicUtil.finishRefresh(refreshLayout, page);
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
                // Example: after a first load that reports pageCount 3, two load-more gestures
                // request pages 2 and 3, and a third only ends the gesture and shows a toast.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1024 with a non-empty "id" marks only the first row with that id as read.
        // Without an id, the whole list is refreshed.
        if (1024 == resultCode) {
            if (PublicUtil.ckSt(data.getStringExtra("id"))) {
                for (int j = 0; j < adapter.jsonArray.size(); j++) {
                    JSONObject jsonObject = adapter.jsonArray.getJSONObject(j);
                    if (jsonObject.getString("id").contentEquals(data.getStringExtra("id"))) {
                        jsonObject.put("hasRead", true);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();

            } else {
                refreshLayout.startRefresh();
            }
        }
    }

    public void resetDefault() {
        page = 1;
        // Setting pageCount to 1 stops load-more from advancing until the new first response sets
        // the real count.
        pageCount = 1;
        adapter.jsonArray.clear();
        adapter.notifyDataSetChanged();
    }

    void right() {
        Intent addIntent = new Intent(context, FeedbackAddActivity_.class);
        addIntent.putExtra("method", "add");
        startActivityForResult(addIntent, 1024);
    }

    void left() {
        finish();
    }

    /**
     * Empty hook that runs during setup, before the base onCreate.
     */
    void before() {}

}
