package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;
import android.content.DialogInterface;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * 移动侦测回调接口
 */
public interface MotionDetectCallback {

    /**
     * The cancel listener is called when a cancelable progress dialog is dismissed by the user, as
     * with any Android dialog.
     */
    void showProgressDialog(int resId, boolean cancelable, DialogInterface.OnCancelListener listener);
    void showMessage(String msg);

    void onMotionInfo(int requestType, CFG_MOTION_INFO motionInfo);

    void onSave();

    void onCancel();

    void onContext(Context context, int requestCode);

    void onRangeChanged(int startIndex, int endIndex);

    void onRegionChanged(int regionIndex, int sensitivity, String regionName);
    void onRefreshMotion();

    int getSensitivity();

    Context getContext();

    String getDeviceSerial();

    byte[][] getMaskData();
    CFG_MOTION_INFO getMotionInfo();
}
