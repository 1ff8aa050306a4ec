// Stand-in for TagView's Tag; the library is not served by Maven Central.
package com.cunoraz.tagview;

import android.graphics.Color;

/** A tag's text and how it is drawn (border size in dp). */
public class Tag {

    public String text;
    public int tagTextColor = Color.WHITE;
    public int layoutColor = Color.parseColor("#AED374");
    public int layoutBorderColor = Color.TRANSPARENT;
    public float layoutBorderSize;

    public Tag(String text) {
        this.text = text;
    }
}
