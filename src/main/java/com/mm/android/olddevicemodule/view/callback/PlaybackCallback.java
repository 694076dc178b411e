/*
 * Declares the view calls a presenter uses for one channel's alarm page: loading and wait dialogs,
 * toasts by resource id or code, and updates for alarm config, local alarm count, subscriptions,
 * and the human-detect and PIR switches.
 */
package com.mm.android.olddevicemodule.view.callback;

/**
 * Alarm settings of one channel, as AlarmPresenter drives it.
 */
public interface PlaybackCallback {
    void showLoading();

    void hideLoading();

    void showWaitDialog(int messageId, boolean cancelable);

    void showToast(int messageId);

    void showErrorToast(int messageId, int errorCode);

    void onTipMessage(String message);

    void onAlarmConfigLoaded();

    void showAlarmLocal();

    void showAlarmState(boolean loaded, int count);

    /**
     * The flag here is unsubscribed, the inverse of the subscribed flag in
     * DeviceActionCallback.updateSubscriptionState.
     */
    void onSubscriptionChanged(String alarmType, int channel, boolean unsubscribed);

    void showHumanDetect(boolean visible);

    void updateHumanDetect(String deviceSn, boolean open);

    void updatePir(boolean open);
}
