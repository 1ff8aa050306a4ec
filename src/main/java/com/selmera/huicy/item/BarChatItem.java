/*
 * Shows a titled, stacked bar chart. initView sets the title text and colour, configures the chart
 * through initBarChart and loads data through showBarChart, which relies on the axis and legend
 * fields that initBarChart fills. Segment colours come from a shared JSON colour list and legend
 * labels from legendArray. Both the bar values and the left axis labels are formatted according to
 * origin. The title and barChart views are bound by BarChatItem_, so initView must run after that
 * binding.
 */
package com.selmera.huicy.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.NumberUtils;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.selmera.huicy.utils.TimeUtil;
import com.flyco.roundview.RoundTextView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarChatItem extends LinearLayout {

    RoundTextView title;
    BarChart barChart;
    JSONArray legendArray;
    String origin;
    Activity activity;
    private XAxis xAxis;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private Legend legend;

    public BarChatItem(Context context) {
        super(context);
    }

    /**
     * color must be a string that Color.parseColor accepts, and origin must not be null because
     * the formatters call origin.equals on it.
     */
    public void initView(Activity activity, String origin, String title, String color, final List<String> xValues, final List<BarEntry> barEntryList, JSONArray legendArray) {
        this.activity = activity;
        this.title.setText(title);
        this.origin = origin;
        this.title.getDelegate().setBackgroundColor(Color.parseColor(color));
        this.legendArray = legendArray;
        initBarChart(barChart);
        showBarChart(xValues, barEntryList);
    }

    /**
     * The fields assigned here (xAxis, leftAxis, rightAxis, legend) are read by showBarChart, so
     * this must run first.
     */
    private void initBarChart(BarChart mBarChart) {
        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);
        mBarChart.setBackgroundColor(Color.WHITE);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        mBarChart.setDrawBorders(true);
        mBarChart.animateY(1000, Easing.Linear);//Y轴动画
        mBarChart.animateX(1000, Easing.Linear);//X轴动画
        xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Starting the x axis at 0 with granularity 1 keeps labels on whole positions, which the
        // label formatter turns into indexes into xValues.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        leftAxis = mBarChart.getAxisLeft();
        rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);//右侧Y轴不显示
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        legend = mBarChart.getLegend();
        legend.setEnabled(true);
        legend.setForm(Legend.LegendForm.LINE);//图例的形状
        legend.setTextSize(14f);//图例的字体大小
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//图例垂直位置，底部
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//图例水平位置，左
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例摆放方向，水平摆放
        legend.setDrawInside(false);//图例不绘制在图表里面
    }

    public void showBarChart(final List<String> xValues, List<BarEntry> barEntryList) {
        BarDataSet barDataSet = new BarDataSet(barEntryList, "");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        List<LegendEntry> legendEntrys = new ArrayList<LegendEntry>();
        JSONArray colorsAll = JSONObject.parseArray(QuanStatic.staMap.get("colors"));
        // Adds one colour and one legend entry per stack segment, counted from the first entry, so
        // barEntryList must hold at least one entry. i wraps the palette: three colours and five
        // segments give palette indexes 0, 1, 2, 0, 1. c indexes legendArray directly, so it needs
        // one label per segment.
        for (int c = 0, i = 0; c < barEntryList.get(0).getYVals().length; c++, i++) {
            if (i == colorsAll.size()) {
                i = 0;
            }
            colors.add(Color.parseColor(colorsAll.getString(i)));
            LegendEntry legendEntry = new LegendEntry(legendArray.getString(c), Legend.LegendForm.LINE, 24f, 9f, null, Color.parseColor(colorsAll.getString(i)));
            legendEntrys.add(legendEntry);
        }
        // The custom legend makes the chart show one line per segment, named from legendArray,
        // instead of the data set's own labels.
        legend.setCustom(legendEntrys);//set the custom
        barDataSet.setColors(colors);
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // For "date" the value is formatted with pattern "0", parsed back to a long and
                // integer-divided by 1000 before TimeUtil.getSpaceTime renders it. "num" goes
                // through NumberUtils.amountConversion, and anything else goes through
                // PublicUtil.cnSt.
                if (origin.equals("date")) {
                    return TimeUtil.getSpaceTime(PublicUtil.cnLg(PublicUtil.formateNumber("0", value)) / 1000);
                } else if (origin.equals("num")) {
                    return NumberUtils.amountConversion(value);
                } else {
                    return PublicUtil.cnSt(value);
                }
            }
        });
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The int cast applies before the modulo, so position 5.0 with three labels gives
                // index 2. xValues must not be empty, or the modulo divides by zero.
                return xValues.get((int) value % xValues.size());
            }
        });
        xAxis.setAvoidFirstLastClipping(true);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Dates are handled the same way as the bar values; every other origin shows the
                // value formatted with pattern "0".
                if (origin.equals("date")) {
                    return TimeUtil.getSpaceTime(PublicUtil.cnLg(PublicUtil.formateNumber("0", value)) / 1000);
                } else if (origin.equals("num")) {
                    return PublicUtil.formateNumber("0", value);
                } else {
                    return PublicUtil.formateNumber("0", value);
                }
            }
        });
        BarData mBarData = new BarData(barDataSet);
        barChart.setData(mBarData);
        barChart.setFitBars(true);
        // Shows at most four x units at once and lets the rest scroll. It comes after setData so
        // that it applies to the loaded data.
        barChart.setVisibleXRangeMaximum(4f);
        barChart.invalidate();
    }

}
