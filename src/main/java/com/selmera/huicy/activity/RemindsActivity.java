/*
 * Shows a paged, pull-to-refresh list of task records fetched from a server path that the
 * launching intent chooses, and opens a detail screen for a chosen record. Once views are bound,
 * onCreate sets the title and calls setRefreshLayout, whose startRefresh leads into onRefresh.
 * onRefresh resets paging through resetDefault and calls loadData, whose callback appends one page
 * to the adapter. onLoadMore advances page only while it is below the pageCount the server last
 * reported. page, pageCount and the adapter's jsonArray are the state these methods share.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.RemindsAdapter;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reminds)
public class RemindsActivity extends BaseActivity {
    @ViewById
    public TextView title;

    @ViewById
    ListView listView;

    @ViewById
    TwinklingRefreshLayout refreshLayout;

    @Bean
    RemindsAdapter adapter;

    Context context;
    Intent intent;

    /**
     * One-based page number sent as pageNo. pageCount is the total the server last returned, and
     * onLoadMore reads it to decide whether another page exists.
     */
    public Integer page = 1;
    public Integer pageCount = 0;

    @AfterViews
    void onCreate() {
        context = this;
        intent = getIntent();
        // Stores the helper in a static slot shared across screens; every screen in this package
        // sets it again when it starts.
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        title.setText(intent.getStringExtra("title"));

        setRefreshLayout();
    }

    @Click
    void left() {
        finish();
    }

    @UiThread(delay = 500)
    public void loadData() {
        JSONObject body = new JSONObject();
        // Both paging values are sent as strings. The endpoint suffix comes from the method extra,
        // so the launcher picks which task list is shown.
        body.put("pageNo", page + "");
        body.put("pageSize", "20");

        OkHttpUtil.syncDataPostRequestBody(this, refreshLayout, "/rs/android/task/" + intent.getStringExtra("method"), body, new CallBack() {
            @Override
            public void slove(JSONObject map) {
                // Rows are appended rather than replaced, so they accumulate across load-more
                // calls until resetDefault clears them; pageCount is updated from every response.
                pageCount = map.getIntValue("pageCount");
                JSONArray data = JSONObject.parseArray(map.getString("data"));

                adapter.jsonArray.addAll(data);
                adapter.notifyDataSetChanged();
                PublicUtil.finishRefresh(refreshLayout, page);
            }
        });
    }

    /**
     * Branches on the displayed title. The one literal title goes to RemindsInfoActivity_ with the
     * whole record as JSON. Any other title opens FormActivity_ with the record's id,
     * processInstanceId and processDefinitionName, and expects a result under request code 1024.
     */
    public void outInfo(final JSONObject object) {
        if ("工单预警".equals(title.getText().toString())) {
            Intent intent = new Intent(context, RemindsInfoActivity_.class);
            intent.putExtra("title", title.getText().toString());
            intent.putExtra("object", object.toJSONString());
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, FormActivity_.class);
            intent.putExtra("origin", "已结工单明细");
            intent.putExtra("value", object.getString("id"));
            intent.putExtra("processInstanceId", object.getString("processInstanceId"));
            intent.putExtra("name", object.getString("processDefinitionName"));
            intent.putExtra("formType", "earlyWarningInfo");
            startActivityForResult(intent, 1024);
        }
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
                // With pageCount 3 and page 1, two load-more gestures fetch pages 2 and 3. A third
                // finds 3 < 3 false, so it ends the load-more animation and shows a toast instead
                // of sending a request.
                if (page < pageCount) {
                    page++;
                    loadData();
                } else {
                    refreshLayout.finishLoadmore();
                    PublicUtil.toast(context, "没有更多数据了");
                }
            }
        });

        // Starts the initial refresh, so the first page arrives through the same onRefresh path as
        // a manual pull.
        refreshLayout.startRefresh();
    }

    public void resetDefault() {
        // pageCount is set to 1 as well, so until the next response arrives, a load-more at page 1
        // is refused.
        page = pageCount = 1;
        adapter.jsonArray.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs from init_ after the adapter is assigned and before any view is bound; it has no body.
     */
    @AfterInject
    void before() {
    }
}
