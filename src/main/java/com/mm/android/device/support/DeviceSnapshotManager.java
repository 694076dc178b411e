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
     * 异步加载快照
     * @param groupId 用户id
     * @param handler 回调处理器
     */
    void loadSnapshotAsync(long groupId, BaseHandler handler);


    /**
     * 判断是否有快照
     * @param id 用户id
     * @param devId 设备id
     */
    boolean hasSnapshot(long id, String devId);

    /**
     * The first argument is a boolean despite its name, and the channel is a String here, while
     * getSnapshotBitmap takes it as int.
     */
    void setSnapshotEnabled(boolean deviceId, String chnId);

    /**
     * groupId is an int here but a long in loadSnapshotAsync and hasSnapshot.
     */
    Bitmap getSnapshotBitmap(String devId, int chnId, int groupId);
}
