/*
 * Holds the loitering alarm setting as plain accessors; the distance uses the DHDevice.Distance
 * enum, and stayLong is an int with no range check, so any value set is kept.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Loitering alarm setting: on or off, the stay time in seconds and the detection distance.
 */
public class HoverAlarmInfo extends DataInfo {

    /**
     * Primitive flag, so an unset setting reads as off.
     */
    private boolean enable;
    private int stayLong;
    private DHDevice.Distance distance;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStayLong() {
        return stayLong;
    }

    public void setStayLong(int stayLong) {
        this.stayLong = stayLong;
    }

    public DHDevice.Distance getDistance() {
        return distance;
    }

    public void setDistance(DHDevice.Distance distance) {
        this.distance = distance;
    }
}
