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
     * 上传夏令时设置
     * @param sn 设备序列号
     * @param port 时区类型
     * @param channel 是否开启夏令时
     */
    void uploadSummerTimeSetting(String sn, int port, boolean channel, String type, String ip);

    /**
     * @param sn 设备序列号
     * @param channel 设备密码
     */
    void saveDevicePassword(String sn, String channel);

    /**
     * 异步登录设备
     *
     * @param sn  设备序列号
     * @param type 设备密码
     */
    void loginDevice(String sn, String type, Handler defaultValue);

    /**
     * Synchronous; returns the value directly.
     */
    String getPath();

    String getErrorMessage(int step);

    /**
     * Takes a Context, like openDeviceHome.
     */
    void openHelp(Context context);

    /**
     * Progress is an int, read back without a Handler.
     */
    int  getAddProgress();

    void openDeviceHome(Context context);

    /**
     * Takes the count as an int, the same type getErrorMessage accepts.
     */
    void setChannelCount(int step);

    void openTimeSettingPage(Activity agent);

    /**
     * Takes three String arguments after the Activity.
     */
    void saveSummerTimeSetting(Activity agent,String mobilecommon, String strminpadding, String adddevice_grid_main_btn);

    void saveDeviceInfo(DeviceAddInfo addDevInfo);

    /**
     * Reads the result from an Intent and returns it as a String.
     */
    String parseTimeZone(Intent intent);

    String toTimeZoneId(String strName);

    void openAddDevice(Context context);

    void openAddGuide(Activity activity);

    void openOfflineConfig(Activity activity);

    void startDeviceAdd(Context context);

    void handleApAdded(Context context);
}
