package com.lorreno.videoview;

/**
 * A double tap first selects the window it lands on, before it is maximized or restored.
 */
public class DoubleClickHandler {

    public static void handleDoubleClick(AbstractCellWindow window) {
        window.notifyEvents(EventID.WINDOW_SELECTED);
    }
}
