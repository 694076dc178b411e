package com.mm.android.device.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

/**
 * 设备添加管理器接口
 */
public interface DeviceAddManager extends ProviderContract {
    /**
     * 快捷添加设备
     * @param sn 设备序列号
     * @param port 端口号
     * @param type 设备类型
     */
    void addDeviceByParams(String sn, int port, boolean channel, String type, String ip);

    /**
     * @param sn 设备序列号
     * @param channel 通道号
     */
    void setAddCredential(String sn, String channel);

    /**
     * 异步添加设备
     *
     * @param sn  设备序列号
     * @param type 设备类型
     */
    void addDeviceAsync(String sn, String type, Handler defaultValue);

    /**
     * Synchronous; returns the value directly.
     */
    String getAddSessionId();

    String getAddStepName(int step);

    /**
     * Counterpart of unregisterAddReceiver; both take a Context.
     */
    void registerAddReceiver(Context context);

    /**
     * Progress is an int, read back without a Handler.
     */
    int  getAddProgress();

    void unregisterAddReceiver(Context context);

    /**
     * Takes the step as an int, the same type getAddStepName accepts.
     */
    void setAddStep(int step);

    void startAddActivity(Activity agent);

    /**
     * Takes three String arguments after the Activity.
     */
    void launchAddWizard(Activity agent,String mobilecommon, String strminpadding, String adddevice_grid_main_btn);

    void submitAddInfo(DeviceAddInfo addDevInfo);

    /**
     * Reads the result from an Intent and returns it as a String.
     */
    String parseAddResult(Intent intent);

    String getAddStatus(String strName);
}
