// Stand-in for MPAndroidChart's IAxisValueFormatter (v3.1.0-alpha API); the library is not served by Maven Central.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
