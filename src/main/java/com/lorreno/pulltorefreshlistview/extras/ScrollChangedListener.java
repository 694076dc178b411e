/*
 * Callback that receives the new and previous scroll offsets of a view.
 */
package com.lorreno.pulltorefreshlistview.extras;

public interface ScrollChangedListener {
    public void onScrollChanged(int x, int y, int oldX, int oldY);
}
