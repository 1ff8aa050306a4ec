/*
 * Shows up to 300 cached location records from a time window derived from the current date in a
 * pull-to-refresh list, and lets the user start or stop the trace service. Once the views are
 * bound, onCreate configures the list and refresh layout and starts a refresh. That refresh's
 * listener clears the adapter through resetDefault, then calls loadData, which queries the record
 * store and passes the rows to the adapter as JSON.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewStub;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.LocationAdapter;
import com.selmera.huicy.daemon.DaemonEnv;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.service.TraceServiceImpl;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.Date;
import java.util.List;

/**
 * <p>缓存定位数据</p>
 */
public class LocationActivity extends BaseActivity {

    Context context;
    /**
     * Needs listView and refreshLayout already bound, so it must be called only after the views
     * exist.
     */
    void onCreate() {
        this.context = this;
        // Stores the helper in a static field that loadData reads again.
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        // The empty header is added before setAdapter in setRefreshLayout, the order that older
        // ListView versions require.
        listView.addHeaderView(new ViewStub(this));
        setRefreshLayout();
    }

    public void right(){

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("操作");
        builder.items(new String[]{"开启","关闭"});
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        // which is 0 for the first item and 1 for the second; any index other than 0 stops the
        // service.
        builder.itemsCallback((dialog, view, which, text) -> {
            if(which==0){
                TraceServiceImpl.sShouldStopService = false;
                DaemonEnv.startServiceMayBind(TraceServiceImpl.class);
            }else{
                TraceServiceImpl.stopService();
            }
        });
        builder.build().show();
    }

    void left() {
        this.finish();
    }

    // Hook run before the views are bound
    void before() {
    }

    LocationAdapter adapter;
    ListView listView;
    TwinklingRefreshLayout refreshLayout;
    public void loadData() {
        try {
            Date date = new Date();
            String start = PublicUtil.getSdf("SS").format(date);
            String end = PublicUtil.getSdf("SE").format(date);

            // startMillis and endMillis are epoch-millisecond bounds derived from the current date
            // through the formats PublicUtil.getSdf returns.
            long startMillis = PublicUtil.getSdf("L").parse(start).getTime();
            long endMillis = PublicUtil.getSdf("L").parse(end).getTime();

            QuanStatic.dataHelper = DBHelper.getHelper(context);
            // Newest first (ascending false), at most 300 rows, and time between startMillis and
            // endMillis, inclusive at both ends.
            List<LocationModel> locationModels = QuanStatic.dataHelper.getDao(LocationModel.class)
                    .queryBuilder().limit(300L)
                    .orderBy("time",false).where()
                    .between("time",startMillis, endMillis)
                    .query();

            // A fastjson round trip gives the adapter a JSON array it reads by key; the adapter's
            // previous array is replaced, not appended to.
            adapter.jsonArray = JSONObject.parseArray(JSONObject.toJSONString(locationModels));
            adapter.notifyDataSetChanged();

            //结束刷新
            PublicUtil.finishRefresh(refreshLayout, 1);
        } catch (Exception e) {
            // Any parse or query failure is printed and swallowed, which leaves the adapter
            // unchanged and skips finishRefresh.
            e.printStackTrace();
        }
    }

    /**
     * page starts at 1; pageCount stays 0 until resetDefault sets it to 1.
     */
    public Integer page = 1;
    public Integer pageCount = 0;
    public void setRefreshLayout(){
        // The adapter must be attached before startRefresh, since the refresh is what fills it.
        listView.setAdapter(adapter);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        //刷新监听
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                resetDefault();
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Loads more only while page is below pageCount; with both at 1, as resetDefault
                // leaves them, the else branch ends loading and shows the no-more-data toast.
                if(page < pageCount){
                    page ++;
                    loadData();
                }else{
                    refreshLayout.finishLoadmore();
                    PublicUtil.toast(context,"没有更多数据了");
                }
            }
        });
        // Triggers onRefresh from code, so the first load also goes through resetDefault and
        // loadData.
        refreshLayout.startRefresh();
    }

    public void resetDefault(){
        this.page = 1;
        this.pageCount = 1;
        // Empties the list before the new query, so the view shows nothing while data reloads.
        adapter.jsonArray.clear();
        adapter.notifyDataSetChanged();
    }
}
