/*
 * Implements the device home data source with three kinds of work. Per-user settings are kept in
 * PreferenceHelper under keys ending in the current user id. Network loads run as HandlerTask jobs
 * on a worker that is created on first use. The rest are direct calls to the device cache manager
 * and the push config provider. Each load task fetches from the SaaS provider with a 20 s timeout,
 * writes the result into the device cache manager and posts it to the caller's Handler as message
 * 1, so cached reads such as getDeviceList only reflect a load once it has finished. release
 * clears the cache and shuts the worker down, and a later load creates a new worker.
 */
package com.mm.android.devicehomemodule.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClient;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceListManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceHomeModel implements DeviceHomeDataSource {
    /**
     * The context and preferences are resolved once, when the model is built; the user id is read
     * on every call, so settings follow whichever user is signed in.
     */
    Context context = ProviderLocator.getAppProvider().getAppContext();
    PreferenceHelper prefs = PreferenceHelper.getInstance(context);
    /**
     * The network device list that loadDevices adds detailed devices to and that closeCamera sends
     * channel operations through; release fetches it again from the provider.
     */
    private DeviceListManager deviceCache = ProviderLocator.getDHDeviceNetProvider();
    /**
     * Declared volatile so that the double-checked locking in getWorker hands other threads a
     * fully built worker.
     */
    private volatile ApiClientImpl worker;


    /**
     * Builds the worker on first use with double-checked locking; the lock is the class object, so
     * every instance of this model shares it.
     */
    public ApiClient getWorker() {
        if (worker == null) {
            synchronized (DeviceHomeModel.class) {
                if (worker == null) {
                    worker = new ApiClientImpl();
                }
            }
        }
        return worker;
    }

    @Override
    public int getDeviceMode() {
        long userID = ProviderLocator.getUserProvider().getUserId();
        int mode = prefs.getInt(DeviceHomeHelper.devListModeKey + "_" + userID);
        // Any value read other than the small mode type is reported as the large mode type, so
        // callers only ever see these two values.
        return mode == DeviceMode.SMALL_DEVICE.getDeviceModeType() ? DeviceMode.SMALL_DEVICE.getDeviceModeType() : DeviceMode.LARGE_DEVICE.getDeviceModeType();
    }

    @Override
    public void setDefaultGroup(long groupId) {
        long userID = ProviderLocator.getUserProvider().getUserId();
        prefs.putLong("default_group_" + userID, groupId);
    }

    @Override
    public long getDefaultGroup() {
        long userID = ProviderLocator.getUserProvider().getUserId();
        // Falls back to INVALID_ID when no group was saved for this user; loadDevices treats that
        // id as the default group.
        return prefs.getLong("default_group_" + userID, DeviceLoginHelper.INVALID_ID);
    }

    @Override
    public void loadDevices(final long groupId, final List<BaseDeviceLite> lites, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<DHDevice> deviceList;
                // 默认分组: 获取账号下设备列表的详细信息
                // 其他分组: 先匹配缓存中的轻量设备, 再获取设备详细信息
                if (groupId == DeviceLoginHelper.INVALID_ID) {
                    deviceList = ProviderLocator.getSaasProvider().getDeviceDetails(lites, 20 * 1000);
                } else {
                    // For other groups, cached lites replace the passed ones. For example, passed
                    // ids A, B and C with cached lites for A and C request details for the two
                    // cached entries, and B is dropped. If the cache is empty or nothing matches,
                    // the passed lites go to getDeviceDetailsByLites instead.
                    List<DHDeviceLite> cacheLites = ProviderLocator.getDeviceCacheManager().getDeviceLites();
                    if (cacheLites == null || cacheLites.isEmpty()) {
                        deviceList = ProviderLocator.getSaasProvider().getDeviceDetailsByLites(lites, 20 * 1000);
                    } else {
                        List<BaseDeviceLite> liteList = new ArrayList<>();
                        for (BaseDeviceLite liteInfo : lites) {
                            for (DHDeviceLite dhDeviceLite : cacheLites) {
                                // Null entries on either side are skipped, and the break keeps at
                                // most one cached match for each passed lite.
                                if (liteInfo != null && dhDeviceLite != null && liteInfo.getDeviceId().equals(dhDeviceLite.getDeviceId())) {
                                    liteList.add(dhDeviceLite);
                                    break;
                                }
                            }
                        }

                        if (liteList.isEmpty()) {
                            deviceList = ProviderLocator.getSaasProvider().getDeviceDetailsByLites(lites, 20 * 1000);
                        } else {
                            deviceList = ProviderLocator.getSaasProvider().getDeviceDetails(liteList, 20 * 1000);
                        }

                    }
                }

                LogUtils.debug("28140", "获取详细设备列表结束: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS"));


                // Copying into a new list turns a null result into an empty list, which is still
                // saved under groupId and posted.
                List<DHDevice> deviceInfoList = new ArrayList<DHDevice>();
                if (deviceList != null) {
                    deviceInfoList.addAll(deviceList);
                }

                ProviderLocator.getDeviceCacheManager().saveDevices(groupId, deviceInfoList);

                for (DHDevice dhDevice : deviceInfoList) {
                    deviceCache.addDeviceToList(dhDevice);
                }


                LogUtils.debug("28140", "保存详细设备列表结束: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS"));

                // Message 1 carries the List<DHDevice>; a BusinessException thrown earlier is left
                // to HandlerTask and never reaches this line.
                handler.obtainMessage(1, deviceInfoList).sendToTarget();
            }
        };
        getWorker().submit(task);
    }

    @Override
    public void loadLiteDevices(Handler handler) {

        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<DHDeviceLite> liteList = new ArrayList<>();
                // Pages through the lite list: bindId starts at -1, and each later request passes
                // the bindId of the last item received.
                long bindId = -1;
                do {
                    LogUtils.debug("28140", "获取轻量列表开始 1 : " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS"));

                    List<DHDeviceLite> temp = ProviderLocator.getSaasProvider().getLiteDevices(bindId, DeviceLoginHelper.MAX_CACHE_SIZE, DeviceHomeHelper.DeviceBindType.bindAndShare.name(), "true", 20 * 1000);

                    LogUtils.debug("28140", "获取轻量列表结束 1 : " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS"));

                    if (temp != null) {
                        liteList.addAll(temp);
                    }

                    // A null page, or one of a size other than MAX_CACHE_SIZE, ends the loop. With
                    // a page size of 3, pages of 3, 3 and 2 items give 8 devices in three calls,
                    // while a total of exactly 6 needs a third call that returns an empty or null
                    // page.
                    if (temp == null || temp.size() != DeviceLoginHelper.MAX_CACHE_SIZE) {
                        break;
                    }

                    bindId = temp.get(temp.size() - 1).getBindId();
                } while (true);

                LogUtils.debug("28140", "获取轻量列表结束: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS"));

                // The account-wide list is saved under INVALID_ID, the same id that loadDevices
                // uses for the default group.
                ProviderLocator.getDeviceCacheManager().saveLiteDevices(DeviceLoginHelper.INVALID_ID, new ArrayList<BaseDeviceLite>(liteList));

                LogUtils.debug("28140", "轻量列表保存结束: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS"));

                handler.obtainMessage(1, liteList).sendToTarget();
            }
        };
        getWorker().submit(task);
    }

    @Override
    public void loadGroupDevices(final long groupId, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<DHGroupDeviceLite> groupDeviceLites = new ArrayList<>();
                long bindId = -1;
                do {
                    // Uses the same paging scheme as loadLiteDevices, but scoped to groupId, with
                    // DEFAULT_CACHE_SIZE as the page size.
                    List<DHGroupDeviceLite> temp = ProviderLocator.getSaasProvider().getGroupDeviceLites(groupId, bindId, DeviceLoginHelper.DEFAULT_CACHE_SIZE, 20 * 1000);
                    if (temp != null) {
                        groupDeviceLites.addAll(temp);
                    }
                    if (temp == null || temp.size() != DeviceLoginHelper.DEFAULT_CACHE_SIZE) {
                        break;
                    }

                    bindId = temp.get(temp.size() - 1).getBindId();
                } while (true);

                // Saved under the group's own id, alongside the account-wide list that
                // loadLiteDevices saves under INVALID_ID.
                ProviderLocator.getDeviceCacheManager().saveLiteDevices(groupId, new ArrayList<BaseDeviceLite>(groupDeviceLites));

                handler.obtainMessage(1, groupDeviceLites).sendToTarget();
            }
        };
        getWorker().submit(task);
    }

    @Override
    public void loadAlarmMessages(final List<BaseDeviceLite> lites, Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The map returned is posted unchanged as message 1; nothing is written to the
                // cache.
                Map<String, List<UniAlarmMessageInfo>> tempMsgMapList = ProviderLocator.getSaasProvider().getAlarmMessages(lites, DeviceLoginHelper.isPaasEnabled(), 20 * 1000);
                handler.obtainMessage(1, tempMsgMapList).sendToTarget();
            }
        };
        getWorker().submit(task);

    }

    @Override
    public void setDeviceListFlags(boolean isThingsDevice, boolean isWifiDevice) {
        ProviderLocator.getDeviceCacheManager().setDeviceFlags(isThingsDevice, isWifiDevice);
    }

    @Override
    public void closeCamera(String deviceId, String channelId, boolean isOpen, Handler handler) {
        // Delegates to the network device list as a closeCamera ability switch; that call reports
        // through handler, not through this model's worker.
        deviceCache.loadDeviceChannelsOpt(deviceId, channelId, DHDevice.AbilitysSwitch.closeCamera.name(), isOpen, handler);
    }

    @Override
    public void setNeedShowDialog() {
        long userID = ProviderLocator.getUserProvider().getUserId();
        prefs.putBoolean("need_show_dialog_" + userID, true);
    }

    @Override
    public boolean isNeedShowDialog() {
        long userID = ProviderLocator.getUserProvider().getUserId();
        return prefs.getBoolean("need_show_dialog_" + userID);
    }

    @Override
    public void setDeviceMode(int mode) {
        long userID = ProviderLocator.getUserProvider().getUserId();
        // Stored as given, with no range check; getDeviceMode turns anything other than the small
        // mode into the large mode when it is read.
        prefs.putInt(DeviceHomeHelper.devListModeKey + "_" + userID, mode);
    }

    @Override
    public void loadChannelStatus(int channelType, String deviceId, Handler handler) {
        ProviderLocator.getPushConfigProvider().setPushConfig(channelType, deviceId, handler);
    }

    @Override
    public void loadAllStatus(Handler handler) {
        ProviderLocator.getPushConfigProvider().queryPushConfig(handler);
    }

    @Override
    public void clearDeviceCache() {
        ProviderLocator.getDeviceCacheManager().clear();
    }

    @Override
    public void release() {
        // Clears the shared cache, fetches the network device list again, then shuts down and
        // drops the worker so the next getWorker call builds a new one.
        clearDeviceCache();
        deviceCache = ProviderLocator.getDHDeviceNetProvider();
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    @Override
    public List<BaseDeviceLite> getDevicesInGroup(long groupId) {
        // Always passes onlyLocalCache as true, unlike getGroupDevices, which lets the caller
        // choose.
        return ProviderLocator.getDeviceCacheManager().listDevices(groupId, true);
    }

    @Override
    public List<DHDevice> getDeviceList() {
        return ProviderLocator.getDeviceCacheManager().getDeviceList();
    }

    @Override
    public List<BaseDeviceLite> getGroupDevices(long groupId, boolean onlyLocalCache) {
        return ProviderLocator.getDeviceCacheManager().listDevices(groupId, onlyLocalCache);
    }

    @Override
    public void loadGroups(Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Requests a single page of DEFAULT_CACHE_SIZE groups with no further paging.
                // Groups are cached only when the page and its list are non-null, but the page
                // object is posted either way.
                GroupListPageInfo groupListPageInfo = ProviderLocator.getSaasProvider().getGroupListPage(DeviceLoginHelper.DEFAULT_CACHE_SIZE, 20 * 1000);

                List<DHGroup> groupList = new ArrayList<DHGroup>();
                if (groupListPageInfo != null && groupListPageInfo.getGroupList() != null) {
                    groupList.addAll(groupListPageInfo.getGroupList());
                    ProviderLocator.getDeviceCacheManager().saveGroups(groupList);
                }
                handler.obtainMessage(1, groupListPageInfo).sendToTarget();
            }
        };
        getWorker().submit(task);

    }

    @Override
    public void loadGroupList(Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Unlike loadGroups, this fetches the group list in one call and posts a
                // List<DHGroup>, which is empty when the provider returns null.
                List<DHGroup> tempGroupList = ProviderLocator.getSaasProvider().getGroupList(20 * 1000);

                List<DHGroup> groupList = new ArrayList<DHGroup>();
                if (tempGroupList != null) {
                    groupList.addAll(tempGroupList);
                    ProviderLocator.getDeviceCacheManager().saveGroups(groupList);
                }
                handler.obtainMessage(1, groupList).sendToTarget();
            }
        };
        getWorker().submit(task);
    }
}
