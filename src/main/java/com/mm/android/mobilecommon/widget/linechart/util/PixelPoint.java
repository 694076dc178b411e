/*
 * Mutable point in view pixels; obtain returns a new instance on each call, and the setters return
 * this so calls can chain.
 */
package com.mm.android.mobilecommon.widget.linechart.util;

/**
 * A point in view pixels.
 */
public class PixelPoint {

    public float x;
    public float y;

    public static PixelPoint obtain() {
        return new PixelPoint();
    }

    public PixelPoint setX(float x) {
        this.x = x;
        return this;
    }

    public PixelPoint setY(float y) {
        this.y = y;
        return this;
    }
}
