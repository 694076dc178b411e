package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;

import com.mm.android.mobilecommon.entity.ExtraInfo;

/**
 * Time zone screen, as TimeZonePresenter drives it. ExtraInfo carries the area index (key), the
 * zone (type) and the summer time span (avatarUrl to phone).
 */
public interface DeviceInfoCallback {
    void showProgressDialog(String message, boolean cancelable);

    void hideProgressDialog();

    void showToastRes(int messageId);

    void showErrorToast(int messageId, int errorCode);

    void showTimeZoneInfo(ExtraInfo info);

    void onLoadFailed();

    void onSaveSuccess();

    void onSaveClick();

    void startSelectActivity(Context context, int requestCode);

    boolean isSummerTimeEnabled();

    void setSummerTimeEnabled(boolean enabled);

    void confirmExit();
}
