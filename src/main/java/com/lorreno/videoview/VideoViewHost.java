package com.lorreno.videoview;

/**
 * The view that holds the cell windows: it creates them, says how many a page has, and takes the
 * passwords that the windows' play sources need.
 */
public interface VideoViewHost {

    VideoWindow createCellWindow(int winID);

    int getDefaultMaxPageCellCounts();

    void setPassword(int windowID, String pwd);

    void setRTSPAuthPassword(int windowID, String pwd);
}
