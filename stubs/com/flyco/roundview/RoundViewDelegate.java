// Stand-in for FlycoRoundView's RoundViewDelegate; the library is not served by Maven Central.
package com.flyco.roundview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Paints its view's background as a rounded rectangle with a fill and a stroke colour. */
public class RoundViewDelegate {

    private final View view;
    private final GradientDrawable drawable = new GradientDrawable();
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;

    RoundViewDelegate(View view) {
        this.view = view;
        drawable.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        apply();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        apply();
    }

    private void apply() {
        drawable.setColor(backgroundColor);
        drawable.setStroke((int) Math.max(1, view.getResources().getDisplayMetrics().density), strokeColor);
        view.setBackground(drawable);
    }
}
