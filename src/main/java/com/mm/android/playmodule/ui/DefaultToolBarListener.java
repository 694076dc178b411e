package com.mm.android.playmodule.ui;

import android.view.View;

/**
 * Receiver used by the tool bars until a real listener is set; it ignores every click.
 */
class DefaultToolBarListener implements ToolBarListener {
    @Override
    public void onToolBarClick(View view, int action) {
    }
}
