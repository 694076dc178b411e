package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Motion detection settings of a channel: the grid (row x column) and its region mask, the
 * sensitivity level (stall), or sensitivity and threshold. Converted from the server reply by
 * JSON, so the field names are those of the reply.
 */
public class MotionRegionInfo extends DataInfo {

    private int row;
    private int column;
    private String region;
    private int stall;
    private int sensitive;
    private int threshold;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public String getRegion() {
        return region;
    }

    public int getStall() {
        return stall;
    }

    public int getSensitive() {
        return sensitive;
    }

    public int getThreshold() {
        return threshold;
    }
}
