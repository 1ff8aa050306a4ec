/*
 * Fills a pie chart row. initView sets the title text and its background color. initPieView then
 * builds one data set from the given entries, shows values as percentages of the total, and colors
 * the slices from the JSON color list kept in QuanStatic.staMap under "colors".
 */
package com.selmera.huicy.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.utils.QuanStatic;
import com.flyco.roundview.RoundTextView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图
 */
public class PieChatItem extends LinearLayout {

    Activity activity; // Activity
    
    PieChart picChart; // 饼图
    RoundTextView title; // 标题
    FlexboxLayout items; // 内部Item
    
    public PieChatItem(Context context) {
        super(context);
    }

    /**
     * 初始化View
     */
    public void initView(Activity activity, String titleValue, String titleColor, List<PieEntry> entryList) {
        this.activity = activity;
        title.setText(titleValue);
        title.getDelegate().setBackgroundColor(Color.parseColor(titleColor));
        initPieView(entryList);
    }

    void initPieView(List<PieEntry> entryList) {
        PieDataSet pieDataSet = new PieDataSet(entryList, "");
        Description description = new Description();
        description.setText("");
        picChart.setDescription(description);
        picChart.setUsePercentValues(true); // 设置是否使用百分比格式
        
        // 按顺序循环使用配置中的颜色
        int colorIndex = 0;
        ArrayList<Integer> colors = new ArrayList<>();
        JSONArray array = JSONObject.parseArray(QuanStatic.staMap.get("colors"));
        for (int i=0; i<entryList.size(); i++) {
            // Wraps the index back to zero once every configured color has been used; with three
            // colors and five entries, the slices get colors 0, 1, 2, 0, 1.
            if (colorIndex == array.size()) {
                colorIndex = 0;
            }
            colors.add(Color.parseColor(array.getString(colorIndex)));
            colorIndex++;
        }
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false); // 不绘制数值
        pieData.setValueTextSize(12f);
        pieData.setValueTextColor(Color.parseColor("#FFFFFF"));
        pieData.setValueFormatter(new PercentFormatter()); // 设置格式为百分比
        Legend legend = picChart.getLegend();
        legend.setWordWrapEnabled(true);
        // The data is attached last, and invalidate forces a redraw with the new data set.
        picChart.setData(pieData);
        picChart.invalidate();
    }

}
