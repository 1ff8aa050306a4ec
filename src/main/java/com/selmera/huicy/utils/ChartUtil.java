/*
 * Fills MPAndroidChart bar charts with grouped bars, one bar per dataset at each x category.
 * setBarChartData builds any number of datasets from JSON objects and sizes them so each group is
 * one unit wide. setThreeBarChartData takes three float lists and reuses the chart's existing
 * datasets when there are any. Both then set the x axis to run from 0 to the group width times the
 * category count, and call groupBars to place the bars side by side from x 0.
 */
package com.selmera.huicy.utils;

import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {

  /**
   * 竖向分组条状
   */
  public static void setBarChartData(BarChart chart, List<String> xAxisValue, JSONArray barData) {

    chart.getDescription().setEnabled(true);
    chart.setPinchZoom(false);
    chart.setExtraBottomOffset(10);
    chart.setExtraTopOffset(30);
    chart.setTouchEnabled(false);

    /*** XY轴的设置 ***/
    //X轴设置显示位置在底部
    XAxis xAxis = chart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setGranularity(1);
    // Overridden: the minimum is set to 0 again below and once more after the data is set.
    xAxis.setAxisMinimum(-0.5f);
    xAxis.setLabelCount(xAxisValue.size());
    // Because groups are one unit wide and start at 0, centred labels fall in the middle of each
    // group.
    xAxis.setCenterAxisLabels(true);

    xAxis.setDrawGridLines(false);
    xAxis.setValueFormatter(new MyXFormatter(xAxisValue));

    //保证X轴从0开始
    xAxis.setAxisMinimum(0f);
    xAxis.setGranularity(1f);

    YAxis leftAxis = chart.getAxisLeft();
    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    leftAxis.setDrawGridLines(true);
    leftAxis.setDrawLabels(true);
    leftAxis.setDrawAxisLine(true);
    leftAxis.setAxisMinimum(0f);

    //设置右侧Y轴不显示
    YAxis rightAxis = chart.getAxisRight();
    rightAxis.setEnabled(false);

    Legend l = chart.getLegend();
    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
    l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
    l.setDrawInside(true);
    l.setTextColor(Color.parseColor("#000000"));
    l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
    l.setForm(Legend.LegendForm.SQUARE);
    l.setTextSize(12f);

    float groupSpace = 0.2f;
    // barWidth is set as the bar width, and barSpace is passed as the in-group gap. With n
    // datasets, each group is n*(0.72/n + 0.08/n) + 0.2 = 1.0.
    // For example, with n=2 the bar is 0.36, the gap 0.04, and 2*0.4+0.2 = 1.0.
    float barSpace = (0.8f / barData.size() / 10);
    float barWidth = (0.8f / barData.size() / 10) * 9;
    List<IBarDataSet> sets = new ArrayList<>();

    for (int i = 0;i < barData.size();i++){
      JSONObject object = barData.getJSONObject(i);
      // Each object must use the key barTilte exactly, along with yAxisValue and barColor. A
      // colour string that Color.parseColor rejects throws IllegalArgumentException out of this
      // method.
      String title = object.getString("barTilte");
      JSONArray yAxisValue = object.getJSONArray("yAxisValue");

      List<BarEntry> yValues = new ArrayList<>();

      for (int j = 0; j < yAxisValue.size(); j++) {
        float val = yAxisValue.getFloatValue(j);
        // x is the value's index, so the j-th value of every set lands in the j-th group.
        yValues.add(new BarEntry(j, val));
      }

      BarDataSet set = new BarDataSet(yValues, title);
      set.setValueTextSize(10f);
      set.setDrawValues(true);
      set.setValueFormatter(new DefaultValueFormatter(0));
      set.setColor(Color.parseColor(object.getString("barColor")));

      sets.add(set);
    }


    BarData data = new BarData(sets);
    data.setValueTextSize(10f);
    data.setBarWidth(barWidth);

    chart.setFitBars(true);
    chart.setData(data);

    Description description = new Description();
    // Replaces the description enabled at the top with a disabled one, so no description is drawn.
    description.setEnabled(false);

    chart.setDescription(description);
    chart.getBarData().setBarWidth(barWidth);
    chart.getXAxis().setAxisMinimum(0);
    // With a group width of 1.0, five labels give an axis from 0 to 5.
    chart.getXAxis().setAxisMaximum(chart.getBarData().getGroupWidth(groupSpace, barSpace) * xAxisValue.size());

    chart.groupBars(0, groupSpace, barSpace);
    // Values are drawn while the chart holds fewer entries than this: every bar of every set.
    chart.setMaxVisibleValueCount(xAxisValue.size() * sets.size() + 1);
    chart.animateX(1500);
    chart.invalidate();
  }

  public static void setThreeBarChartData(BarChart chart, List<String> xAxisValue, List<Float> yAxisValues, List<Float> yAxisValues1, List<Float> yAxisValues2,String name1,String name2,String name3) {
    List<BarEntry> yValues = new ArrayList<>();
    List<BarEntry> yValues1 = new ArrayList<>();
    List<BarEntry> yValues2 = new ArrayList<>();

    int size = xAxisValue.size();

    // Each of the three value lists needs at least as many elements as xAxisValue, or get throws.
    for (int i = 0; i < size; i++) {
      float val = i;
      yValues.add(new BarEntry(val, yAxisValues.get(i)));

      yValues1.add(new BarEntry(val, yAxisValues1.get(i)));
      yValues2.add(new BarEntry(val, yAxisValues2.get(i)));
    }

    BarDataSet set1, set2, set3;
    // On reuse the chart must hold at least three sets, and they keep their original names and
    // colours. name1 to name3 apply only when the chart has no data yet.
    if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
      set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
      set2 = (BarDataSet) chart.getData().getDataSetByIndex(1);
      set3 = (BarDataSet) chart.getData().getDataSetByIndex(2);

      set1.setValues(yValues);
      set2.setValues(yValues1);
      set3.setValues(yValues2);

      // Both notifications are needed so the data and the chart recompute their ranges from the
      // new values.
      chart.getData().notifyDataChanged();
      chart.notifyDataSetChanged();
    } else {
      set1 = new BarDataSet(yValues, name1);
      set2 = new BarDataSet(yValues1, name2);
      set3 = new BarDataSet(yValues2, name3);

      set1.setColor(Color.parseColor("#D8453A"));
      set2.setColor(Color.parseColor("#199855"));
      set3.setColor(Color.parseColor("#FFC73C"));

      List<IBarDataSet> dataSets = new ArrayList<>();
      dataSets.add(set1);
      dataSets.add(set2);
      dataSets.add(set3);

      BarData data = new BarData(dataSets);
      data.setValueTextSize(10f);
      // This width is replaced by barWidth below.
      data.setBarWidth(0.9f);

      data.setValueFormatter(new IValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry,
            int dataSetIndex,
            ViewPortHandler viewPortHandler) {
          PublicUtil.logd("value: " + value);
          return PublicUtil.formateNumber("0.00",value);
        }
      });

      chart.setData(data);

    }

    float groupSpace = 0.2f;
    float barSpace = 0.026666667f;
    // 3 × (0.24 + 0.0267) + 0.2 ≈ 1.0, so each group spans one x unit, as in setBarChartData.
    float barWidth = 0.24000001f;

    chart.getBarData().setBarWidth(barWidth);
    chart.getXAxis().setAxisMinimum(0);
    chart.getXAxis().setAxisMaximum(chart.getBarData().getGroupWidth(groupSpace, barSpace) * xAxisValue.size());

    chart.groupBars(0, groupSpace, barSpace);

  }

}
