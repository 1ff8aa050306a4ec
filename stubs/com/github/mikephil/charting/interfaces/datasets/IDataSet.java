// Stand-in for MPAndroidChart's IDataSet; the library is not served by Maven Central.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * The library's interface also declares getYMin, getYMax and many more.
 */
public interface IDataSet<E extends Entry> {

    String getLabel();

    int getEntryCount();

    E getEntryForIndex(int index);

    int getColor(int index);

    void setValueFormatter(IValueFormatter formatter);

    IValueFormatter getValueFormatter();

    void setValueTextSize(float size);

    float getValueTextSize();

    void setValueTextColor(int color);

    int getValueTextColor();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
