/*
 * Lists the articles of one catalog in pages of 20. Pull-to-refresh reloads from page 1, and
 * load-more fetches the next page until the count the server reports is reached. The catalog id,
 * title and unread count come in through the launching intent. Leaving by the toolbar or the back
 * key returns the unread count to the caller with result code 1024.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.ArticleAdapter;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ArticleActivity extends BaseActivity {
    Intent intent;
    Context context;

    TwinklingRefreshLayout refreshLayout;
    public TextView title;
    /**
     * Taken from the launching intent (default 0) and sent back in the result when the screen
     * closes.
     */
    public int notReadNum = 0;

    /**
     * page is the last requested page and pageCount is the server's total; load-more is allowed
     * only while page is below it.
     */
    public Integer page = 1;
    public Integer pageCount = 0;

    ListView listView;
    ArticleAdapter adapter;

    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        intent = getIntent();

        title.setText(intent.getStringExtra("title"));
        notReadNum = intent.getIntExtra("notReadNum", 0);

        setRefreshLayout();
    }

    public void loadData() {
        // Built but never sent; the request below posts the JSON body instead.
        new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text/x-markdown; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Map<String, String> map = new HashMap<>();
                map.put("catalogId", intent.getStringExtra("catalogId"));
                map.put("pageNo", PublicUtil.cnSt(page));
                map.put("pageSize", "20");
                sink.writeUtf8(PublicUtil.mapToString(map));
            }
        };

        JSONObject cond = new JSONObject();
        cond.put("catalogId", intent.getStringExtra("catalogId"));
        // The page number and page size travel as strings in the JSON body.
        cond.put("pageNo", PublicUtil.cnSt(page));
        cond.put("pageSize", "20");

        OkHttpUtil.syncDataPost(this, refreshLayout, "/rs/android/cms/articlesByCatalogId", cond, (response) -> {
            // Rows are appended, not replaced, so a refresh relies on resetDefault having cleared
            // the list first; a response without pageCount yields 0 here, which blocks further
            // load-more.
            pageCount = response.getIntValue("pageCount");
            JSONArray data = JSONArray.parseArray(response.getString("data"));
            adapter.jsonArray.addAll(data);
            adapter.notifyDataSetChanged();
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
                // Example: with pageCount 3, two load-mores fetch pages 2 and 3; a third only ends
                // the spinner and shows the no-more-data toast.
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

    void left() {
        Intent intent = new Intent();
        intent.putExtra("origin", "article");
        intent.putExtra("notReadNum", notReadNum);
        setResult(1024, intent);
        finish();
    }

    public void resetDefault() {
        // Setting pageCount to 1 as well blocks load-more until the first response reports the
        // real total.
        pageCount = page = 1;
        adapter.jsonArray.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through left so it returns the same result as the toolbar button
        // instead of finishing without one.
        left();
    }
}
