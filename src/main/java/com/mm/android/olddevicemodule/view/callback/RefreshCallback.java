package com.mm.android.olddevicemodule.view.callback;

/**
 * Single-method callback that asks the implementer to reload its data.
 */
public interface RefreshCallback {
    void onRefresh();
}
