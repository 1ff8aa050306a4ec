// Stand-in for TagView; the library is not served by Maven Central.
package com.cunoraz.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

/** Shows tags as rounded labels in wrapping rows. */
public class TagView extends FlexboxLayout {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub wraps plain labels (14sp text, 8dp padding, 12dp corners) with Flexbox, while the
     * library's TagView, a RelativeLayout, positions labels itself.
     */
    public void addTag(Tag tag) {
        float density = getResources().getDisplayMetrics().density;
        TextView label = new TextView(getContext());
        label.setText(tag.text);
        label.setTextColor(tag.tagTextColor);
        label.setTextSize(14);
        int pad = (int) (8 * density);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12 * density);
        background.setColor(tag.layoutColor);
        background.setStroke((int) (tag.layoutBorderSize * density), tag.layoutBorderColor);
        label.setBackground(background);
        MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        addView(label, lp);
    }

    public void removeAll() {
        removeAllViews();
    }
}
