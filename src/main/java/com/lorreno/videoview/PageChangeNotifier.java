package com.lorreno.videoview;

import java.util.List;

/**
 * Logs for each cell window the page change it has just taken part in.
 */
public class PageChangeNotifier {

    public static void notifyPageChange(List<VideoWindow> windows, PageChange pageChange) {
        if (windows == null) {
            return;
        }
        for (VideoWindow window : windows) {
            VideoViewLog.info("apptest.PageChange", "notifyPageChange: " + pageChange + " " + window);
        }
    }
}
