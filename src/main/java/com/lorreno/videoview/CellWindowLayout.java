package com.lorreno.videoview;

import android.graphics.Rect;

/**
 * Places the cells of a page on a square grid: 1 cell fills the view, 4 cells make 2 x 2, 9 cells
 * 3 x 3. Position 0 is the top left cell, positions run row by row.
 */
public class CellWindowLayout {
    /**
     * Cells per page that a view keeps when it remembers the last split.
     */
    public static int defaultPageCellCount = SpliteMode.FOUR_WINDOW.getCount();

    public static Rect getRectForPos(int pos, Rect videoViewRect) {
        int count = Math.max(PageConfig.maxPageCellCounts, 1);
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        int width = videoViewRect.width() / columns;
        int height = videoViewRect.height() / rows;
        int left = videoViewRect.left + (pos % columns) * width;
        int top = videoViewRect.top + (pos / columns) * height;
        return new Rect(left, top, left + width, top + height);
    }

    public static Rect getRect(Rect videoViewRect) {
        return new Rect(videoViewRect);
    }
}
