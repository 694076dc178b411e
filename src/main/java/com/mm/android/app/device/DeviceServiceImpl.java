/*
 * Routes device cache calls to five DAOs: lite devices, group-device rows, full devices, device
 * extras and sort rows. The group id INVALID_ID stands for the whole lite-device table, while
 * other ids address group-device rows. For INVALID_ID the channel and AP cache managers are saved
 * or cleared alongside. Batch writes share one thread connection, with a savepoint that is
 * committed after the loop. release drops the DAOs and ensureDaos rebuilds them, so calls after
 * release still work.
 */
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
public class DeviceServiceImpl implements DeviceService {

    /**
     * Volatile so that the double-checked lock in getInstance never publishes a reference before
     * construction has finished on another thread.
     */
    private static volatile DeviceServiceImpl instance = null;

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two racing
     * callers from each building a manager.
     */
    public static DeviceServiceImpl getInstance() {
        if(instance == null) {
            synchronized (DeviceServiceImpl.class) {
                if(instance == null) {
                    // The constructor calls initDaos, which also initialises the channel and AP
                    // cache managers, so the first getInstance sets up all three caches.
                    instance = new DeviceServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * These DAOs are set to null by release and rebuilt on demand by ensureDaos, so every
     * method that uses them calls ensureDaos first.
     */
    DeviceLiteDao deviceLiteDao;
    GroupDeviceDao groupDeviceDao;
    DeviceDao deviceDao;
    DeviceExtraDao deviceExtraDao;
    DeviceSortDao deviceSortDao;

    /**
     * Builds all five DAOs at once; later calls rely on ensureDaos instead.
     */
    public DeviceServiceImpl(){
        initDaos();
    }

    /**
     * Only the DAO references are dropped here, so the next method that needs one rebuilds the set
     * through ensureDaos.
     */
    @Override
    public void release() {
        deviceLiteDao = null;
        groupDeviceDao = null;
        deviceDao = null;
        deviceExtraDao = null;
        deviceSortDao = null;

        // Both managers are released here and re-initialised by every initDaos call, so they
        // follow this class's own DAO lifecycle.
        ApCacheManager.getInstance().release();
        ChannelCacheManager.getInstance().release();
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
    public List<BaseDeviceLite> getGroupDevices(long groupId) {
        ensureDaos();
        List<BaseDeviceLite> devices = new ArrayList<>();
        if(groupId == DeviceLoginHelper.INVALID_ID) {
            // Results are added to the fresh list, so callers can add to or remove from the
            // returned list without changing what the DAO returned.
            devices.addAll(deviceLiteDao.queryAll());
        } else {
            devices.addAll(groupDeviceDao.queryByGroupId(groupId));
        }
        return devices;
    }

    /**
     * For INVALID_ID this delegates to getDeviceLite, so the result is a DHDeviceLite; for any
     * other id it is the group-device row for that group and device.
     */
    @Override
    public BaseDeviceLite getGroupDevice(long groupId, String deviceId) {
        ensureDaos();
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

    /**
     * Only the lite row is written; its channel and AP lites are saved by saveGroupDevices for
     * INVALID_ID, not by this method.
     */
    @Override
    public void saveDeviceLite(DHDeviceLite deviceLite) {
        ensureDaos();
        deviceLiteDao.createOrUpdate(deviceLite);
    }

    /**
     * Not an interface method; saveGroupDevices and addGroupDevice call it, so each row write runs
     * ensureDaos again.
     */
    public void saveGroupDevice(DHGroupDeviceLite groupDevice) {
        ensureDaos();
        groupDeviceDao.createOrUpdate(groupDevice);
    }

    /**
     * Elements of the wrong type for the branch are skipped: only DHDeviceLite for INVALID_ID and
     * only DHGroupDeviceLite otherwise. The INVALID_ID branch writes each device one by one,
     * without a shared connection or savepoint.
     */
    @Override
    public void saveGroupDevices(long groupId, List<BaseDeviceLite> deviceLites) {
        if(groupId == DeviceLoginHelper.INVALID_ID) {
            for(BaseDeviceLite fiveDev : deviceLites) {
                if(fiveDev instanceof DHDeviceLite) {
                    DHDeviceLite devLite = (DHDeviceLite) fiveDev;
                    saveDeviceLite(devLite);
                    // Each device's net channel and AP lites go to their own cache managers, so
                    // one device here fills three caches.
                    ChannelCacheManager.getInstance().saveChannelLites(devLite.getNetChannelLites());
                    ApCacheManager.getInstance().saveApLites(devLite.getNetApLites());
                }
            }
        } else {
            ensureDaos();
            DatabaseConnection connection = null;
            try {
                // Group rows are written on one thread connection under a savepoint and committed
                // at the end, so the batch lands together. On SQLException the trace is printed
                // and nothing is rethrown; the thread connection is still ended.
                connection = groupDeviceDao.getDao().startThreadConnection();
                Savepoint savePoint = connection.setSavePoint(null);
                for(BaseDeviceLite fiveDev : deviceLites) {
                    if(fiveDev instanceof DHGroupDeviceLite) {
                        saveGroupDevice((DHGroupDeviceLite) fiveDev);
                    }
                }
                connection.commit(savePoint);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // connection stays null if startThreadConnection threw, so ending is only tried
                // for a connection that was actually started.
                if(connection != null) {
                    try {
                        groupDeviceDao.getDao().endThreadConnection(connection);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void updateDeviceLite(DHDeviceLite deviceLite) {
        ensureDaos();
        deviceLiteDao.update(deviceLite);
    }

    @Override
    public void saveDevice(DHDevice device) {
        ensureDaos();
        deviceDao.createOrUpdate(device);
    }

    /**
     * Removes the device from all five tables by the deviceId column. The extra table is matched
     * on DeviceAddressUtils.formatDeviceId(deviceId), while the other four use the id as passed.
     * Channel and AP lite caches are not touched here.
     */
    @Override
    public void deleteDevice(String deviceId) {
        ensureDaos();
        deviceLiteDao.deleteByField("deviceId", deviceId);
        groupDeviceDao.deleteByField("deviceId", (Object) deviceId);
        deviceDao.deleteByField("deviceId", (Object) deviceId);
        deviceExtraDao.deleteByField("deviceId", (Object) DeviceAddressUtils.formatDeviceId(deviceId));
        deviceSortDao.deleteByField("deviceId", deviceId);
    }

    /**
     * An empty string is passed to updateApIds as the new AP ids for mutiId; deleteChannels does
     * the same with channel ids.
     */
    @Override
    public void deleteAps(String mutiId) {
        ensureDaos();
        groupDeviceDao.updateApIds(mutiId, "");
    }

    @Override
    public void deleteChannels(String mutiId) {
        ensureDaos();
        groupDeviceDao.updateChannelIds(mutiId, "");
    }

    @Override
    public void deleteChannel(String deviceId, String channelId) {
        ensureDaos();
        // Only the first group listing the channel is changed; the loop stops there, so the same
        // channel in other groups stays. A null list and null entries are skipped.
        List<DHGroupDeviceLite> deviceLites = groupDeviceDao.queryByDeviceId(deviceId);
        if(deviceLites != null) {
            for (DHGroupDeviceLite groupDevice : deviceLites) {
                if(groupDevice == null) {
                    continue;
                }
                // The fetched list is edited in place, and only its joined string is written back
                // through updateChannelIds for this group and device. remove(Object) drops only
                // the first equal entry, so a duplicated id would stay once.
                List<String> channelIdList = groupDevice.getChannelIdList();
                if(channelIdList != null && channelIdList.contains(channelId)) {
                    channelIdList.remove(channelId);
                    // Example: removing "2" from ["1","2","3"] stores the joined form of
                    // ["1","3"].
                    String channelIds = DeviceLoginHelper.joinWithComma(channelIdList);
                    groupDeviceDao.updateChannelIds(groupDevice.getGroupId(), deviceId, channelIds);
                    break;
                }
            }
        }
    }

    /**
     * Same steps as deleteChannel on the AP id list: only the first group row listing apId is
     * rewritten, then the loop stops. A null list and null rows are skipped.
     */
    @Override
    public void deleteAp(String deviceId, String apId) {
        ensureDaos();
        List<DHGroupDeviceLite> deviceLites = groupDeviceDao.queryByDeviceId(deviceId);
        if(deviceLites != null) {
            for (DHGroupDeviceLite groupDevice : deviceLites) {
                if(groupDevice == null) {
                    continue;
                }
                List<String> apIdList = groupDevice.getApIdList();
                if(apIdList != null && apIdList.contains(apId)) {
                    // remove(Object) drops only the first equal entry, so a duplicated AP id would
                    // stay once.
                    apIdList.remove(apId);
                    String apIds = DeviceLoginHelper.joinWithComma(apIdList);
                    groupDeviceDao.updateApIds(groupDevice.getGroupId(), deviceId, apIds);
                    break;
                }
            }
        }
    }

    /**
     * INVALID_ID empties the lite-device table together with the channel and AP lite caches. Any
     * other id deletes only that group's group-device rows, leaving full devices, extras and sort
     * rows in place.
     */
    @Override
    public void deleteGroup(long groupId) {
        ensureDaos();
        if(groupId == DeviceLoginHelper.INVALID_ID) {
            deviceLiteDao.clearTable(DHDeviceLite.class);
            ChannelCacheManager.getInstance().clearChannelLites();
            ApCacheManager.getInstance().clearApLites();
        } else {
            groupDeviceDao.deleteByField("groupId", groupId);
        }
    }

    /**
     * A null list returns at once; an empty list still opens and commits an empty savepoint. An
     * SQLException is printed, not rethrown, and the thread connection is ended in finally.
     */
    @Override
    public void deleteGroupDevices(List<Long> groupIds) {
        if(groupIds == null) {
            return;
        }
        ensureDaos();
        DatabaseConnection connection = null;
        try {
            connection = groupDeviceDao.getDao().startThreadConnection();
            Savepoint savePoint = connection.setSavePoint(null);
            for(long groupId : groupIds) {
                groupDeviceDao.deleteByField("groupId", groupId);
            }
            connection.commit(savePoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(connection != null) {
                try {
                    groupDeviceDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Not an interface method; addGroupDevice uses it to write a row it loaded and changed.
     */
    public void updateGroupDevice(DHGroupDeviceLite groupDeviceLite) {
        ensureDaos();
        groupDeviceDao.update(groupDeviceLite);
    }

    /**
     * With no row for this group and device, one is created from the joined lists. Otherwise the
     * new ids are appended to the stored ones: channel ids are sorted as strings afterwards, AP
     * ids keep their order, and duplicates are kept. Example: stored ["1","3"] plus ["10","2"]
     * sorts to ["1","10","2","3"] before joining. On the update path both argument lists must be
     * non-null, since addAll is called with them.
     */
    @Override
    public void addGroupDevice(long groupId,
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

    /**
     * Each non-empty list is joined and passed as the id string for its kind, and an empty list
     * leaves that kind unwritten. When both are empty, the group-device row is deleted instead.
     * Both lists must be non-null, since isEmpty is called on each.
     */
    @Override
    public void updateGroupDevice(long groupId,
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

    /**
     * Empties all five tables; unlike deleteGroup with INVALID_ID, it leaves the channel and AP
     * caches untouched.
     */
    @Override
    public void clear() {
        ensureDaos();
        deviceDao.clearTable(DHDevice.class);
        deviceLiteDao.clearTable(DHDeviceLite.class);
        groupDeviceDao.clearTable(DHGroupDeviceLite.class);
        deviceExtraDao.clearTable(DHDeviceExtra.class);
        deviceSortDao.clearTable(DHDeviceSort.class);
    }

    /**
     * Only the extras table is affected, through clearDeviceExtras; device, lite, group and sort
     * rows stay.
     */
    @Override
    public void reset() {
        ensureDaos();
        deviceExtraDao.clearDeviceExtras();
    }

    @Override
    public DHDevice getDevice(String mutiId) {
        ensureDaos();
        return deviceDao.queryByDeviceId(mutiId);
    }

    @Override
    public void updatePassword(String deviceId, String password) {
        ensureDaos();
        deviceDao.updatePassword(deviceId, password);
    }

    /**
     * The password is AES-encrypted with deviceId as the key before storage. getDeviceExtra
     * decrypts it with the id it is given, so both calls must use the same id string.
     */
    @Override
    public void saveDevicePassword(String deviceId, String password) {
        ensureDaos();
        password = SecureStringUtils.encryptAes(password, deviceId);
        deviceExtraDao.updateCloudPassword(deviceId, password);
    }

    @Override
    public void savePreviewPassword(String deviceId, String encryptPreviewPassword) {
        // The value is encrypted here as well, whatever its parameter name says, with deviceId as
        // the key, as in saveDevicePassword.
        ensureDaos();
        encryptPreviewPassword = SecureStringUtils.encryptAes(encryptPreviewPassword, deviceId);
        deviceExtraDao.updatePreviewPassword(deviceId, encryptPreviewPassword);
    }

    @Override
    public void saveExtraAction(String deviceId, String panoUrl) {
        ensureDaos();
        deviceExtraDao.updatePanoUrl(deviceId, panoUrl);
    }

    @Override
    public void updateStatus(String deviceId, String status) {
        ensureDaos();
        deviceDao.updateStatus(deviceId, status);
    }

    @Override
    public void updateSdcardStatus(String deviceId, String sdcardStatus) {
        ensureDaos();
        deviceDao.updateSdcardStatus(deviceId, sdcardStatus);
    }

    @Override
    public void saveExtraStatus(String deviceId, String speechState) {
        ensureDaos();
        deviceExtraDao.updateSpeechState(deviceId, speechState);
    }

    @Override
    public void updateName(String deviceId, String name) {
        ensureDaos();
        deviceDao.updateName(deviceId, name);
    }

    @Override
    public void updateEncryptMode(String deviceId, String encryptMode) {
        ensureDaos();
        deviceDao.updateEncryptMode(deviceId, encryptMode);
    }

    @Override
    public void saveExtraTag(String deviceId, String region) {
        ensureDaos();
        deviceExtraDao.updateRegion(deviceId, region);
    }

    @Override
    public void updateSceneMode(String deviceId, String sceneMode) {
        ensureDaos();
        deviceDao.updateSceneMode(deviceId, sceneMode);
    }

    @Override
    public void updateShareToOthers(String deviceId, String shareToOthers) {
        ensureDaos();
        deviceDao.updateShareToOthers(deviceId, shareToOthers);
    }

    @Override
    public void updateLockState(String deviceId, DHDoorLockState doorLockState) {
        ensureDaos();
        deviceDao.updateLockState(deviceId, doorLockState);
    }

    @Override
    public void updateNetworkSignal(String deviceId, DHNetworkSignal networkSignal) {
        ensureDaos();
        deviceDao.updateNetworkSignal(deviceId, networkSignal);
    }

    @Override
    public void updateWifi(String deviceId, String linkEnable, String ssid, String intensity) {
        ensureDaos();
        deviceDao.updateWifi(deviceId, linkEnable, ssid, intensity);
    }

    @Override
    public void saveExtraSettings(String deviceId, String temperature, String dayWeather, String nightWeather) {
        ensureDaos();
        deviceExtraDao.updateWeather(deviceId, temperature, dayWeather, nightWeather);
    }

    @Override
    public void updateElectric(String deviceId, String type, String electric, String alkElec, String litElec) {
        ensureDaos();
        deviceDao.updateElectric(deviceId, type, electric, alkElec, litElec);
    }

    @Override
    public List<DHDevice> getDevicesByType(String catalog) {
        ensureDaos();
        return deviceDao.getDevicesByType(catalog);
    }

    @Override
    public void updateUpgradeInfo(String deviceId, boolean canBeUpgrade, String version){
        ensureDaos();
        deviceDao.updateUpgradeInfo(deviceId, canBeUpgrade, version);
    }

    /**
     * Only the full-device row for mutiId is removed; lite, group, extra and sort rows remain.
     */
    @Override
    public void finishUpgrade(String mutiId) {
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
            // The decrypted values replace the encrypted ones on the returned object. If that
            // object is written back through the extra DAO, the decrypted values are what it
            // holds.
            deviceExtra.setCloudEncryptPassword(SecureStringUtils.decryptAes(
                    deviceExtra.getCloudEncryptPassword(), deviceId));
            deviceExtra.setPreviewEncryptPassword(SecureStringUtils.decryptAes(
                    deviceExtra.getPreviewEncryptPassword(), deviceId));
        }
        return deviceExtra;
    }

    /**
     * Writes one sort row with createOrUpdate; saveDeviceSorts calls it for each element inside
     * its savepoint.
     */
    public void saveDeviceSort(DHDeviceSort deviceSort) {
        ensureDaos();
        deviceSortDao.createOrUpdate(deviceSort);
    }

    /**
     * Puts the new sort first: it loads the group's rows, inserts deviceSort at index 0, deletes
     * the group's stored rows and writes the list back in that order. Example: stored [A, B]
     * becomes [deviceSort, A, B]. Nothing happens when the query returns null.
     */
    @Override
    public void saveDeviceSort(DHDeviceSort deviceSort, long groupId) {
        ensureDaos();

        List<DHDeviceSort> deviceSortList = getDeviceSorts(groupId);
        if(deviceSortList != null) {
            deviceSortList.add(0, deviceSort);
            // Deleting before writing replaces the group's rows rather than merging them; this
            // delete runs before, and outside, the savepoint that saveDeviceSorts opens.
            deviceSortDao.deleteByGroupId(groupId);
            saveDeviceSorts(deviceSortList);
        }
    }

    /**
     * Unlike the two delete batches, this method has no null check. A null list raises
     * NullPointerException from the loop, which the SQLException handler does not catch, while
     * finally still ends the connection.
     */
    @Override
    public void saveDeviceSorts(List<DHDeviceSort> dhDeviceSortList) {
        ensureDaos();
        DatabaseConnection connection = null;
        try {
            connection = deviceLiteDao.getDao().startThreadConnection();
            Savepoint savePoint = connection.setSavePoint(null);
            for(DHDeviceSort dhDeviceSort : dhDeviceSortList) {
                saveDeviceSort(dhDeviceSort);
            }
            connection.commit(savePoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(connection != null) {
                try {
                    deviceSortDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public DHDeviceSort getDeviceSort(long groupId, String deviceId) {
        ensureDaos();
        return deviceSortDao.querySort(groupId, deviceId);
    }

    /**
     * Calls only the sort DAO, so just the sort row for this group and device goes; group-device
     * rows are removed by updateGroupDevice when both of its lists are empty.
     */
    @Override
    public void deleteGroupDevice(long groupId, String deviceId) {
        ensureDaos();
        deviceSortDao.deleteSort(groupId, deviceId);
    }

    /**
     * Removes every sort row of one group; deleteDeviceSorts calls it once per id inside a shared
     * savepoint.
     */
    @Override
    public void clearDeviceSorts(long groupId) {
        ensureDaos();
        deviceSortDao.deleteByField("groupId", groupId);
    }

    /**
     * A null list returns at once. Each id goes through clearDeviceSorts, which runs ensureDaos
     * again, and the deletes are committed together; an SQLException is printed, not rethrown.
     */
    @Override
    public void deleteDeviceSorts(List<Long> groupIds) {
        if(groupIds == null) {
            return;
        }
        ensureDaos();
        DatabaseConnection connection = null;
        try {
            connection = deviceSortDao.getDao().startThreadConnection();
            Savepoint savePoint = connection.setSavePoint(null);
            for(long goupId : groupIds) {
                clearDeviceSorts(goupId);
            }
            connection.commit(savePoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(connection != null) {
                try {
                    deviceSortDao.getDao().endThreadConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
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
