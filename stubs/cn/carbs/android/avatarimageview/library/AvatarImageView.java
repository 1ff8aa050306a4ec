// Stand-in for AvatarImageView; the library is not served by Maven Central.
package cn.carbs.android.avatarimageview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A round avatar: the first character of a text on a coloured circle. */
public class AvatarImageView extends ImageView {

    public static final int[] COLORS = {
            Color.parseColor("#EF5350"),
            Color.parseColor("#42A5F5"),
            Color.parseColor("#66BB6A"),
            Color.parseColor("#FFA726"),
            Color.parseColor("#AB47BC")
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int bgColor;

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAndColor(String text, int bgColor) {
        this.text = text;
        this.bgColor = bgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(bgColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (text.length() > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.substring(0, 1), cx, cy - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }
}
