// Stand-in for IndexBar (a plain view; the library's R at com/lwkandroid/indexbar stays unused); the library is not served by Maven Central.
package com.lwkandroid.widget.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A vertical column of index letters; touching or sliding over it reports the letter under the finger. */
public class IndexBar extends View {

    public interface OnIndexLetterChangedListener {
        void onTouched(boolean touched);

        void onLetterChanged(CharSequence indexChar, int index, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence[] textArray = new CharSequence[0];
    private OnIndexLetterChangedListener listener;
    private int touchedIndex = -1;

    public IndexBar(Context context) {
        super(context);
    }

    /**
     * Only the standard View attributes in attrs are read here. The library's IndexBar also reads
     * its own styling attributes from XML. This stub ignores them and always draws with fixed
     * colours and a fixed text size.
     */
    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextArray(CharSequence[] textArray) {
        this.textArray = textArray;
        invalidate();
    }

    public void setOnIndexLetterChangedListener(OnIndexLetterChangedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / (float) textArray.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (textArray.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouched(true);
                }
                // fall through: the touched letter is reported at once
            case MotionEvent.ACTION_MOVE:
                int index = Math.max(0, Math.min(textArray.length - 1, (int) (event.getY() / rowHeight())));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onLetterChanged(textArray[index], index, event.getY());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (listener != null) {
                    listener.onTouched(false);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textArray.length == 0) {
            return;
        }
        float row = rowHeight();
        paint.setTextSize(Math.min(row * 0.8f, 12 * getResources().getDisplayMetrics().density));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < textArray.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#2F80ED") : Color.DKGRAY);
            String text = String.valueOf(textArray[i]);
            canvas.drawText(text, getWidth() / 2f, row * i + row / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }
}
