package com.mm.android.playmodule.ui;

import android.view.View;

/**
 * Receives clicks on the play tool bars; action is the bar's code for the clicked control.
 */
public interface ToolBarListener {
    void onToolBarClick(View view, int action);
}
