package com.mm.android.device.control;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * 设备任务回调接口
 * 处理设备后台任务的开始和结束
 */
public interface DeviceTaskCallback extends ProviderContract {
    /**
     * 任务开始回调
     * @param deviceName 设备名称
     */
    void startDeviceTask(String deviceName, Handler callback);

    /**
     * Like startDeviceTask but also names a channel.
     */
    void startNamedTask(String deviceName, String channelName, Handler callback);

    /**
     * Identifies the channel by int number instead of by name.
     */
    void startChannelTask(String deviceName, int realChannel, Handler callback);

    /**
     * 任务结束回调
     * @param deviceName 设备名称
     */
    void stopDeviceTask(String deviceName, Handler callback);
}
