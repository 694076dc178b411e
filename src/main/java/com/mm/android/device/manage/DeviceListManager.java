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
    List<DHDevice> getDeviceList() throws BusinessException;


    /**
     * Synchronous lookup that throws BusinessException instead of using a Handler.
     */
    DHDevice findDevice(String deviceId) throws BusinessException;

    // 删除分享给我的设备
    void deleteSharedDevice(String systemId, String houseId, Handler handler);

    /**
     * List form of deleteSharedDevice's (device, channel) pair, taking several ability names at once.
     */
    void subscribeDoorAbilities(String systemId, String houseId, List<String> serialIds, Handler handler);

    /**
     * Sets one linkage; deleteLinkages is the form that takes a list.
     */
    void setLinkage(String key, String houseId, LinkageInfo linkageInfo, Handler handler);

    /**
     * 异步获取联动列表
     * @param key 设备id
     * @param houseId 通道id
     * @param handler 操作结果回调
     */
    void getLinkages(String key, String houseId, Handler handler);

    /**
     * 异步删除联动
     * @param key 设备id
     * @param houseId 通道id
     * @param linkageInfos 联动列表
     * @param handler 操作结果回调
     */
    void deleteLinkages(String key, String houseId, List<LinkageInfo> linkageInfos, Handler handler);

    /**
     * 刷新通道存储状态
     * @param systemId 设备id
     * @param tag 通道id
     * @param handler 操作结果回调
     */
    void updateChannelStorage(String systemId, String tag, Handler handler);


    /**
     * 根据设备ID列表加载设备列表
     * @param systemId 分组id
     * @param tag 标签
     * @param target 目标设备列表
     * @param handler 操作结果回调
     */
    void loadDeviceListByIds(String systemId, String tag, List<String> target, Handler handler);

    /**
     * 获取设备和通道能力开关状态
     * @param systemId 通道id
     * @param target 设备能力列表
     * @param offlineIds 通道能力列表
     * @param handler 操作结果回调
     */
    void getAbilityStatus(String key, String systemId, List<String> target, List<String> offlineIds, Handler handler);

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
     * 设置设备能力开关
     * @param handler 操作结果回调
     */
    void setAbilityStatus(String systemId, String tag, boolean isRemote, Handler handler);

    /**
     * Unlike subscribeDoorAbilities, this takes no channel.
     */
    void subscribeAbilities(String systemId, List<String> serialIds, Handler handler);

    /**
     * 设置云存储开关
     * @param userId 设备ID
     * @param handler 操作结果回调
     */
    void setCloudStorage(String userId, boolean groupId, Handler handler);

    /**
     * 设置通道录像开关
     * @param key 设备ID
     * @param index 通道号
     * @param isRemote 是否开启
     * @param handler 操作结果回调
     */
    void setChannelRecordEnable(String key, int index, boolean isRemote, Handler handler);

    /**
     * Reports through the Handler rather than returning the list.
     */
    void getLinkageDevices(List<LinkageInfo> linkageInfos, int sortType, Handler handler);

    /**
     * Synchronous; takes a full DHDevice and returns nothing.
     */
    void addDeviceToList(DHDevice deviceInfo);

    void deleteCloudStorage(String deviceId, String storageType, Handler handler);

    void deleteDevice(String deviceId, boolean deletedByThirdParty, Handler handler);

    void getAbilityStatus(String deviceId, String ability, Handler handler);

    void getAbilityStatus(String deviceId, String channelId, String ability, Handler handler);

    void setAbilityStatus(String deviceId, String channelId, String ability, boolean enable, Handler handler);

    void setDeviceRecordEnable(String deviceId, boolean enable, Handler handler);
}
