/*
 * Builds a report screen of charts from one request. Once views are bound, onCreate posts an empty
 * body to the most-active-process endpoint, tagged with an origin string. The shared callBack
 * checks that tag before drawing. When PublicUtil.ckLt accepts the data, it adds three charts in
 * order: a horizontal bar chart of the rows sorted by TOTAL_COUNT, a second horizontal bar chart
 * of the rows in server order, and a bar chart of each row's DURATION.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.BarChatItem;
import com.selmera.huicy.item.BarChatItem_;
import com.selmera.huicy.item.ChartHorizontalBarItem;
import com.selmera.huicy.item.ChartHorizontalBarItem_;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_report)
public class ReportActivity extends BaseActivity {
    @ViewById
    PieChart picChart;
    @ViewById
    LinearLayout items;

    Context context;

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        OkHttpUtil.syncDataPostRequestBody(this, "mostActiveProcess", "/rs/android/report/mostActiveProcess", new JSONObject(), callBack);
    }

    @Click
    void left() {
        finish();
    }

    /**
     * Kept in a field so one callback can serve any request. It acts only when the map's origin
     * field equals mostActiveProcess and does nothing otherwise.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject map) {
            if ("mostActiveProcess".equals(map.getString("origin"))) {
                JSONArray data = JSONObject.parseArray(map.getString("data"));

                if (PublicUtil.ckLt(data)) {
                    List<String> bNames = new ArrayList<>();
                    List<BarEntry> bEntries = new ArrayList<BarEntry>();
                    List<BarEntry> bDuration = new ArrayList<BarEntry>();

                    // Only the first chart uses this sorted order. The loop and the later charts
                    // index data in the order received, so bar i in the duration chart is row i of
                    // the response.
                    JSONArray list = PublicUtil.sortJsonArray(data, "TOTAL_COUNT");

                    for (int i = 0; i < data.size(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        bNames.add(row.getString("NAME"));
                        bEntries.add(new BarEntry(i, new float[]{
                                row.getFloatValue("COMPLETE_COUNT"),
                                row.getFloatValue("DELETE_COUNT"),
                                row.getFloatValue("INCOMPLETE_COUNT")
                        }));
                        // Adds one single-value entry per row. For example, a row at index 2 with
                        // DURATION 3.5 becomes BarEntry(2, [3.5]). getFloatValue yields 0 for a
                        // missing field, so such a row gets a zero-height bar.
                        bDuration.add(new BarEntry(i, new float[]{row.getFloatValue("DURATION")}));
                    }

                    ChartHorizontalBarItem item = ChartHorizontalBarItem_.build(context);
                    item.initActiveView(context, "最活跃流程", "#29C0C2", list);
                    items.addView(item);

                    item = ChartHorizontalBarItem_.build(context);
                    item.initFinishView(context, "最活跃流程", "#29C0C2", data);
                    items.addView(item);

                    // A one-element label list, passed to the bar chart along with bNames and
                    // bDuration.
                    JSONArray tags = new JSONArray();
                    tags.add("平均完成时间");

                    BarChatItem barChatItem = BarChatItem_.build(context);
                    barChatItem.initView(ReportActivity.this, "date", "平均完成时间", "#D36E75", bNames, bDuration, tags);
                    items.addView(barChatItem);
                }
            }
        }
    };
}
