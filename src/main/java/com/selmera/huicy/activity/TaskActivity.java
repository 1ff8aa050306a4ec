/*
 * Shows a paged task list whose kind comes from the "origin" extra, which is used both as the
 * title and to pick the server endpoint. A refresh resets to page 1, empties the adapter and loads
 * again. Load-more moves up one page while page is below pageCount, and each reply appends up to
 * 20 records to adapter.jsonArray. Tapping a row opens TaskInfoActivity_. If the result asks for
 * it, the row at the returned position is removed on return.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.TaskAdapter;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_task)
public class TaskActivity extends BaseActivity {
    Context context;
    /**
     * The launcher must supply "origin", because loadData calls equals on it.
     */
    public String origin = "";
    /**
     * Pages count from 1, and pageCount is overwritten by each reply.
     */
    public Integer page = 1;
    public Integer pageCount = 0;

    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.title)
    public TextView title;
    @ViewById(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    @Bean
    TaskAdapter adapter;

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        Intent intent = getIntent();
        origin = intent.getStringExtra("origin");
        title.setText(origin);

        setRefreshLayout();
    }

    @ItemClick(R.id.listView)
    public void jumpInfo(JSONObject object) {
        Intent intent = new Intent(context, TaskInfoActivity_.class);
        intent.putExtra("origin", origin);
        intent.putExtra("object", object.toJSONString());
        // The result comes back in onActivityResult, where a row may be removed.
        startActivityForResult(intent, 1024);
    }

    public void loadData() {
        String api = "";
        // Each of the four known origins picks an endpoint. Any other value leaves api empty, and
        // the post goes to "/rs/android/task/".
        if (origin.equals("待办任务")) {
            api += "tasksPersonal";
        } else if (origin.equals("待领任务")) {
            api += "tasksGroup";
        } else if (origin.equals("已办任务")) {
            api += "tasksComplete";
        } else if (origin.equals("经手任务")) {
            api += "tasksDelegate";
        }

        JSONObject json = new JSONObject();
        // The page number is sent as a string, with a fixed page size of "20".
        json.put("pageNo", PublicUtil.cnSt(page));
        json.put("pageSize", "20");
        OkHttpUtil.syncDataPostRequestBody(this, "origin", "/rs/android/task/" + api, json, response -> {
            try {
                // pageCount is read before the code check, so a failed reply without that key sets
                // it to 0, and load-more then stops.
                pageCount = response.getIntValue("pageCount");
                if (200 == response.getIntValue("code")) {
                    JSONArray data = JSONArray.parseArray(response.getString("data"));
                    adapter.jsonArray.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    PublicUtil.toast(context, response.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block stops the refresh or load-more indicator even when parsing
                // throws.
                PublicUtil.finishRefresh(refreshLayout, page);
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
                // With pageCount 3, pages 1 and 2 each load one more page. At page 3 the indicator
                // stops and the no-more-data toast is shown.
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
        // Any returning activity that sets data qualifies, whatever its request or result code.
        if (data != null) {
            if (data.getBooleanExtra("notifyDataSetChanged", false)) {
                // If the result sets the flag but leaves out "position", index 0 is removed.
                adapter.jsonArray.remove(data.getIntExtra("position", 0));
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void resetDefault() {
        // pageCount is held at 1 until the reply arrives, so a load-more before then finds page
        // equal to pageCount and loads nothing.
        page = pageCount = 1;
        adapter.jsonArray.clear();
        adapter.notifyDataSetChanged();
    }

    @Click(R.id.left)
    void left() {
        // Closes without setting a result.
        finish();
    }

}
