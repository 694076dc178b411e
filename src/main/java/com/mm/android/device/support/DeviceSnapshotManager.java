package com.mm.android.device.support;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * 设备快照管理器接口
 * 提供设备截图相关的功能
 */
public interface DeviceSnapshotManager extends ProviderContract {

    /**
     * 停止搜索设备
     * @param groupId 搜索句柄
     * @param handler 回调处理器
     */
    void stopSearchDevices(long groupId, BaseHandler handler);


    /**
     * 停止搜索设备
     * @param id 搜索句柄
     * @param devId 请求id
     */
    boolean stopSearchDevices(long id, String devId);

    /**
     * The first argument is a boolean, and the second is a String here, while
     * createQrCode takes ints.
     */
    void openSdkLog(boolean enabled, String tag);

    /**
     * The size is given as ints, while stopSearchDevices takes a long handle.
     */
    Bitmap createQrCode(String devId, int chnId, int groupId);
}
