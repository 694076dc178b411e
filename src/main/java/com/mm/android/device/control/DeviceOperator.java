/*
 * Declares device operations in two styles. Thirty-four void methods take an android.os.Handler,
 * so any result reaches the caller through that Handler rather than a return value. The remaining
 * methods either answer directly or act without reporting back. Devices are mostly addressed by a
 * String key, and groups by a long id. Only hasLoadedDevices, getDevice and deleteDeviceMessages
 * declare BusinessException, so only those calls force a catch.
 */
package com.mm.android.device.control;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.p2pDevice.model.P2pDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备操作接口
 * 提供设备的各种操作方法
 */
public interface DeviceOperator<T extends DHDevice> extends ProviderContract {
    /**
     * Returns the password straight to the calling thread rather than through a Handler;
     * saveDevicePassword takes the same deviceKey and reports nothing back.
     */
    String getDevicePassword(String deviceKey);

    /**
     * Takes a whole P2pDeviceInfo instead of a key, so the caller must build that object first;
     * whether the connection worked can only be learned from the Handler.
     */
    void connectP2pDevice(P2pDeviceInfo deviceInfo, Handler hander);

    /**
     * 获取预置点列表
     * @param key 键
     * @param number 通道号
     */
    void getCollectionPoints(String key, int number, Handler hander);

    /**
     * 预置点添加
     * @param key 对象Id
     * @param currentNumber 当前通道
     */
    void addCollectionPoint(String key, int currentNumber, CollectionPointInfo collectionPointInfo, Handler hander);

    /**
     * 转到预置点
     * @param key 对象Id
     * @param currentNumber 当前通道
     * @param channelName 预置点名称
     */
    void turnToCollectionPoint(String key, int currentNumber, String channelName, Handler hander);

    /**
     * 重命名预置点
     * @param key 键
     * @param currentNumber 当前通道
     * @param channelName 预置点名称
     * @param number 新名称
     */
    void renameFavoritePoint(String key, int currentNumber, String channelName, String number, Handler hander);


    /**
     * The point names are passed as a list of Strings here, while getCollectionPoints takes a
     * single int.
     */
    void deleteFavoritePoints(String key, int currentNumber, ArrayList<String> number, Handler hander);

    /**
     * 唤醒设备
     * @param deviceKey 设备Id
     */
    void wakeUpDevice(String deviceKey, Handler hander);


    void setDeviceAlias(String deviceSerial,String alias, Handler hander);


    void setLinkage(String key,String devSerialNo ,LinkageInfo linkage, Handler hander);

    void modifyDeviceInfo(String key, String name, String actual, Handler hander);

    void setTimeZoneInfo(String key, String user, String password, String name, String port ,Handler hander);

    /**
     * Plain boolean check that declares no exception, unlike hasLoadedDevices, so it can be called
     * outside a try block.
     */
    boolean hasDevice(String id);

    public void setAbilityStatus(String key, String option, String value, boolean isDevice, Handler hander);

    /**
     * No Handler and no return value, so the caller gets no result; setAlarmSound is the
     * variant that reports through a Handler.
     */
    void savePassword(String deviceKey, String key, boolean enable);

    void setAlarmSound(String deviceKey, String key, boolean enable, Handler hander);

    void loadDevice(String deviceKey, boolean enable, Handler hander);

    boolean isAlarmSoundSupported(DHDevice device);

    String getCloudPassword(String deviceKey);

    /**
     * The mode is an int; reading it back goes through getSearchLightMode, which takes only
     * deviceKey and delivers the value through its Handler, not as a return value.
     */
    void setSearchLightMode(String key, int number, Handler hander);

    void getSearchLightMode(String deviceKey, Handler hander);

    /**
     * Counterpart of addDevice without a Handler.
     */
    void clearDeviceCache(String deviceKey, String value);

    void addDevice(String deviceKey, String value, Handler hander);

    void verifyDevicePassword(String key, String name, String value, Handler hander);

    /**
     * Declares the checked BusinessException, so each caller must catch it or declare it; the same
     * holds for getDevice and deleteDeviceMessages.
     */
    boolean hasLoadedDevices() throws BusinessException;

    DHDevice getDevice(String key) throws BusinessException;

    void setSearchLightDuration(String key, int number, Handler hander);

    void checkDeviceUpgrade(String key, Handler hander);

    void stopDeviceScan(String deviceKey, String key, Handler hander);

    void getSearchLightDuration(String deviceKey, Handler hander);

    void syncDeviceState(String deviceKey, String key, Handler hander);

    void refreshDevice(String deviceKey, Handler hander);

    void getTimeZoneInfo(String deviceKey, Handler hander);

    void saveDevicePassword(String deviceKey, String password);

    void saveCloudPassword(String deviceKey, String password);

    /**
     * Synchronous lookup by deviceKey plus a String channelId; getApByDeviceId below follows the
     * same pattern with an apId.
     */
    DHChannel getChannel(String deviceKey, String channelId);

    DHAp getApByDeviceId(String deviceKey, String apId);

    String getDeviceName(String deviceKey);

    void updateDeviceName(String deviceKey, String name);

    List<DHDevice> getDeviceList();

    List<DHDeviceLite> getDeviceLites();

    /**
     * Group ids are a long here and a List<Long> in deleteGroups, so the same numeric id type
     * serves both lookup and deletion.
     */
    List<DHDevice> getDevicesInGroup(long groupId);

    List<DHGroup> getGroups();

    void deleteGroups(List<Long> groupIds);

    void deleteDeviceMessages(String deviceKey) throws BusinessException;

    /**
     * Batch form by signature: one Handler serves a whole list of keys, whereas loadDevice takes a
     * single key plus a boolean flag.
     */
    void loadDevices(List<String> deviceKeys, Handler hander);

    void processDevice(DHDevice device);

    void setApLinkage(String key, String apId, LinkageInfo linkage, Handler hander);

    void turnOffAlarmAudio(String deviceKey, String model, String imei, Handler hander);

    void getAbilityStatus(String key, String channelId, String ability, Handler hander);

    void querySpeechState(String deviceKey, String channelId, Handler hander);

    void queryDeviceRegion(String deviceKey, String channelId, Handler hander);

    void queryWeather(String deviceKey, String region, Handler hander);

    void generateSnapKey(GenerateSnapKeyParam param, Handler hander);

    void resetSnapKey(String deviceKey, String snapKey, String snapKeyInfoId, Handler hander);

    int getLinkageMode();

    int getPowerDisplayMode();

}
