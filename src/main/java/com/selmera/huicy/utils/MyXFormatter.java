package com.selmera.huicy.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * X axis labels from a list: the value is the label's index; values outside the list get "".
 */
public class MyXFormatter implements IAxisValueFormatter {

    private final List<String> labels;

    public MyXFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        if (index < 0 || index >= labels.size()) {
            return "";
        }
        return labels.get(index);
    }
}
