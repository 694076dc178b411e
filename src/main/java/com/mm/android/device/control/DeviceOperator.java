package com.mm.android.device.control;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.p2pDevice.model.P2pDeviceInfo;

import java.util.ArrayList;

/**
 * 设备操作接口
 * 提供设备的各种操作方法
 */
public interface DeviceOperator<T extends DHDevice> extends ProviderContract {
    /**
     * Returns the property directly, with no Handler, so the call completes before it returns.
     */
    String getDeviceProperty(String deviceKey);

    /**
     * The method returns void, so any result can only come back through the Handler.
     */
    void bindP2pDevice(P2pDeviceInfo deviceInfo, Handler hander);

    /**
     * 设置通道信息
     * @param key 键
     * @param number 通道号
     */
    void setDeviceChannel(String key, int number, Handler hander);

    /**
     * 预置点添加
     * @param key 对象Id
     * @param currentNumber 当前通道
     */
    void addCollectionPoint(String key, int currentNumber, CollectionPointInfo collectionPointInfo, Handler hander);

    /**
     * 修改通道名称
     * @param key 对象Id
     * @param currentNumber 当前通道
     * @param channelName 通道名称
     */
    void modifyChannelName(String key, int currentNumber, String channelName, Handler hander);

    /**
     * 修改通道属性
     * @param key 键
     * @param currentNumber 当前通道
     * @param channelName 通道名称
     * @param number 通道号
     */
    void modifyChannelAttribute(String key, int currentNumber, String channelName, String number, Handler hander);


    /**
     * The channel numbers are passed as a list of Strings here, while setDeviceChannel takes a
     * single int.
     */
    void updateChannelList(String key, int currentNumber, ArrayList<String> number, Handler hander);

    /**
     * 设备请求
     * @param deviceKey 设备Id
     */
    void loadDeviceDetail(String deviceKey, Handler hander);


    /**
     * Identifies the device by serial rather than by key, unlike most methods in this interface.
     */
    void setDeviceAlias(String deviceSerial,String alias, Handler hander);


    /**
     * Takes both a key and a devSerialNo alongside the linkage.
     */
    void bindLinkage(String key,String devSerialNo ,LinkageInfo linkage, Handler hander);

    void updateDeviceField(String key, String name, String actual, Handler hander);

    void addDeviceWithCredentials(String key, String user, String password, String name, String port ,Handler hander);

    /**
     * Synchronous check with no Handler.
     */
    boolean hasDevice(String id);

    /**
     * The public modifier is redundant in an interface, since every member here is public anyway.
     */
    public void setDeviceOption(String key, String option, String value, boolean isDevice, Handler hander);

    /**
     * No Handler and no return value, so the caller gets no result; setDeviceSwitchAsync is the
     * variant that reports through a Handler.
     */
    void setDeviceSwitch(String deviceKey, String key, boolean enable);

    void setDeviceSwitchAsync(String deviceKey, String key, boolean enable, Handler hander);

    void setDeviceEnabled(String deviceKey, boolean enable, Handler hander);

    /**
     * Takes the device object rather than a key.
     */
    boolean canOperate(DHDevice device);

    String getDeviceAttribute(String deviceKey);

    void queryChannelState(String key, int number, Handler hander);

    void queryDeviceState(String deviceKey, Handler hander);

    /**
     * Counterpart of updateDeviceValue without a Handler.
     */
    void saveDeviceValue(String deviceKey, String value);

    void updateDeviceValue(String deviceKey, String value, Handler hander);

    void updateDeviceConfig(String key, String name, String value, Handler hander);

    /**
     * Failure is reported by throwing BusinessException, not through a Handler.
     */
    boolean isSessionValid() throws BusinessException;

    /**
     * Reports failure by throwing BusinessException.
     */
    void logoutDevice(String key) throws BusinessException;

    void resetChannel(String key, int number, Handler hander);

    void removeDevice(String key, Handler hander);

    void queryDeviceConfig(String deviceKey, String key, Handler hander);

    void queryDeviceAbility(String deviceKey, Handler hander);

    void deleteDeviceConfig(String deviceKey, String key, Handler hander);

    void refreshDevice(String deviceKey, Handler hander);

    void syncDevice(String deviceKey, Handler hander);

}
