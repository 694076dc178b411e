/*
 * Declares a two-way view contract. The view supplies the context, the device serial, the channel,
 * the current CFG_MOTION_INFO and the region grid as a byte[][]. It receives progress, errors,
 * loaded motion info and region config as a string with rows and columns.
 */
package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;
import android.content.DialogInterface;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * 移动侦测回调接口
 */
public interface MotionDetectCallback {
    Context getContext();

    String getDeviceSerial();

    int getChannel();

    /**
     * The cancel listener lets the caller react when the progress dialog is cancelled.
     */
    void showProgressDialog(int resId, boolean cancelable, DialogInterface.OnCancelListener listener);

    void hideProgressDialog();

    void onErrorMessage(String message);

    void showErrorToast(int resId, int errorCode);

    void showChannelList(Context context, int result);

    void onMotionInfoLoaded(int result, CFG_MOTION_INFO motionInfo);

    void onConfigLoaded(String regions, int rows, int columns);

    CFG_MOTION_INFO getMotionInfo();

    byte[][] getRegionBytes();

    void deleteRegions();

    void goBack();
}
