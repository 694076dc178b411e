/*
 * Declares what a presenter can ask of an alarm list view: two progress dialog overloads, toasts
 * by resource id, and callbacks for the version check and each per-channel subscription change.
 */
package com.mm.android.olddevicemodule.view.callback;

/**
 * Alarm channel list, as AlarmSubscriptionPresenter drives it.
 */
public interface DeviceActionCallback {
    void showProgressDialog();

    void showProgressDialog(int messageId, boolean cancelable);

    void dismissProgressDialog();

    void showToast(int messageId);

    void showErrorToast(int messageId, int errorCode);

    void showMessage(String config);

    void onAlarmVersionChecked(boolean success, int alarmLocalCount);

    void updateSubscriptionState(String alarmType, int channel, boolean subscribed);
}
