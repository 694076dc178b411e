package com.mm.android.device.support;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * Device-add provider: stops a device search, opens the SDK log and creates QR codes.
 */
public interface DeviceAddProvider extends ProviderContract {

    /**
     * 停止搜索设备
     * @param handle 搜索句柄
     * @param handler 回调处理器
     */
    void stopSearchDevices(long handle, BaseHandler handler);


    /**
     * 停止搜索设备
     * @param handle 搜索句柄
     * @param requestId 请求id
     */
    boolean stopSearchDevices(long handle, String requestId);

    /**
     * The first argument is a boolean, and the second is a String here, while
     * createQrCode takes ints.
     */
    void openSdkLog(boolean enabled, String tag);

    /**
     * The size is given as ints, while stopSearchDevices takes a long handle.
     */
    Bitmap createQrCode(String contents, int width, int height);
}
