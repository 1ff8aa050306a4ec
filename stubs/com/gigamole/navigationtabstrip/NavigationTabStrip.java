// Stand-in for NavigationTabStrip; the library is not served by Maven Central.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A row of titles; tapping one selects it and marks it with a strip beneath. */
public class NavigationTabStrip extends View {

    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] titles = new String[0];
    private int tabIndex = -1;
    private OnTabStripSelectedIndexListener listener;

    public NavigationTabStrip(Context context) {
        super(context);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String... titles) {
        this.titles = titles;
        invalidate();
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    /** Selects the tab; selecting the current one again happens only when forced. */
    public void setTabIndex(int index, boolean force) {
        if (index == tabIndex && !force) {
            return;
        }
        tabIndex = index;
        // Both callbacks fire at once here, with no animation; the library calls onEndTabSelected
        // only when the strip has finished moving to the new tab.
        if (listener != null) {
            listener.onStartTabSelected(titles[index], index);
            listener.onEndTabSelected(titles[index], index);
        }
        invalidate();
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && titles.length > 0 && getWidth() > 0) {
            int index = (int) (event.getX() / (getWidth() / (float) titles.length));
            setTabIndex(Math.max(0, Math.min(titles.length - 1, index)), false);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float tabWidth = getWidth() / (float) titles.length;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < titles.length; i++) {
            paint.setColor(i == tabIndex ? Color.parseColor("#2F80ED") : Color.GRAY);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2f,
                    getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        if (tabIndex >= 0) {
            paint.setColor(Color.parseColor("#2F80ED"));
            canvas.drawRect(tabWidth * tabIndex, getHeight() - 3 * density, tabWidth * (tabIndex + 1), getHeight(), paint);
        }
    }
}
