package com.lorreno.videoview;

/**
 * Split modes of the video view by their number of cells.
 */
public enum SpliteMode {
    FOUR_WINDOW(4);

    private final int count;

    SpliteMode(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
