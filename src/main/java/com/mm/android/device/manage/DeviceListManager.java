package com.mm.android.device.manage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * 设备列表管理器接口
 * 处理设备列表的加载、更新、查询等操作
 */
public interface DeviceListManager extends ProviderContract {
    /**
     * 获取所有设备列表
     * @return 设备列表
     */
    List<DHDevice> getAllDevices() throws BusinessException;


    /**
     * Synchronous lookup that throws BusinessException instead of using a Handler.
     */
    DHDevice getDeviceById(String deviceId) throws BusinessException;

    // 移除房屋中的设备
    void removeDeviceFromGroup(String systemId, String houseId, Handler handler);

    /**
     * List form of removeDeviceFromGroup, taking serialIds for several devices at once.
     */
    void removeDevicesFromGroup(String systemId, String houseId, List<String> serialIds, Handler handler);

    /**
     * Adds one linkage; moveLinkages is the form that takes a list.
     */
    void addDeviceLinkage(String key, String houseId, LinkageInfo linkageInfo, Handler handler);

    /**
     * 异步移动设备
     * @param key 设备id
     * @param houseId 房屋id
     * @param handler 操作结果回调
     */
    void moveDevice(String key, String houseId, Handler handler);

    /**
     * 异步移动设备联动
     * @param key 设备id
     * @param houseId 房屋id
     * @param linkageInfos 设备列表
     * @param handler 操作结果回调
     */
    void moveLinkages(String key, String houseId, List<LinkageInfo> linkageInfos, Handler handler);

    /**
     * 加载设备分组
     * @param systemId 分组id
     * @param tag 标签
     * @param handler 操作结果回调
     */
    void loadDeviceGroup(String systemId, String tag, Handler handler);


    /**
     * 根据设备ID列表加载设备列表
     * @param systemId 分组id
     * @param tag 标签
     * @param target 目标设备列表
     * @param handler 操作结果回调
     */
    void loadDeviceListByIds(String systemId, String tag, List<String> target, Handler handler);

    /**
     * 加载设备列表
     * @param systemId 分组id
     * @param target 目标设备列表
     * @param offlineIds 离线设备列表
     * @param handler 操作结果回调
     */
    void loadDeviceListByPair(String key, String systemId, List<String> target, List<String> offlineIds, Handler handler);

    /**
     * 加载设备通道列表
     * @param systemId 分组id
     * @param tag 标签
     * @param handler 操作结果回调
     */
    void loadDeviceChannels(String key, String systemId, String tag, Handler handler);

    /**
     * 加载设备通道列表
     * @param isRemote 是否远程设备
     * @param handler 操作结果回调
     */
    void loadDeviceChannelsOpt(String deviceId, String key, String index, boolean isRemote, Handler handler);

    /**
     * 刷新设备列表
     * @param handler 操作结果回调
     */
    void refreshDeviceList(String systemId, String tag, boolean isRemote, Handler handler);

    /**
     * Unlike removeDevicesFromGroup, this takes no houseId.
     */
    void addDevicesToGroup(String systemId, List<String> serialIds, Handler handler);

    /**
     * 设置设备可见性
     * @param userId 用户ID
     * @param handler 操作结果回调
     */
    void setDeviceListVisible(String userId, boolean groupId, Handler handler);

    /**
     * 加载设备页面
     * @param key 用户ID
     * @param index 设备序列号
     * @param isRemote 是否远程设备
     * @param handler 操作结果回调
     */
    void loadDevicePage(String key, int index, boolean isRemote, Handler handler);

    /**
     * Sorting reports through the Handler rather than returning the sorted list.
     */
    void sortDeviceLinkages(List<LinkageInfo> linkageInfos, int sortType, Handler handler);

    /**
     * Synchronous; takes a full DHDevice and returns nothing.
     */
    void addDeviceToList(DHDevice deviceInfo);

}
