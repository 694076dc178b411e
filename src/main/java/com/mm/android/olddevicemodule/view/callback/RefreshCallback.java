package com.mm.android.olddevicemodule.view.callback;

/**
 * Device info screen, as DeviceInfoPresenter drives it.
 */
public interface RefreshCallback {
    void goBack();
}
