package com.mm.android.mobilecommon.widget.linechart.util;

/**
 * A rectangle in data values; top is the larger y value.
 */
public class ValueRect {

    public double left;
    public double top;
    public double right;
    public double bottom;

    public void set(ValueRect other) {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }

    public double width() {
        return right - left;
    }

    public double height() {
        return top - bottom;
    }
}
