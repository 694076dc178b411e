package com.mm.android.device.control;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * 设备任务回调接口
 * 处理设备后台任务的开始和结束
 */
public interface DeviceTaskCallback extends ProviderContract {
    /**
     * 开锁
     * @param deviceName 设备Id
     */
    void unlock(String deviceName, Handler callback);

    /**
     * Like unlock but also names a call action.
     */
    void sendCallAction(String deviceName, String channelName, Handler callback);

    /**
     * Replies with the ring of the given index.
     */
    void replyRingtone(String deviceName, int realChannel, Handler callback);

    /**
     * 查询回复铃声
     * @param deviceName 设备Id
     */
    void queryRingstoneConfig(String deviceName, Handler callback);
}
