package com.mm.android.olddevicemodule.view.callback;

/**
 * Device or channel name editor, as DeviceNamePresenter drives it.
 */
public interface StatusCallback {
    void onSaveClicked();

    void onNameChanged(String name);

    void dismissProgressDialog();

    void showMessage(int code);

    void goBack();
}
