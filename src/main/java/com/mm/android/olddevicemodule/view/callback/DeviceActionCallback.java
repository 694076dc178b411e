package com.mm.android.olddevicemodule.view.callback;

/**
 * Callbacks a device view receives for channel state, step changes, messages and device status.
 */
public interface DeviceActionCallback {
    void setChannelEnabled(int channel, boolean enabled);
    void onStepChanged(int step);
    void showMessage(String message);
    void showErrorCode(int resId, int errorCode);
    void onDeviceStatus(String deviceName, int status, boolean showToast);
    void onToggle(boolean enabled, int state);
    void onFinish();
    void onRetry();
}
