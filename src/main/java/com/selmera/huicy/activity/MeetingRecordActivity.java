/*
 * Shows meeting records in a list that pages in from the server, 20 rows at a time. A pull-down
 * resets the paging state and asks for page 1. A pull-up asks for the page after the rows already
 * shown. Both go through loadData, whose reply reaches callBack. callBack appends the rows to
 * jsonArray, keeps the server's page count and tells the adapter to redraw. page, pageCount and
 * jsonArray are the state that both refresh listeners and the callback read and write.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.MeetingRecordAdapter;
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

@EActivity(R.layout.activity_meeting_record)
public class MeetingRecordActivity extends BaseActivity {

    @ViewById
    ListView listView;
    @ViewById
    TwinklingRefreshLayout refreshLayout;
    Context context;
    @Bean
    MeetingRecordAdapter adapter;
    /**
     * Uses a reply only when its code is 200 and it carries the origin tag that loadData adds. Any
     * other code shows the reply's msg text as a toast.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject object) {
            if (200 == object.getIntValue("code")) {
                String origin = object.getString("origin");
                if ("origin".equals(origin)) {
                    MeetingRecordActivity.this.pageCount = object.getIntValue("pageCount");
                    // Rows are appended, not replaced, so pages pile up. Only resetDefault empties
                    // the list before page 1 is fetched again.
                    MeetingRecordActivity.this.jsonArray.addAll(object.getJSONArray("data"));
                    adapter.notifyDataSetChanged();
                    PublicUtil.finishRefresh(refreshLayout, page);
                }
            } else {
                PublicUtil.toast(context, object.getString("msg"));
            }
        }
    };
    /**
     * Page number that loadData sends, counted from 1.
     */
    public Integer page = 1;
    /**
     * Total pages from the last reply. It is 0 before any reply, and 1 after resetDefault until
     * the next reply arrives.
     */
    public Integer pageCount = 0;
    public JSONArray jsonArray = new JSONArray();

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        setRefreshLayout();
    }

    /**
     * Builds the request from the current page, so page must be set before the call. The call
     * itself runs on the UI thread half a second later.
     */
    @UiThread(delay = 500)
    public void loadData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageNo", page);
        jsonObject.put("pageSize", "20");
        // The paging variant stops the indicator whatever the reply; it tags nothing, so the reply
        // gets the tag the callback looks for.
        OkHttpUtil.syncDataPostRequestBody(this,
                refreshLayout,
                "/rs/android/meeting/notifyList",
                jsonObject,
                response -> callBack.slove(response.fluentPut("origin", "origin")));
    }

    @AfterInject
    void before() {

    }

    /**
     * The adapter is attached and the listeners are set before startRefresh, so the first load
     * takes the same onRefresh path as a later pull-down.
     */
    public void setRefreshLayout() {
        listView.setAdapter(adapter);
        refreshLayout.setFloatRefresh(true);//悬浮下拉刷新样式
        refreshLayout.setEnableRefresh(true);//开启下拉刷新
        refreshLayout.setHeaderView(new ProgressLayout(context)); // 设置下拉刷新样式
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Clearing first keeps rows of earlier pages from staying above the new page 1.
                resetDefault();
                loadData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Example: with pageCount 3, two pull-ups request pages 2 and 3. A third only
                // stops the indicator and shows the no-more-data toast.
                // The page of the rows shown (20 a page), so a page whose load failed is asked for
                // again instead of skipped.
                page = Math.max(1, (jsonArray.size() + 19) / 20);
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
        // Sets both page and pageCount to 1. Example: a pull-up before the reply arrives finds 0
        // rows, so page becomes max(1, 19/20) = 1. The test 1 < 1 then fails, and the no-more-data
        // toast is shown.
        pageCount =
                page = 1;
        jsonArray.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Bound to the view with id left; closes this screen.
     */
    @Click(R.id.left)
    void left() {
        this.finish();
    }

}
