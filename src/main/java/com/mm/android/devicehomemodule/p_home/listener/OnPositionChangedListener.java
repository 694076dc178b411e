/*
 * Callback that takes two int values, first and second, when a position changes.
 */
package com.mm.android.devicehomemodule.p_home.listener;

public interface OnPositionChangedListener {
    void onPositionChanged(int first, int second);
}
