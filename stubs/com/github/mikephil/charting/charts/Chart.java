// Stand-in for MPAndroidChart's Chart base view (v3.1.0-alpha API); the library is not served by Maven Central.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chart view: keeps its data, description and legend, animates its phases and draws plainly.
 * Subclasses draw the data into the content area.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private float extraTopOffset;
    private float extraBottomOffset;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Redraws with the current data and settings. */
    public void notifyDataSetChanged() {
        // Only schedules a redraw in this stub; the library's charts also recompute bounds, axes,
        // legend and offsets here, while this stub works its layout out again on every onDraw.
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        // Only stored here, as this stub reacts to no touch gestures; in the library this switches
        // dragging, scaling and highlighting by touch on or off.
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** Extra space above the content, in dp. */
    public void setExtraTopOffset(float offset) {
        this.extraTopOffset = offset;
    }

    /** Extra space below the content, in dp. */
    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, Easing.Linear);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        animatePhase(true, durationMillis, easing);
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animatePhase(false, durationMillis, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateX(durationMillisX);
        animateY(durationMillisY);
    }

    private void animatePhase(final boolean x, int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The no-data text is always black here, whereas the library draws it in its own default
        // colour, which setNoDataTextColor changes.
        textPaint.setColor(Color.BLACK);
        if (data == null) {
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft(), getPaddingTop() + dp(extraTopOffset),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - dp(extraBottomOffset));
        List<LegendEntry> entries = legendEntries();
        float legendHeight = legend.isEnabled() && !entries.isEmpty() ? dp(legend.getTextSize()) * 1.6f : 0f;
        if (legendHeight > 0 && !legend.isDrawInsideEnabled()) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                content.top += legendHeight * legendLines(entries, content.width());
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                content.bottom -= legendHeight * legendLines(entries, content.width());
            }
        }
        if (description.isEnabled() && description.getText() != null && description.getText().length() > 0) {
            content.bottom -= dp(description.getTextSize()) * 1.4f;
        }
        drawData(canvas, content);
        if (legendHeight > 0) {
            drawLegend(canvas, entries, content, legendHeight);
        }
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setColor(description.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4),
                    getHeight() - getPaddingBottom() - dp(4), textPaint);
        }
    }

    /** Draws the data into the content area, which the subclass may narrow for its axes. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** The legend items: the custom ones if set, else one per data set. */
    protected List<LegendEntry> legendEntries() {
        if (legend.getCustom() != null) {
            return legend.getCustom();
        }
        List<LegendEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            entries.add(new LegendEntry(data.getDataSetByIndex(i).getLabel(), legend.getForm(), 8f, 3f, null,
                    data.getDataSetByIndex(i).getColor(0)));
        }
        return entries;
    }

    /**
     * Every form counts as 8 dp wide here and the entry's formSize is ignored; the library uses
     * the entry's formSize, falling back to the legend's form size only when that is NaN.
     */
    private float itemWidth(LegendEntry entry) {
        float label = entry.label == null ? 0f : textPaint.measureText(entry.label);
        return dp(8) + dp(4) + label + dp(10);
    }

    private List<List<LegendEntry>> legendRows(List<LegendEntry> entries, float width) {
        textPaint.setTextSize(dp(legend.getTextSize()));
        List<LegendEntry> ordered = new ArrayList<>(entries);
        if (legend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT) {
            Collections.reverse(ordered);
        }
        List<List<LegendEntry>> rows = new ArrayList<>();
        List<LegendEntry> row = new ArrayList<>();
        float used = 0f;
        for (LegendEntry entry : ordered) {
            float w = itemWidth(entry);
            boolean wrap = legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    || (legend.isWordWrapEnabled() && used + w > width);
            if (wrap && !row.isEmpty()) {
                rows.add(row);
                row = new ArrayList<>();
                used = 0f;
            }
            row.add(entry);
            used += w;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    private int legendLines(List<LegendEntry> entries, float width) {
        return legendRows(entries, width).size();
    }

    private void drawLegend(Canvas canvas, List<LegendEntry> entries, RectF content, float lineHeight) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<List<LegendEntry>> rows = legendRows(entries, width);
        float top;
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            top = legend.isDrawInsideEnabled() ? content.top : content.top - lineHeight * rows.size();
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            top = legend.isDrawInsideEnabled() ? content.bottom - lineHeight * rows.size() : content.bottom;
        } else {
            top = content.centerY() - lineHeight * rows.size() / 2f;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(legend.getTextColor());
        for (List<LegendEntry> row : rows) {
            float rowWidth = 0f;
            for (LegendEntry entry : row) {
                rowWidth += itemWidth(entry);
            }
            float x;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                x = getPaddingLeft();
            } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                x = getWidth() - getPaddingRight() - rowWidth;
            } else {
                x = (getWidth() - rowWidth) / 2f;
            }
            float mid = top + lineHeight / 2f;
            for (LegendEntry entry : row) {
                paint.setColor(entry.formColor);
                paint.setStyle(Paint.Style.FILL);
                float size = dp(8);
                Legend.LegendForm form = entry.form == Legend.LegendForm.DEFAULT || entry.form == null
                        ? legend.getForm() : entry.form;
                if (form == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + size / 2f, mid, size / 2f, paint);
                } else if (form == Legend.LegendForm.LINE) {
                    paint.setStrokeWidth(dp(entry.formLineWidth > 0 ? entry.formLineWidth : 3f) / 2f);
                    paint.setPathEffect(entry.formLineDashEffect);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(x, mid, x + size, mid, paint);
                    paint.setPathEffect(null);
                } else if (form != Legend.LegendForm.NONE && form != Legend.LegendForm.EMPTY) {
                    canvas.drawRect(x, mid - size / 2f, x + size, mid + size / 2f, paint);
                }
                if (entry.label != null) {
                    canvas.drawText(entry.label, x + size + dp(4), mid + textPaint.getTextSize() / 3f, textPaint);
                }
                x += itemWidth(entry);
            }
            top += lineHeight;
        }
    }
}
