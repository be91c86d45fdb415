// Stand-in for MPAndroidChart (a renderer, so it draws nothing): one (x, y) point of a data set.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
