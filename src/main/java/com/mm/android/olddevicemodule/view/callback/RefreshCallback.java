package com.mm.android.olddevicemodule.view.callback;

/**
 * Device info screen, as DeviceSettingsPresenter drives it.
 */
public interface RefreshCallback {
    void goBack();
}
