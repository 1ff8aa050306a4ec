// Stand-in for BadgeView's QBadgeView; the library is not served by Maven Central.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red number badge drawn over the top right corner of a target view. Binding wraps the target
 * in a frame that holds the target and the badge; 0 hides the badge, more than 99 shows "99+".
 */
public class QBadgeView extends View implements Badge {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;

    public QBadgeView(Context context) {
        super(context);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Frame that replaces the target in its parent. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }

    public Badge bindTarget(View target) {
        // A target without a parent leaves the badge unattached and returns quietly, where the
        // library's QBadgeView throws an IllegalStateException.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof BadgeContainer) {
            if (getParent() != parent) {
                for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                    if (parent.getChildAt(i) instanceof QBadgeView) {
                        parent.removeViewAt(i);
                    }
                }
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            BadgeContainer container = new BadgeContainer(getContext());
            container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, lp);
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.badgeNumber = number;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 9 * density;
        float cx = getWidth() - radius - density;
        float cy = radius + density;
        paint.setColor(Color.RED);
        if (badgeNumber < 0) {
            canvas.drawCircle(cx, cy, radius / 2f, paint);
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        // The text is 11 dp from the display density and ignores the font-scale setting, unlike
        // the library, which sizes it as 11 sp.
        paint.setTextSize(11 * density);
        float half = Math.max(radius, paint.measureText(text) / 2f + 4 * density);
        canvas.drawRoundRect(cx + radius - 2 * half, cy - radius, cx + radius, cy + radius, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, cx + radius - half, cy - (paint.ascent() + paint.descent()) / 2f, paint);
    }
}
