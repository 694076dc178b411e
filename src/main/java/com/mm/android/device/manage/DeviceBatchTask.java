package com.mm.android.device.manage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * 设备批量任务接口
 * 处理设备批量操作相关任务
 */
public interface DeviceBatchTask extends ProviderContract {
    /**
     * Same call as startBatchTaskFull with fewer arguments.
     */
    void startBatchTask(String key,String name,Handler hander);

    void startBatchTaskWithId(String key,Handler hander);

    /**
     * isStop is passed as a String, not a boolean.
     */
    void startBatchTaskFull(String key,String name,String actual,String isStop,Handler hander);

    /**
     * stopBatchTask and queryBatchTask both take an object and a key.
     */
    void stopBatchTask(String object, String key, Handler handler);

    void queryBatchTask(String object, String key, Handler handler);

    void cancelBatchTask(String key,String data, Handler handler);

}
