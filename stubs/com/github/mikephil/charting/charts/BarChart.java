// Stand-in for MPAndroidChart's BarChart (v3.1.0-alpha API); the library is not served by Maven Central.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** Bars standing on the x axis (stacked values as coloured segments), with axes, grid and value labels. */
public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Never drawn or read in this stub; MPAndroidChart draws a right y axis with labels unless it
     * is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private boolean fitBars;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBarEnabled;
    private boolean drawBorders;
    /**
     * True by default here; MPAndroidChart leaves the grid background off until it is enabled.
     */
    private boolean drawGridBackground = true;
    private boolean pinchZoom;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum;

    // ranges of the current drawing
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private final RectF area = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getBarData() {
        return data;
    }

    /** Places the bars of all data sets side by side per x index, starting at fromX. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    /** Pads the x range by half a bar so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /**
     * This flag and pinchZoom are stored but never read in this stub; MPAndroidChart uses them
     * when highlighting whole stacks and when zooming both axes together.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBarEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Value labels are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /** The widest x range shown at once; the rest lies beyond the right edge. */
    public void setVisibleXRangeMaximum(float range) {
        // Here the range only cuts xMax down in computeRanges; MPAndroidChart instead stops
        // zooming out past this range and lets the rest be scrolled into view.
        this.visibleXRangeMaximum = range;
    }

    /** Whether the bars lie along the y direction of the screen. */
    protected boolean isHorizontal() {
        return false;
    }

    private void computeRanges() {
        // Without fit bars this stub still pads each side by 0.5 x units, while MPAndroidChart
        // then pads by nothing, so its outer bars are cut in half.
        float half = fitBars ? data.getBarWidth() / 2f : 0.5f;
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin() - half;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax() + half;
        if (visibleXRangeMaximum > 0 && xMax - xMin > visibleXRangeMaximum) {
            xMax = xMin + visibleXRangeMaximum;
        }
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        if (axisLeft.isAxisMaxCustom()) {
            yMax = axisLeft.getAxisMaximum();
        } else {
            yMax = Math.max(0f, data.getYMax());
            yMax += (yMax - yMin) * 0.1f;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
    }

    /** Screen point of the data point (x, y) in the current area. */
    private float[] point(float x, float y) {
        float fx = (x - xMin) / (xMax - xMin);
        float fy = (y - yMin) / (yMax - yMin);
        if (isHorizontal()) {
            return new float[]{area.left + fy * area.width(), area.bottom - fx * area.height()};
        }
        return new float[]{area.left + fx * area.width(), area.bottom - fy * area.height()};
    }

    private RectF rect(float x1, float y1, float x2, float y2) {
        float[] a = point(x1, y1);
        float[] b = point(x2, y2);
        RectF r = new RectF(a[0], a[1], b[0], b[1]);
        r.sort();
        return r;
    }

    private List<Float> xPositions() {
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        int count = (int) Math.floor((xMax - xMin) / step) + 1;
        if (xAxis.getLabelCount() > 0 && count > xAxis.getLabelCount() + 1) {
            step *= (float) Math.ceil((double) count / xAxis.getLabelCount());
        }
        List<Float> positions = new ArrayList<>();
        float first = (float) Math.ceil(xMin / step) * step;
        for (float v = first; v <= xMax + 1e-4f; v += step) {
            float p = (xAxis.isCenterAxisLabelsEnabled() ? v + step / 2f : v) + 0f;
            if (p <= xMax + 1e-4f) {
                positions.add(p);
            }
        }
        return positions;
    }

    private List<Float> yPositions() {
        // Labels are spread evenly from yMin to yMax without rounding; MPAndroidChart picks
        // rounded steps, so its label values and count can differ from these.
        int n = Math.max(2, axisLeft.getLabelCount());
        List<Float> positions = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            positions.add(yMin + k * (yMax - yMin) / (n - 1));
        }
        return positions;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        computeRanges();
        List<Float> xs = xPositions();
        List<Float> ys = yPositions();
        List<String> xLabels = new ArrayList<>();
        List<String> yLabels = new ArrayList<>();
        for (float x : xs) {
            xLabels.add(xAxis.getValueFormatter().getFormattedValue(x, xAxis));
        }
        for (float y : ys) {
            yLabels.add(axisLeft.getValueFormatter().getFormattedValue(y, axisLeft));
        }
        boolean drawX = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean drawY = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        float gap = dp(4);

        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xWidth = maxWidth(xLabels);
        float xHeight = textPaint.getTextSize();
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float yWidth = maxWidth(yLabels);
        float yHeight = textPaint.getTextSize();

        area.set(content);
        boolean xAtBottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP;
        if (isHorizontal()) {
            if (drawX) {
                area.left += Math.min(xWidth, content.width() / 2f) + gap;
            }
            if (drawY) {
                area.bottom -= yHeight + gap;
            }
            area.right -= gap;
        } else {
            if (drawY) {
                area.left += yWidth + gap;
            }
            if (drawX) {
                if (xAtBottom) {
                    area.bottom -= xHeight + gap;
                } else {
                    area.top += xHeight + gap;
                }
            }
            area.right -= xAxis.isAvoidFirstLastClippingEnabled() ? gap * 4 : gap;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < ys.size(); i++) {
            float[] a = point(xMin, ys.get(i));
            float[] b = point(xMax, ys.get(i));
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        for (int i = 0; i < xs.size(); i++) {
            float[] a = point(xs.get(i), yMin);
            float[] b = point(xs.get(i), yMax);
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float[] a = point(xMin, yMin);
            float[] b = point(xMax, yMin);
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            float[] a = point(xMin, yMin);
            float[] b = point(xMin, yMax);
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }

        if (drawX) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            for (int i = 0; i < xs.size(); i++) {
                float[] p = point(xs.get(i), yMin);
                if (isHorizontal()) {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(xLabels.get(i), area.left - gap, p[1] + xHeight / 3f, textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float y = xAtBottom ? area.bottom + gap + xHeight : area.top - gap;
                    canvas.drawText(xLabels.get(i), p[0], y, textPaint);
                }
            }
        }
        if (drawY) {
            textPaint.setTextSize(dp(axisLeft.getTextSize()));
            textPaint.setColor(axisLeft.getTextColor());
            for (int i = 0; i < ys.size(); i++) {
                float[] p = point(xMin, ys.get(i));
                if (isHorizontal()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(yLabels.get(i), p[0], area.bottom + gap + yHeight, textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(yLabels.get(i), area.left - gap, p[1] + yHeight / 3f, textPaint);
                }
            }
        }

        canvas.save();
        canvas.clipRect(area);
        drawBars(canvas);
        canvas.restore();

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(area, paint);
        }
    }

    private float maxWidth(List<String> labels) {
        float max = 0f;
        for (String label : labels) {
            if (label != null) {
                max = Math.max(max, textPaint.measureText(label));
            }
        }
        return max;
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        int total = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            total += data.getDataSetByIndex(s).getEntryCount();
        }
        // Zoom is ignored here; MPAndroidChart compares the entry count against this limit scaled
        // by the current x zoom.
        boolean valuesFit = total < maxVisibleValueCount;
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = e.getX();
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(rect(x - half, yMin, x + half, yMax), paint);
                }
                float[] stack = e.getYVals();
                if (stack != null) {
                    // Each segment is stacked on from the previous one, so a negative value moves
                    // back down the same stack; MPAndroidChart stacks negative values below zero,
                    // apart from the positive ones.
                    float from = 0f;
                    for (int k = 0; k < stack.length; k++) {
                        float to = from + stack[k] * phaseY;
                        paint.setColor(set.getColor(k));
                        canvas.drawRect(rect(x - half, from, x + half, to), paint);
                        from = to;
                    }
                } else {
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(rect(x - half, 0f, x + half, e.getY() * phaseY), paint);
                }
                if (set.isDrawValuesEnabled() && valuesFit) {
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler);
                    textPaint.setTextSize(dp(set.getValueTextSize()));
                    textPaint.setColor(set.getValueTextColor());
                    float[] top = point(x, e.getY() * phaseY);
                    float offset = drawValueAboveBar ? -dp(3) : textPaint.getTextSize();
                    if (isHorizontal()) {
                        textPaint.setTextAlign(drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        canvas.drawText(text, top[0] - offset / 2f, top[1] + textPaint.getTextSize() / 3f, textPaint);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(text, top[0], top[1] + offset, textPaint);
                    }
                }
            }
        }
    }
}
