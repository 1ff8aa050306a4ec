// Stand-in for MPAndroidChart's Entry; the library is not served by Maven Central.
package com.github.mikephil.charting.data;

/** One data point: an x position and a y value. */
public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
