/*
 * Shows one legend entry: initView paints the color strip from a color string and writes the value
 * text. The activity argument is only stored.
 */
package com.selmera.huicy.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LegendItem extends LinearLayout {
    LinearLayout color;

    TextView value;

    Activity activity;

    public LegendItem(Context context) {
        super(context);
    }

    /**
     * colorString must be a form Color.parseColor accepts, such as #RRGGBB; otherwise it throws
     * before the value text is set.
     */
    public void initView(Activity activity,String colorString,String valueString) {
        this.activity = activity;
        color.setBackgroundColor(Color.parseColor(colorString));
        value.setText(valueString);
    }

}
