/*
 * Holds one chart data point as an x and a y double, both fixed in the constructor and never
 * changed afterwards.
 */
package com.mm.android.mobilecommon.widget.linechart.data;

/**
 * One data point of a line.
 */
public class Entry {

    private double x;
    private double y;

    public Entry(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
