package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;

import com.mm.android.mobilecommon.entity.ExtraInfo;

/**
 * Device detail view. showError takes a string resource id, and openPage needs a Context and a
 * request code.
 */
public interface DeviceInfoCallback {
    void showError(int messageResId);

    void showDeviceName(String name, boolean isOnline);

    void onEdit();

    void onDelete();

    void onRefresh();

    void onSave();

    void onClose();

    void onModeChanged(int mode, int value);

    void openPage(Context context, int requestCode);

    void setLoading(boolean isLoading);

    void onExtraInfo(ExtraInfo extraInfo);

    boolean isSupported();
}
