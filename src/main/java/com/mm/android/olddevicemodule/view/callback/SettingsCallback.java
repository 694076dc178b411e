package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;

/**
 * Generic settings view. It shows a value or an error code, reports user actions, and takes
 * key/value and option updates.
 */
public interface SettingsCallback {

    void showSettingValue(String value);
    void showSettingError(int errorCode);

    void onBack();
    void onReset();
    void onDone();
    void onEdit();

    void setSettingValue(String key, int value);
    void setOption(int optionId, boolean value);
    void setVisible(boolean visible);
    void setEnabled(boolean enabled);
    void setChecked(boolean checked);

    void onRangeSelected(int period, int option);
    void onSettingChanged(int key, boolean enabled);

    boolean isEnabled();

    void onOpenPage(Context context, int requestCode);
}
