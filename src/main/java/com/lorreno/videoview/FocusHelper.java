package com.lorreno.videoview;

import android.view.View;

/**
 * Raises a cell window above its siblings while it takes a new place, and lets it go again.
 */
public class FocusHelper {

    public static void focus(VideoWindow window) {
        if (window == null) {
            return;
        }
        window.bringToFront();
    }

    public static void release(VideoWindow window) {
        if (window instanceof View) {
            ((View) window).clearFocus();
        }
    }
}
