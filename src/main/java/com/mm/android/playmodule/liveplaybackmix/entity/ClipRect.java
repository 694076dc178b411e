package com.mm.android.playmodule.liveplaybackmix.entity;

/**
 * One record segment on the seek bar, in seconds from the start of the day. A color of -1 means
 * the bar's fill color; clips are drawn in sortIndex order.
 */
public class ClipRect {

    public long startSecond;
    public long endSecond;
    public int sortIndex;
    public int color;

    public ClipRect(long startSecond, long endSecond, int sortIndex, int color) {
        this.startSecond = startSecond;
        this.endSecond = endSecond;
        this.sortIndex = sortIndex;
        this.color = color;
    }
}
