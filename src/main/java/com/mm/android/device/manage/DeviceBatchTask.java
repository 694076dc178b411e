package com.mm.android.device.manage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * 设备批量任务接口
 * 处理设备批量操作相关任务
 */
public interface DeviceBatchTask extends ProviderContract {
    /**
     * Takes a filter and a group id.
     */
    void fetchDeviceList(String key,String name,Handler hander);

    void fetchDeviceBrief(String key,Handler hander);

    /**
     * The cover mode is passed as a String.
     */
    void modifyCover(String key,String name,String actual,String isStop,Handler hander);

    /**
     * fetchDeviceSettings and queryShareCount both take a device and a channel.
     */
    void fetchDeviceSettings(String object, String key, Handler handler);

    void queryShareCount(String object, String key, Handler handler);

    void getVerifyEncryptInfo(String key,String data, Handler handler);

}
