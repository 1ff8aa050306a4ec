/*
 * Shows a titled horizontal bar chart built from a JSON array in which each row carries a NAME
 * label and count fields. initActiveView plots one bar per row from TOTAL_COUNT. initFinishView
 * packs COMPLETE_COUNT, DELETE_COUNT and INCOMPLETE_COUNT into three series for
 * ChartUtil.setBarChartData, and initFinishViewOld gathers the same three counts as float lists
 * for the static setThreeBarChart. Each init method sizes the chart height from the row count and
 * writes to title and mChart, so those views must be bound first; ChartHorizontalBarItem_ binds
 * them when it inflates its layout.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.ChartUtil;
import com.selmera.huicy.utils.MyXFormatter;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.flyco.roundview.RoundTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartHorizontalBarItem extends LinearLayout {
    Context context;
    RoundTextView title;
    HorizontalBarChart mChart;
    /**
     * Last array passed to an init method; each call replaces it.
     */
    JSONArray array;
    /**
     * Row labels for initActiveView, rebuilt on each call in row order so that label index i
     * matches the bar at x = i.
     */
    private ArrayList<String> data;

    public ChartHorizontalBarItem(Context context) {
        super(context);
    }

    public void initActiveView(Context context, String stitle, String scolor, JSONArray array) {
        this.context = context;
        this.array = array;

        title.setText(stitle);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as
        // one without the leading '#', and the chart is then never sized or filled.
        title.getDelegate().setBackgroundColor(Color.parseColor(scolor));
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mChart.getLayoutParams();
        // Height grows by 20dp per row: 6 rows give 120dp, converted to pixels for this screen; an
        // empty array gives height 0.
        lParams.height = PublicUtil.dip2px(context, array.size() * 20);
        mChart.setLayoutParams(lParams);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        mChart.setNoDataText("没有数据");

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        mChart.getAxisRight().setEnabled(false);

        data = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            data.add(array.getJSONObject(i).getString("NAME"));
        }


        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(new MyXFormatter(data));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);
        // Bars are centred on their x index with width 0.8 (set below), so the first bar spans
        // -0.4 to 0.4; starting the axis at -0.5 keeps it from being cut off.
        xAxis.setAxisMinimum(-0.5f);
        // One label per row; with granularity 1 each label falls on a whole index.
        xAxis.setLabelCount(array.size());

        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setDrawAxisLine(true);
        axisLeft.setDrawGridLines(true);
        axisLeft.setAxisMinimum(0f); // this replaces setStartAtZero(true)

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();


        for (int i = 0; i < array.size(); i++) {
            // x is the row index; fastjson's getFloatValue reads a missing or null TOTAL_COUNT as
            // 0, which gives an empty bar.
            BarEntry entry = new BarEntry(i * 1f, array.getJSONObject(i).getFloatValue("TOTAL_COUNT"));
            values.add(entry);
        }

        // A second call on the same view reuses the existing data set and only swaps its values,
        // then tells both the data and the chart to recompute; the first call builds a fresh
        // BarData instead.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // This set label is never seen because the legend is disabled at the end of this
            // method.
            BarDataSet set = new BarDataSet(values, "XXXX");
            set.setDrawIcons(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData dataset = new BarData(dataSets);

            dataset.setValueTextSize(10f);
            dataset.setBarWidth(.8f);
            mChart.setData(dataset);
        }

        mChart.setFitBars(true); // make the x-axis fit exactly all bars
        // Bars grow in over 2 seconds on both axes.
        mChart.animateXY(2000, 2000);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Rows are 40dp tall here, double initActiveView, so 3 rows give 120dp.
     */
    public void initFinishView(Context context, String stitle, String scolor, JSONArray array) {
        this.context = context;
        this.array = array;

        title.setText(stitle);
        title.getDelegate().setBackgroundColor(Color.parseColor(scolor));
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mChart.getLayoutParams();
        lParams.height = PublicUtil.dip2px(context, array.size() * 40);
        mChart.setLayoutParams(lParams);

        List<String> xAxisValue = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            xAxisValue.add(array.getJSONObject(i).getString("NAME"));
        }

        // Each of the three objects describes one series: its title under the key barTilte, a
        // color taken from QuanStatic.colors by series index, and one count per row.
        JSONArray proceArray = new JSONArray();
        // The two arrays pair by index; countKeyArray holds the JSON keys of the counts.
        String[] barTitleArray = {"完成", "人工终止", "未完成"};
        String[] countKeyArray = {"COMPLETE_COUNT", "DELETE_COUNT", "INCOMPLETE_COUNT"};
        for (int i = 0; i < barTitleArray.length; i++) {
            JSONObject inObject = new JSONObject();
            inObject.put("barTilte", barTitleArray[i]);
            // Indexes 0 to 2 are read, so QuanStatic.colors needs at least three entries or this
            // throws ArrayIndexOutOfBoundsException.
            inObject.put("barColor", QuanStatic.colors[i]);

            // One value per row, in the same order as xAxisValue, so each value lines up with
            // its label.
            JSONArray yAxisValue = new JSONArray();
            for (int j = 0; j < array.size(); j++) {
                yAxisValue.add(array.getJSONObject(j).getFloatValue(countKeyArray[i]));
            }
            inObject.put("yAxisValue", yAxisValue);
            proceArray.add(inObject);
        }

        PublicUtil.logd("proceArray: " + proceArray.toJSONString());

        // Styling and data binding are left to ChartUtil; nothing else is set on mChart in this
        // method.
        ChartUtil.setBarChartData(mChart, xAxisValue, proceArray);
    }

    /**
     * Same sizing as initFinishView, but the three counts travel as separate float lists to
     * setThreeBarChart, with empty legend texts.
     */
    public void initFinishViewOld(Context context, String stitle, String scolor, JSONArray array) {
        this.context = context;
        this.array = array;

        title.setText(stitle);
        title.getDelegate().setBackgroundColor(Color.parseColor(scolor));
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mChart.getLayoutParams();
        lParams.height = PublicUtil.dip2px(context, array.size() * 40);
        mChart.setLayoutParams(lParams);

        List<String> xAxisValue = new ArrayList<>();
        List<Float> COMPLETE_COUNT = new ArrayList<Float>();
        List<Float> DELETE_COUNT = new ArrayList<Float>();
        List<Float> INCOMPLETE_COUNT = new ArrayList<Float>();
        // One pass fills all four lists, so they stay the same length and aligned by index.
        for (int i = 0; i < array.size(); i++) {
            xAxisValue.add(array.getJSONObject(i).getString("NAME"));
            COMPLETE_COUNT.add(array.getJSONObject(i).getFloatValue("COMPLETE_COUNT"));
            DELETE_COUNT.add(array.getJSONObject(i).getFloatValue("DELETE_COUNT"));
            INCOMPLETE_COUNT.add(array.getJSONObject(i).getFloatValue("INCOMPLETE_COUNT"));
        }
        String yAxis1 = "";
        String yAxis2 = "";
        String yAxis3 = "";

        setThreeBarChart(mChart, xAxisValue, COMPLETE_COUNT, DELETE_COUNT, INCOMPLETE_COUNT, yAxis1, yAxis2, yAxis3);
    }

    /**
     * 根据数据源绘制三组柱状图mChart组件;
     *
     * @param mChart           表格
     * @param xAx              X轴数据
     * @param yAx1             Y1数据
     * @param yAx2             Y2数据
     * @param yAx3             Y3数据
     * @param yAx1Text         Y1图例说明
     * @param yAx2Text         Y2图例说明
     * @param yAx3Text         Y3图例说明
     **/
    public static void setThreeBarChart(
            BarChart mChart, List<String> xAx,
            List<Float> yAx1, List<Float> yAx2, List<Float> yAx3,
            String yAx1Text, String yAx2Text, String yAx3Text) {

        // 不显示表格的说明文字
        mChart.getDescription().setEnabled(false);
        // 不启用mChart缩放
        mChart.setPinchZoom(false);
        // 图形之下间距
        mChart.setExtraBottomOffset(10);
        // 图形之上间距为30
        mChart.setExtraTopOffset(30);
        // 获取表格的X轴轴线并设置
        XAxis xAxis = mChart.getXAxis();
        // 设置X轴的对齐方式:轴线在下方
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 相邻刻度间的最小间隔
        xAxis.setGranularity(1f);
        // X轴标签数量
        xAxis.setLabelCount(xAx.size());
        // 图形的标签居中显示
        xAxis.setCenterAxisLabels(true);
        // X 轴不显示分割线
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new MyXFormatter(xAx));

        // 获取表格左侧轴线并设置
        YAxis leftAxis = mChart.getAxisLeft();
        // 设置Y轴标签的对齐方式:基于图形之外
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // 左轴不显示分割线
        leftAxis.setDrawGridLines(false);
        // 左轴不显示标签
        leftAxis.setDrawLabels(false);
        // 左轴不显示线
        leftAxis.setDrawAxisLine(false);
        // Collections.min and max throw NoSuchElementException on an empty list and
        // NullPointerException on a null element, so each list needs at least one non-null value.
        Float yAx1min = Collections.min(yAx1);
        Float yAx2min = Collections.min(yAx2);
        Float yAx3min = Collections.min(yAx3);

        Float yAx1MaX = Collections.max(yAx1);
        Float yAx2MaX = Collections.max(yAx2);
        Float yAx3MaX = Collections.max(yAx3);

        Float axisMinimum;
        Float axisMaximum;

        // The next four checks take the smallest of the three minimums and the largest of the
        // three maximums. For yAx1 {2, 5}, yAx2 {1, 8} and yAx3 {3, 4} this gives minimum 1 and
        // maximum 8.
        if (yAx1min < yAx2min) {
            axisMinimum = yAx1min;
        } else {
            axisMinimum = yAx2min;
        }

        if (!(axisMinimum < yAx3min)) {
            axisMinimum = yAx3min;
        }

        if (yAx1MaX > yAx2MaX) {
            axisMaximum = yAx1MaX;
        } else {
            axisMaximum = yAx2MaX;
        }

        if (!(axisMaximum > yAx3MaX)) {
            axisMaximum = yAx3MaX;
        }
        PublicUtil.logd("setAxisMinimum" + Double.valueOf(axisMinimum * 0.9).floatValue());
        PublicUtil.logd("setAxisMaximum" + Double.valueOf(axisMaximum * 1.1).floatValue());

        // For positive values the range is widened by 10 percent each way: the example above gives
        // an axis from 0.9 to 8.8, leaving room past the longest bar.
        leftAxis.setAxisMinimum(Double.valueOf(axisMinimum * 0.9).floatValue());
        leftAxis.setAxisMaximum(Double.valueOf(axisMaximum * 1.1).floatValue());

        // 右侧不显示任何绘制元素
        mChart.getAxisRight().setEnabled(false);

        // 获取表格的图例并设置
        Legend legend = mChart.getLegend();
        // The legend sits centred above the plot, outside the drawing area, with entries laid out
        // left to right.
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        // 图例标签形状为正方形
        legend.setForm(Legend.LegendForm.SQUARE);
        // 图例标签大小12dp
        legend.setTextSize(12);

        // Data is set only after the axis range is fixed; animateX and invalidate then trigger the
        // redraw.
        ChartUtil.setThreeBarChartData(mChart, xAx, yAx1, yAx2, yAx3, yAx1Text, yAx2Text, yAx3Text);
        mChart.animateX(1500);
        mChart.invalidate();
    }
}
