package com.mm.android.mobilecommon.entity;

/**
 * A channel setting: a key and value, and for locating the panorama the horizontal and vertical
 * position.
 */
public class SnapConfig extends DataInfo {

    private String key;
    private String value;
    private int horizontal;
    private int vertical;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(int horizontal) {
        this.horizontal = horizontal;
    }

    public int getVertical() {
        return vertical;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }
}
