package com.lorreno.videoview;

/**
 * Number of cell windows on one page, set when the cell manager creates them.
 */
public class PageConfig {
    public static int maxPageCellCounts = SpliteMode.FOUR_WINDOW.getCount();
}
