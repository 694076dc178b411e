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
     * Opens the SDK's log; enabled also sets its print strategy.
     */
    void openSdkLog(boolean enabled, String tag);

    /**
     * Encodes contents as a QR code of the given size in pixels; null for empty contents.
     */
    Bitmap createQrCode(String contents, int width, int height);
}
