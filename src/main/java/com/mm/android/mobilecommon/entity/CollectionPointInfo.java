/*
 * Holds a collection point's name and picture link, plus an optional device serial code. The
 * constructors set all three fields, and there are getters but no setters.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A collection point of a pan-tilt camera: its name and picture.
 */
public class CollectionPointInfo extends DataInfo {

    private String name;
    private String picUrl;
    private String deviceSnCode;

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    /**
     * Leaves the serial code null, so callers of getDeviceSnCode must handle null.
     */
    public CollectionPointInfo(String name, String picUrl) {
        this(name, picUrl, null);
    }

    public CollectionPointInfo(String name, String picUrl, String deviceSnCode) {
        this.name = name;
        this.picUrl = picUrl;
        this.deviceSnCode = deviceSnCode;
    }
}
