/*
 * Lists the signed-in user's repair order rows, fetched from the secondary service by a user key
 * built from the stored nickname and mobile. Pull-to-refresh clears the list and reloads.
 * Load-more advances the page while it is below pageCount. Rows from a response that passes the
 * check are appended to the adapter before the refresh indicator is closed for the current page.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.view.ViewStub;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.AssRepairMyAdapter;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class AssRepairMyActivity extends BaseActivity {
    Context context;
    public Integer page = 1;
    public Integer pageCount = 0;

    ListView listView;
    TwinklingRefreshLayout refreshLayout;
    AssRepairMyAdapter adapter;

    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(this);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        // An empty ViewStub is added as list header; ListView counts header views in its
        // positions, so data rows start at position 1 rather than 0.
        listView.addHeaderView(new ViewStub(this));

        setRefreshLayout();
    }

    public void loadData() {
        JSONObject cond = new JSONObject();
        // Example: nickname A with mobile 100 gives A(100), which is then escaped before sending.
        cond.put("RepaiUser", PublicUtil.escape(QuanStatic.user.getString("nickName") + "(" + QuanStatic.user.getString("mobile") + ")"));

        // The paging variant stops the refresh on every outcome, a refused or failed request too.
        OkHttpUtil.syncDataPost(this, refreshLayout, OtherUtil.getSecUrl(this) + "/assRepairOrderRow/listByUser", cond, (response) -> {
            PublicUtil.logd(response.toJSONString());
            try {
                // Rows are added and the refresh closed through finishRefresh only when this check
                // passes; otherwise the list stays as it was.
                if (PublicUtil.ckSt(response.toJSONString())) {
                    adapter.jsonArray.addAll(response.getJSONArray("data"));
                    adapter.notifyDataSetChanged();

                    PublicUtil.finishRefresh(refreshLayout, page);
                }
            } catch (Exception e) {
                e.printStackTrace();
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
                // Example: with page 1 and pageCount 3, one load-more sets page to 2 and runs
                // loadData again; once page reaches 3 it only ends the spinner and shows the
                // toast.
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
        // Returns paging to page 1 and empties the adapter so the reload that follows appends to a
        // clean list.
        pageCount = page = 1;
        adapter.jsonArray.clear();
        adapter.notifyDataSetChanged();
    }

    void left() {
        finish();
    }
}
