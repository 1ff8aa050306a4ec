// Stand-in for MPAndroidChart's PieChart; the library is not served by Maven Central.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/** Slices sized by their share of the total, with optional value labels (as percent if set). */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Value labels show each slice's percentage of the total instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    @Override
    protected List<LegendEntry> legendEntries() {
        if (getLegend().getCustom() != null) {
            return getLegend().getCustom();
        }
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), getLegend().getForm(), 8f, 3f, null,
                    set.getColor(i)));
        }
        return entries;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        // Slices are drawn as full wedges with no centre hole and no entry labels here, whereas
        // the library's PieChart by default cuts a hole in the middle and draws each entry's label
        // in its slice.
        float radius = Math.min(content.width(), content.height()) / 2f * 0.9f;
        RectF circle = new RectF(content.centerX() - radius, content.centerY() - radius,
                content.centerX() + radius, content.centerY() + radius);
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount() && sum > 0; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / sum * 360f * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, paint);
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? e.getValue() / sum * 100f : e.getValue();
                String text = set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler);
                double mid = Math.toRadians(angle + sweep / 2f);
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, circle.centerX() + (float) Math.cos(mid) * radius * 0.65f,
                        circle.centerY() + (float) Math.sin(mid) * radius * 0.65f, textPaint);
            }
            angle += sweep;
        }
    }
}
