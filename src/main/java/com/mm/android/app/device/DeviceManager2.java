package com.mm.android.app.device;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.cache.dao.DeviceDao;
import com.mm.android.cache.dao.DeviceExtraDao;
import com.mm.android.cache.dao.DeviceLiteDao;
import com.mm.android.cache.dao.DeviceSortDao;
import com.mm.android.cache.dao.GroupDeviceDao;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Single access point for the cached device tables: lite devices, group membership, full devices,
 * extras and sort order. The channel and AP caches are cleared and initialised together with this
 * one.
 */
public class DeviceManager2 implements DeviceService {

    /**
     * Volatile so that the double-checked lock in getInstance never publishes a reference before
     * construction has finished on another thread.
     */
    private static volatile DeviceManager2 instance = null;

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two racing
     * callers from each building a manager.
     */
    public static DeviceManager2 getInstance() {
        if(instance == null) {
            synchronized (DeviceManager2.class) {
                if(instance == null) {
                    instance = new DeviceManager2();
                }
            }
        }
        return instance;
    }

    /**
     * These DAOs are set to null by clearCache and rebuilt on demand by ensureDaos, so every
     * method that uses them calls ensureDaos first.
     */
    DeviceLiteDao deviceLiteDao;
    GroupDeviceDao groupDeviceDao;
    DeviceDao deviceDao;
    DeviceExtraDao deviceExtraDao;
    DeviceSortDao deviceSortDao;

    public DeviceManager2(){
        initDaos();
    }

    @Override
    public void clearCache() {
        deviceLiteDao = null;
        groupDeviceDao = null;
        deviceDao = null;
        deviceExtraDao = null;
        deviceSortDao = null;

        ApCacheManager.getInstance().clearCache();
        ChannelCacheManager.getInstance().clearCache();
    }

    /**
     * Rebuilds if any one DAO is missing. initDaos only creates the null ones, so DAOs that are
     * still set are kept.
     */
    private void ensureDaos() {
        if(deviceLiteDao == null || deviceDao == null || deviceExtraDao == null ||
                groupDeviceDao == null || deviceSortDao == null) {
            initDaos();
        }
    }

    /**
     * INVALID_ID means "no group" and returns every lite device. Any other id returns only that
     * group's membership rows. The result is always a new list.
     */
    @Override
    public List<BaseDeviceLite> getDevices(long groupId) {
        ensureDaos();
        List<BaseDeviceLite> devices = new ArrayList<>();
        if(groupId == DeviceLoginHelper.INVALID_ID) {
            devices.addAll(deviceLiteDao.queryAll());
        } else {
            devices.addAll(groupDeviceDao.queryByGroupId(groupId));
        }
        return devices;
    }

    @Override
    public BaseDeviceLite getBaseDevice(long groupId, String deviceId) {
        if(groupId == DeviceLoginHelper.INVALID_ID) {
            return getDeviceLite(deviceId);
        } else {
            return groupDeviceDao.queryDevice(groupId, deviceId);
        }
    }

    @Override
    public DHDeviceLite getDeviceLite(String deviceId) {
        ensureDaos();
        return deviceLiteDao.queryByDeviceId(deviceId);
    }

    @Override
    public void saveDeviceLite(DHDeviceLite deviceLite) {
        ensureDaos();
        deviceLiteDao.save(deviceLite);
    }

    public void saveGroupDevice(DHGroupDeviceLite groupDevice) {
        ensureDaos();
        groupDeviceDao.save(groupDevice);
    }

    @Override
    public void saveDevices(long groupId, List<BaseDeviceLite> deviceLites) {
        if(groupId == DeviceLoginHelper.INVALID_ID) {
            for(BaseDeviceLite fiveDev : deviceLites) {
                if(fiveDev instanceof DHDeviceLite) {
                    DHDeviceLite devLite = (DHDeviceLite) fiveDev;
                    saveDeviceLite(devLite);
                    ChannelCacheManager.getInstance().saveChannelLites(devLite.getNetChannelLites());
                    ApCacheManager.getInstance().saveApLites(devLite.getNetApLites());
                }
            }
        } else {
            try {
                // Group rows are written on one thread connection under a savepoint and committed
                // at the end, so the batch lands together. On SQLException the trace is printed
                // and nothing is rethrown; endThreadConnection is then not reached.
                DatabaseConnection connection = groupDeviceDao.getDao().startThreadConnection();
                Savepoint savePoint = connection.setSavePoint(null);
                for(BaseDeviceLite fiveDev : deviceLites) {
                    if(fiveDev instanceof DHGroupDeviceLite) {
                        saveGroupDevice((DHGroupDeviceLite) fiveDev);
                    }
                }
                connection.commit(savePoint);
                groupDeviceDao.getDao().endThreadConnection(connection);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deleteDeviceLite(DHDeviceLite deviceLite) {
        ensureDaos();
        deviceLiteDao.update(deviceLite);
    }

    @Override
    public void saveDevice(DHDevice device) {
        ensureDaos();
        deviceDao.save(device);
    }

    @Override
    public void bindDevice(String deviceId) {
        ensureDaos();
        deviceLiteDao.deleteBy("deviceId", deviceId);
        groupDeviceDao.deleteBy("deviceId", (Object) deviceId);
        deviceDao.deleteBy("deviceId", (Object) deviceId);
        deviceExtraDao.deleteBy("deviceId", (Object) DeviceAddressUtils.formatDeviceId(deviceId));
        deviceSortDao.deleteBy("deviceId", deviceId);
    }

    @Override
    public void clearDeviceGroups(String mutiId) {
        ensureDaos();
        groupDeviceDao.clearDeviceGroups("deviceId", "");
    }

    @Override
    public void clearDeviceChannels(String mutiId) {
        ensureDaos();
        groupDeviceDao.clearDeviceChannels("deviceId","");
    }

    @Override
    public void removeChannelFromGroup(String deviceId, String channelId) {
        ensureDaos();
        // Only the first group listing the channel is changed; the loop stops there, so the same
        // channel in other groups stays. A null list and null entries are skipped.
        List<DHGroupDeviceLite> deviceLites = groupDeviceDao.queryByDeviceId(deviceId);
        if(deviceLites != null) {
            for (DHGroupDeviceLite groupDevice : deviceLites) {
                if(groupDevice == null) {
                    continue;
                }
                List<String> channelIdList = groupDevice.getChannelIdList();
                if(channelIdList != null && channelIdList.contains(channelId)) {
                    channelIdList.remove(channelId);
                    // Example: removing "2" from ["1","2","3"] stores the joined form of
                    // ["1","3"].
                    String channelIds = DeviceLoginHelper.joinWithComma(channelIdList);
                    groupDeviceDao.updateChannelIds(groupDevice.getGroupId(), "deviceId", channelIds);
                    break;
                }
            }
        }
    }

    @Override
    public void removeApFromGroup(String deviceId, String apId) {
        ensureDaos();
        List<DHGroupDeviceLite> deviceLites = groupDeviceDao.queryByDeviceId(deviceId);
        if(deviceLites != null) {
            for (DHGroupDeviceLite groupDevice : deviceLites) {
                if(groupDevice == null) {
                    continue;
                }
                List<String> apIdList = groupDevice.getApIdList();
                if(apIdList != null && apIdList.contains(apId)) {
                    apIdList.remove(apId);
                    String apIds = DeviceLoginHelper.joinWithComma(apIdList);
                    groupDeviceDao.updateChannelIds(groupDevice.getGroupId(), "deviceId", apIds);
                    break;
                }
            }
        }
    }

    @Override
    public void clearDevices(long groupId) {
        ensureDaos();
        if(groupId == DeviceLoginHelper.INVALID_ID) {
            deviceLiteDao.clearTable(DHDeviceLite.class);
            ChannelCacheManager.getInstance().clearChannelLites();
            ApCacheManager.getInstance().clearApLites();
        } else {
            groupDeviceDao.deleteBy("groupId", groupId);
        }
    }

    @Override
    public void deleteGroups(List<Long> groupIds) {
        if(groupIds == null) {
            return;
        }
        ensureDaos();
        try {
            DatabaseConnection connection = groupDeviceDao.getDao().startThreadConnection();
            Savepoint savePoint = connection.setSavePoint(null);
            for(long groupId : groupIds) {
                groupDeviceDao.deleteBy("groupId", groupId);
            }
            connection.commit(savePoint);
            groupDeviceDao.getDao().endThreadConnection(connection);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateGroupDevice(DHGroupDeviceLite groupDeviceLite) {
        ensureDaos();
        groupDeviceDao.update(groupDeviceLite);
    }

    @Override
    public void addDeviceToGroup(long groupId,
                                 String deviceId,
                                 List<String> channelIdList,
                                 List<String> apIdList) {
        ensureDaos();

        DHGroupDeviceLite groupDevice = groupDeviceDao.queryDevice(groupId, deviceId);
        if(groupDevice == null) {
            groupDevice = new DHGroupDeviceLite();
            groupDevice.setGroupId(groupId);
            groupDevice.setDeviceId(deviceId);
            groupDevice.setChannelIds(DeviceLoginHelper.joinWithComma(channelIdList));
            groupDevice.setApIds(DeviceLoginHelper.joinWithComma(apIdList));
            saveGroupDevice(groupDevice);
        } else {
            List<String> existChannelIdList = groupDevice.getChannelIdList();
            existChannelIdList.addAll(channelIdList);
            Collections.sort(existChannelIdList);
            groupDevice.setChannelIds(DeviceLoginHelper.joinWithComma(existChannelIdList));
            List<String> existApIdList = groupDevice.getApIdList();
            existApIdList.addAll(apIdList);
            groupDevice.setApIds(DeviceLoginHelper.joinWithComma(existApIdList));
            updateGroupDevice(groupDevice);
        }
    }

    @Override
    public void removeDeviceFromGroup(long groupId,
                                      String deviceId,
                                      List<String> removedChannelIdList,
                                      List<String> removedApIdList) {
        ensureDaos();

        if(!removedApIdList.isEmpty()) {
            String selectedApIds = DeviceLoginHelper.joinWithComma(removedApIdList);
            groupDeviceDao.updateApIds(groupId, deviceId, selectedApIds);
        }
        if(!removedChannelIdList.isEmpty()) {
            String selectChannelIds = DeviceLoginHelper.joinWithComma(removedChannelIdList);
            groupDeviceDao.updateChannelIds(groupId, deviceId, selectChannelIds);
        }
        if(removedApIdList.isEmpty() && removedChannelIdList.isEmpty()) {
            groupDeviceDao.deleteDevice(groupId, deviceId);
        }
    }

    @Override
    public void clearAll() {
        ensureDaos();
        deviceDao.clearTable(DHDevice.class);
        deviceLiteDao.clearTable(DHDeviceLite.class);
        groupDeviceDao.clearTable(DHGroupDeviceLite.class);
        deviceExtraDao.clearTable(DHDeviceExtra.class);
        deviceSortDao.clearTable(DHDeviceSort.class);
    }

    @Override
    public void clearDeviceExtras() {
        ensureDaos();
        deviceExtraDao.clearDeviceExtras();
    }

    @Override
    public DHDevice getDevice(String mutiId) {
        ensureDaos();
        return deviceDao.queryByDeviceId(mutiId);
    }

    @Override
    public void setDeviceField(String deviceId, String line) {
        ensureDaos();
        deviceDao.setDeviceField(deviceId, line);
    }

    @Override
    public void setDevicePassword(String deviceId, String password) {
        ensureDaos();
        password = SecureStringUtils.encryptAes(password, deviceId);
        deviceExtraDao.setDevicePassword(deviceId, password);
    }

    @Override
    public void setPreviewPassword(String deviceId, String encryptPreviewPassword) {
        ensureDaos();
        encryptPreviewPassword = SecureStringUtils.encryptAes(encryptPreviewPassword, deviceId);
        deviceExtraDao.setPreviewPassword(deviceId, encryptPreviewPassword);
    }

    @Override
    public void setDeviceExtraField(String deviceId, String line) {
        ensureDaos();
        deviceExtraDao.setDeviceExtraField(deviceId, line);
    }

    @Override
    public void setDeviceProperty(String deviceId, String deviceProperty) {
        ensureDaos();
        deviceDao.setDeviceProperty(deviceId, deviceProperty);
    }

    @Override
    public void setDeviceStatus(String deviceId, String line) {
        ensureDaos();
        deviceDao.setDeviceStatus(deviceId, line);
    }

    @Override
    public void setDeviceExtraProperty(String deviceId, String line) {
        ensureDaos();
        deviceExtraDao.setDeviceExtraProperty(deviceId, line);
    }

    @Override
    public void setDeviceAddress(String deviceId, String line) {
        ensureDaos();
        deviceDao.setDeviceAddress(deviceId, line);
    }

    @Override
    public void setDeviceOwner(String deviceId, String line) {
        ensureDaos();
        deviceDao.setDeviceOwner(deviceId, line);
    }

    @Override
    public void setDeviceExtraValue(String deviceId, String extraValue) {
        ensureDaos();
        deviceExtraDao.setDeviceExtraValue(deviceId, extraValue);
    }

    @Override
    public void setDeviceDetail(String deviceId, String line) {
        ensureDaos();
        deviceDao.setDeviceDetail(deviceId, line);
    }

    @Override
    public void setDeviceSecondary(String deviceId, String line) {
        ensureDaos();
        deviceDao.setDeviceSecondary(deviceId, line);
    }

    @Override
    public void setDoorLockState(String deviceId, DHDoorLockState doorLockState) {
        ensureDaos();
        deviceDao.setDoorLockState(deviceId, doorLockState);
    }

    @Override
    public void setNetworkSignal(String deviceId, DHNetworkSignal networkSignal) {
        ensureDaos();
        deviceDao.setNetworkSignal(deviceId, networkSignal);
    }

    @Override
    public void setDeviceLoginDetails(String deviceId, String userName, String password, String loginType) {
        ensureDaos();
        deviceDao.setDeviceLoginDetails(deviceId, userName, password, loginType);
    }

    @Override
    public void setDeviceExtraCredentials(String deviceId, String cloudEncryptPassword, String previewEncryptPassword, String aoiUserName) {
        ensureDaos();
        deviceExtraDao.setDeviceExtraCredentials(deviceId, cloudEncryptPassword, previewEncryptPassword, aoiUserName);
    }

    @Override
    public void setDeviceLoginInfo(String deviceId, String localName, String localDevIp, String userName, String localDevType) {
        ensureDaos();
        deviceDao.setDeviceLoginInfo(deviceId, localName, localDevIp, userName, localDevType);
    }

    @Override
    public List<DHDevice> listDevices(String selectArg) {
        ensureDaos();
        return deviceDao.listDevices(selectArg);
    }

    @Override
    public void setDeviceOnline(String deviceId, boolean isOnline, String status){
        ensureDaos();
        deviceDao.setDeviceOnline(deviceId, isOnline, status);
    }

    @Override
    public void deleteDevice(String mutiId) {
        ensureDaos();
        deviceDao.deleteDevice(mutiId);
    }

    /**
     * Returns null when no row exists. Stored passwords are decrypted with the device id on the
     * returned object.
     */
    @Override
    public DHDeviceExtra getDeviceExtra(String deviceId) {
        ensureDaos();
        DHDeviceExtra deviceExtra = deviceExtraDao.queryByDeviceId(deviceId);
        if(deviceExtra != null) {//解密密码
            deviceExtra.setCloudEncryptPassword(SecureStringUtils.decryptAes(
                    deviceExtra.getCloudEncryptPassword(), deviceId));
            deviceExtra.setPreviewEncryptPassword(SecureStringUtils.decryptAes(
                    deviceExtra.getPreviewEncryptPassword(), deviceId));
        }
        return deviceExtra;
    }

    public void saveDeviceSort(DHDeviceSort deviceSort) {
        ensureDaos();
        deviceSortDao.save(deviceSort);
    }

    @Override
    public void insertDeviceSort(DHDeviceSort deviceSort, long groupId) {
        ensureDaos();

        List<DHDeviceSort> deviceSortList = getDeviceSorts(groupId);
        if(deviceSortList != null) {
            deviceSortList.add(0, deviceSort);
            deviceSortDao.deleteByGroupId(groupId);
            saveDeviceSorts(deviceSortList);
        }
    }

    @Override
    public void saveDeviceSorts(List<DHDeviceSort> dhDeviceSortList) {
        try {
            DatabaseConnection connection = deviceLiteDao.getDao().startThreadConnection();
            Savepoint savePoint = connection.setSavePoint(null);
            for(DHDeviceSort dhDeviceSort : dhDeviceSortList) {
                saveDeviceSort(dhDeviceSort);
            }
            connection.commit(savePoint);
            deviceSortDao.getDao().endThreadConnection(connection);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DHDeviceSort getDeviceSort(long groupId, String deviceId) {
        ensureDaos();
        return deviceSortDao.querySort(groupId, deviceId);
    }

    @Override
    public void deleteDeviceSort(long groupId, String deviceId) {
        ensureDaos();
        deviceSortDao.deleteSort(groupId, deviceId);
    }

    @Override
    public void clearDeviceSortsByGroup(long groupId) {
        ensureDaos();
        deviceSortDao.deleteBy("groupId", groupId);
    }

    @Override
    public void deleteDeviceSortsForGroups(List<Long> groupIds) {
        if(groupIds == null) {
            return;
        }
        ensureDaos();
        try {
            DatabaseConnection connection = deviceSortDao.getDao().startThreadConnection();
            Savepoint savePoint = connection.setSavePoint(null);
            for(long goupId : groupIds) {
                clearDeviceSortsByGroup(goupId);
            }
            connection.commit(savePoint);
            deviceSortDao.getDao().endThreadConnection(connection);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DHDeviceSort> getDeviceSorts(long groupId) {
        ensureDaos();
        return deviceSortDao.queryByGroupId(groupId);
    }

    /**
     * Synchronized so that concurrent ensureDaos calls create each DAO only once. Only null DAOs
     * are built, all from the app provider's database helper. The channel and AP managers are
     * initialised on every call.
     */
    public synchronized void initDaos() {
        if(deviceDao == null) {
            deviceDao = new DeviceDao(ProviderLocator.getAppProvider().getDatabaseHelper());
        }
        if(deviceLiteDao == null) {
            deviceLiteDao = new DeviceLiteDao(ProviderLocator.getAppProvider().getDatabaseHelper());
        }
        if(groupDeviceDao == null) {
            groupDeviceDao = new GroupDeviceDao(ProviderLocator.getAppProvider().getDatabaseHelper());
        }
        if(deviceExtraDao == null) {
            deviceExtraDao = new DeviceExtraDao(ProviderLocator.getAppProvider().getDatabaseHelper());
        }
        if(deviceSortDao == null) {
            deviceSortDao = new DeviceSortDao(ProviderLocator.getAppProvider().getDatabaseHelper());
        }
        ChannelCacheManager.getInstance().initDaos();
        ApCacheManager.getInstance().initDaos();
    }
}
