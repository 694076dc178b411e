package com.mm.android.olddevicemodule.view.callback;

/**
 * Minimal callback with a completion signal and one integer selection.
 */
public interface SimpleCallback {

    void onDone();

    void onSelect(int value);
}
