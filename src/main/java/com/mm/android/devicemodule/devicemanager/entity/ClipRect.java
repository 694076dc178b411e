package com.mm.android.devicemodule.devicemanager.entity;

/**
 * One marked span of a TimeBlockBar, in minutes since midnight.
 */
public class ClipRect {
    private long start;
    private long end;

    public ClipRect(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
