/*
 * Mutable point in data values, stored as doubles; obtain returns a new instance on each call, and
 * the setters return this for chaining.
 */
package com.mm.android.mobilecommon.widget.linechart.util;

/**
 * A point in data values.
 */
public class ValuePoint {

    public double x;
    public double y;

    public static ValuePoint obtain() {
        return new ValuePoint();
    }

    public ValuePoint setX(double x) {
        this.x = x;
        return this;
    }

    public ValuePoint setY(double y) {
        this.y = y;
        return this;
    }
}
