/*
 * Contract for a player's host: activity and attach state, full-screen and orientation control,
 * toasts and controls, plus the PlayerEvents callbacks.
 */
package com.mm.android.playmodule.playview;

import android.support.v4.app.FragmentActivity;

import com.lorreno.videoview.CellViewFactory;

public interface PlayerHost extends PlayerEvents {
    FragmentActivity getActivity();

    boolean isAttached();

    void enterFullScreen();

    void exitFullScreen();

    void toggleOrientation();

    void showToast(int resId);

    void showControls();

    CellViewFactory getVideoConfig();

    void showToastMessage(String msg);
}
