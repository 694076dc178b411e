package com.mm.android.mobilecommon.entity;

import android.util.SparseBooleanArray;

/**
 * The PIR detection area: the enabled state of each zone by index, and the detection radius.
 */
public class PIRAreaInfo extends DataInfo {

    private SparseBooleanArray boolArray;
    private int radius;

    public SparseBooleanArray getBoolArray() {
        return boolArray;
    }

    public void setBoolArray(SparseBooleanArray boolArray) {
        this.boolArray = boolArray;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
