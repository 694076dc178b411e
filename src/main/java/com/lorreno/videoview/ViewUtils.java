/*
 * Tests whether one view's centre lies inside another view's bounds, using both views' positions
 * within their parents.
 */
package com.lorreno.videoview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

public class ViewUtils {
    public static boolean isCenterWithin(ViewGroup outView, ViewGroup innerView) {
        // Integer division truncates: a width of 101 puts the centre 50 pixels from the left edge.
        Point innerPos = new Point(innerView.getLeft() + innerView.getWidth() / 2, innerView.getTop() + innerView.getHeight() / 2);
        Rect rc = new Rect(outView.getLeft(), outView.getTop(), outView.getLeft() + outView.getWidth(), outView.getTop() + outView.getHeight());
        // Rect.contains counts the left and top edges as inside but not the right and bottom
        // edges.
        return rc.contains(innerPos.x, innerPos.y);
    }
}
