/*
 * Keeps device, channel, ap and group data in layered caches and keeps the layers in line with one
 * another. liteCache holds per-group lists of lightweight device entries, groupDeviceIdCache holds
 * per-group lists of device ids, and deviceCache holds full DHDevice objects; groupDeviceCache,
 * channelCache, apCache and groupCache hold the stored copies that reads fall back on. Reads try
 * the in-memory layers first, fill them from the stored layer on a miss, and getters such as
 * getDevice, getChannel and getAp hand out clones. Writes update the stored layer, patch any
 * cached object in place, and many of them post a DeviceEvent, GroupUpdateEvent, GroupSelectEvent
 * or AlarmEvent on the default EventBus. init must run before the other methods, because every
 * cache field is assigned only there.
 */
package com.mm.android.app.device;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.cache.device.DeviceCache;
import com.mm.android.cache.device.GroupChannelCache;
import com.mm.android.cache.device.GroupDeviceCache;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.GroupUpdateEvent;
import com.mm.android.mobilecommon.eventbus.event.GroupSelectEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClient;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceRepository;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/DeviceDataModule/provider/DeviceCacheManager")
public class DeviceManager implements DeviceRepository {
    private GroupService groupCache;
    private ApManager apCache;
    private ChannelManager channelCache;
    private DeviceService groupDeviceCache;
    private GroupChannelCache groupDeviceIdCache;
    private DeviceCache deviceCache;
    private GroupDeviceCache liteCache;
    /**
     * Created lazily by getTaskRunner and shut down and nulled by release, so the next
     * getTaskRunner call after release builds a fresh runner. It is volatile so that the
     * double-checked lock in getTaskRunner never hands another thread a reference to a runner that
     * is not fully built.
     */
    private volatile ApiClientImpl taskRunner;

    /**
     * Double-checked locking: the unlocked null test keeps later calls cheap, and the second test
     * inside the lock stops two threads that both saw null from each creating a runner. The lock
     * is the BaseProvider class object, not this instance, so it is shared with any other code
     * that synchronizes on that class.
     */
    protected ApiClient getTaskRunner() {
        if (this.taskRunner == null) {
            synchronized (BaseProvider.class) {
                if (this.taskRunner == null) {
                    this.taskRunner = new ApiClientImpl();
                }
            }
        }
        return this.taskRunner;
    }

    /**
     * Empties the three in-memory maps, releases the four other layers, and then stops the task
     * runner. It relies on init having run, because every cache field is assigned only in init.
     */
    @Override
    public void release() {
        this.liteCache.clear();
        this.deviceCache.clear();
        this.groupDeviceIdCache.clear();
        this.groupDeviceCache.release();
        this.channelCache.release();
        this.apCache.release();
        this.groupCache.release();
        if (this.taskRunner != null) {
            this.taskRunner.shutdown();
            this.taskRunner = null;
        }
    }

    /**
     * Takes each layer from its getInstance accessor; the Context argument plays no part. Until
     * this runs, every cache field is null, and any other call on this object throws
     * NullPointerException.
     */
    @Override
    public void init(Context applicationContext) {
        this.liteCache = GroupDeviceCache.getInstance();
        this.deviceCache = DeviceCache.getInstance();
        this.groupDeviceIdCache = GroupChannelCache.getInstance();
        this.groupDeviceCache = DeviceServiceImpl.getInstance();
        this.channelCache = ChannelCacheManager.getInstance();
        this.apCache = ApCacheManager.getInstance();
        this.groupCache = GroupManager.getInstance();
    }

    /**
     * An empty list clears every stored group rather than saving nothing, so a caller that passes
     * an empty server result wipes the group list. A null list throws NullPointerException at
     * isEmpty.
     */
    @Override
    public void saveGroups(List<DHGroup> list) {
        if (list.isEmpty()) {
            this.groupCache.clear();
        } else {
            this.groupCache.saveGroups(list);
        }
    }

    @Override
    public void updateGroups(List<DHGroup> groupList) {
        // Saves or replaces each group of groupList by its id; other groups stay.
        this.groupCache.saveGroups(groupList);
    }

    @Override
    public List<DHGroup> getGroups() {
        return this.groupCache.getGroups();
    }

    /**
     * Applies one group edit in three phases: it trims deletedDevices out of the group, adds
     * devices to the group, and then takes any moved channels and aps out of the group they came
     * from. Each phase patches both the in-memory layers (liteCache and groupDeviceIdCache) and
     * the stored groupDeviceCache. The group name is saved and a GroupUpdateEvent is posted only
     * after all three phases, so listeners read the finished state. A null group does nothing.
     */
    @Override
    public void updateGroup(DHGroup group, List<BaseDeviceLite> devices, List<BaseDeviceLite> deletedDevices, Map<String, Long> movedDevices) {
        if (group != null) {
            long groupId = group.getGroupId();
            if (deletedDevices != null) {
                for (BaseDeviceLite deletedDevice : deletedDevices) {
                    if (deletedDevice != null) {
                        // The in-memory entry keeps only the channel and ap ids that deletedDevice
                        // does not name. For example, a cached entry with channels [0, 1] and no
                        // aps, given a deleted device listing channel 1, keeps [0] and stays in
                        // the group. If both lists end up empty, the device id is also taken out
                        // of the group's id list. The lite is rewritten with the remaining lists
                        // in either case.
                        BaseDeviceLite cachedDevice = findDeviceInGroupCache(groupId, deletedDevice.getDeviceId());
                        if (cachedDevice != null) {
                            List<String> noFilteredChannel = deletedDevice.getChannelIdList();
                            List<String> filteredChannel = cachedDevice.getChannelIdList();
                            filteredChannel.removeAll(noFilteredChannel);
                            List<String> noFilteredAp = deletedDevice.getApIdList();
                            List<String> filteredAp = cachedDevice.getApIdList();
                            filteredAp.removeAll(noFilteredAp);
                            if (filteredAp.isEmpty() && filteredChannel.isEmpty()) {
                                this.groupDeviceIdCache.removeDeviceId(groupId, deletedDevice.getDeviceId());
                            }
                            this.liteCache.updateDevice(groupId, deletedDevice.getDeviceId(), filteredChannel, filteredAp);
                        }
                        // The same trimming is applied to the stored group entry, which is looked
                        // up on its own and may exist even when the in-memory entry does not. Here
                        // null channel or ap lists on deletedDevice are skipped rather than used.
                        BaseDeviceLite dbDeletedDevice = this.groupDeviceCache.getGroupDevice(groupId, deletedDevice.getDeviceId());
                        if (dbDeletedDevice != null) {
                            List<String> noFilteredChannel = deletedDevice.getChannelIdList();
                            List<String> filteredChannel = dbDeletedDevice.getChannelIdList();
                            if (noFilteredChannel != null) {
                                filteredChannel.removeAll(noFilteredChannel);
                            }
                            List<String> noFilteredAp = deletedDevice.getApIdList();
                            List<String> filteredAp = dbDeletedDevice.getApIdList();
                            if (noFilteredAp != null) {
                                filteredAp.removeAll(noFilteredAp);
                            }
                            if (filteredAp.isEmpty() && filteredChannel.isEmpty()) {
                                this.groupDeviceCache.deleteGroupDevice(groupId, deletedDevice.getDeviceId());
                            }
                            this.groupDeviceCache.updateGroupDevice(groupId, deletedDevice.getDeviceId(), filteredChannel, filteredAp);
                        }
                    }
                }
            }
            // Each added device is written with its full channel and ap lists. The id is appended
            // to the group's id list only when it is missing, so a device that is added again is
            // not listed twice. A DHDeviceSort row is created when the device has none in this
            // group, which gives new members a place in the stored order.
            if (devices != null) {
                for (BaseDeviceLite device : devices) {
                    if (device != null) {
                        this.liteCache.addDevice(groupId, device.getDeviceId(), device.getChannelIdList(), device.getApIdList());
                        if (this.groupDeviceIdCache.findDeviceId(groupId, device.getDeviceId()) == null) {
                            this.groupDeviceIdCache.addDeviceId(groupId, device.getDeviceId());
                        }
                        this.groupDeviceCache.addGroupDevice(groupId, device.getDeviceId(), device.getChannelIdList(), device.getApIdList());
                        if (this.groupDeviceCache.getDeviceSort(groupId, device.getDeviceId()) == null) {
                            DHDeviceSort deviceSort = new DHDeviceSort();
                            deviceSort.setGroupId(groupId);
                            deviceSort.setDeviceId(device.getDeviceId());
                            this.groupDeviceCache.saveDeviceSort(deviceSort, groupId);
                        }
                    }
                }
                // Channels and aps moved here from another group are taken out of their old group
                for (BaseDeviceLite device : devices) {
                    // movedDevices is keyed by the device id, an underscore and a channel or ap
                    // id, and maps to the group the item came from. For example, device D1 with
                    // channel 2 moved out of group 7 appears as "D1_2" -> 7, so channel 2 is
                    // removed from D1's entry in group 7. Channel and ap ids share this key space.
                    // movedDevices must not be null whenever devices is non-null, because
                    // containsKey is called on it.
                    for (String channelId : device.getChannelIdList()) {
                        String pre = device.getDeviceId() + "_" + channelId;
                        if (movedDevices.containsKey(pre)) {
                            long originGroupId = movedDevices.get(pre).longValue();
                            BaseDeviceLite moveCacheDevice = findDeviceInGroupCache(originGroupId, device.getDeviceId());
                            if (moveCacheDevice != null) {
                                List<String> channles = moveCacheDevice.getChannelIdList();
                                channles.remove(channelId);
                                List<String> aps = moveCacheDevice.getApIdList();
                                if (aps.isEmpty() && channles.isEmpty()) {
                                    this.groupDeviceIdCache.removeDeviceId(originGroupId, device.getDeviceId());
                                }
                                this.liteCache.updateDevice(originGroupId, device.getDeviceId(), channles, aps);
                            }
                        }
                    }
                    // The same as the channel loop above, but for aps: the ap is removed from the
                    // origin group's in-memory entry, and the device leaves that group's id list
                    // once the entry has no channels or aps left.
                    for (String apId : device.getApIdList()) {
                        String pre = device.getDeviceId() + "_" + apId;
                        if (movedDevices.containsKey(pre)) {
                            long originGroupId = movedDevices.get(pre).longValue();
                            BaseDeviceLite moveCacheDevice = findDeviceInGroupCache(originGroupId, device.getDeviceId());
                            if (moveCacheDevice != null) {
                                List<String> aps = moveCacheDevice.getApIdList();
                                aps.remove(apId);
                                List<String> channles = moveCacheDevice.getChannelIdList();
                                if (aps.isEmpty() && channles.isEmpty()) {
                                    this.groupDeviceIdCache.removeDeviceId(originGroupId, device.getDeviceId());
                                }
                                this.liteCache.updateDevice(originGroupId, device.getDeviceId(), channles, aps);
                            }
                        }
                    }
                    // These two loops repeat the removal on the stored group entries in
                    // groupDeviceCache, deleting the stored group device when it is left with
                    // neither channels nor aps.
                    for (String channelId : device.getChannelIdList()) {
                        String pre = device.getDeviceId() + "_" + channelId;
                        if (movedDevices.containsKey(pre)) {
                            long originGroupId = movedDevices.get(pre).longValue();
                            BaseDeviceLite moveCacheDevice = this.groupDeviceCache.getGroupDevice(originGroupId, device.getDeviceId());
                            if (moveCacheDevice != null) {
                                List<String> channles = moveCacheDevice.getChannelIdList();
                                channles.remove(channelId);
                                List<String> aps = moveCacheDevice.getApIdList();
                                if (aps.isEmpty() && channles.isEmpty()) {
                                    this.groupDeviceCache.deleteGroupDevice(originGroupId, device.getDeviceId());
                                }
                                this.groupDeviceCache.updateGroupDevice(originGroupId, device.getDeviceId(), channles, aps);
                            }
                        }
                    }
                    for (String apId : device.getApIdList()) {
                        String pre = device.getDeviceId() + "_" + apId;
                        if (movedDevices.containsKey(pre)) {
                            long originGroupId = movedDevices.get(pre).longValue();
                            BaseDeviceLite moveCacheDevice = this.groupDeviceCache.getGroupDevice(originGroupId, device.getDeviceId());
                            if (moveCacheDevice != null) {
                                List<String> aps = moveCacheDevice.getApIdList();
                                aps.remove(apId);
                                List<String> channles = moveCacheDevice.getChannelIdList();
                                if (aps.isEmpty() && channles.isEmpty()) {
                                    this.groupDeviceCache.deleteGroupDevice(originGroupId, device.getDeviceId());
                                }
                                this.groupDeviceCache.updateGroupDevice(originGroupId, device.getDeviceId(), channles, aps);
                            }
                        }
                    }
                }
            }
            // The name is saved even when both device lists are null, so an edit that only renames
            // the group still reaches groupCache and still posts the event.
            saveGroupName(groupId, group.getGroupName());
            EventBus.getDefault().post(new GroupUpdateEvent(group));
        }
    }

    /**
     * The in-memory id and lite maps are cleared right away on the caller's thread. The stored
     * groups, group devices and device sorts are deleted on a background thread. The
     * GroupSelectEvent is posted from that thread only after the deletions, so code reacting to
     * the event finds the stored rows already gone.
     */
    @Override
    public void removeGroupsByIds(final List<Long> groupIds) {
        this.groupDeviceIdCache.removeGroups(groupIds);
        this.liteCache.removeGroups(groupIds);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                DeviceManager.this.groupCache.deleteGroups(groupIds);
                DeviceManager.this.groupDeviceCache.deleteGroupDevices(groupIds);
                DeviceManager.this.groupDeviceCache.deleteDeviceSorts(groupIds);
                EventBus.getDefault().post(new GroupSelectEvent(groupIds));
            }
        });
    }

    private void saveGroupName(final long groupId, String groupName) {
        this.groupCache.updateGroupName(groupId, groupName);
    }

    /**
     * Replaces the lite list of one group. A null or empty list drops the group's lites and stored
     * group rows, and for the INVALID_ID group it also wipes every cache layer through
     * clearCaches(true). Otherwise the new list is cloned into liteCache on the caller's thread
     * and written to the store on a background thread. The group's id list is dropped so that the
     * next read rebuilds it from the new lites.
     */
    @Override
    public void saveLiteDevices(final long groupId, final List<BaseDeviceLite> devices) {
        if (devices == null || devices.isEmpty()) {
            clearGroupLinks(groupId);
            if (groupId == DeviceLoginHelper.INVALID_ID) {
                clearCaches(true);
                return;
            }
            return;
        }
        // Above MIN_CACHE_SIZE devices the stored order for the group is dropped.
        // getDevicesByGroup never reorders lists of that size.
        if (devices.size() > DeviceLoginHelper.MIN_CACHE_SIZE) {
            this.groupDeviceCache.clearDeviceSorts(groupId);
        }
        // INVALID_ID is the group that getDeviceList and getDeviceLites read as the full device
        // list. oldDevices is captured before clearGroupLinks, so the background pass compares the
        // previous full list with the new one. Any old device whose id is absent from the new
        // list, compared without regard to case, has its stored device, ap and channel rows and
        // its lites removed.
        if (groupId == DeviceLoginHelper.INVALID_ID) {
            final List<BaseDeviceLite> oldDevices = getGroupLites(groupId);
            // Drop the stored data of devices that are no longer in the list
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    for (BaseDeviceLite oldDevice : oldDevices) {
                        boolean needDeleted = true;
                        Iterator<BaseDeviceLite> it = devices.iterator();
                        // A linear scan of the new list for each old device: the loop breaks
                        // either at the end of the list or at the first id match. needDeleted is
                        // left true only when the end is reached without a match.
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (oldDevice.getDeviceId().equalsIgnoreCase(it.next().getDeviceId())) {
                                needDeleted = false;
                                break;
                            }
                        }
                        if (needDeleted) {
                            // Logs a timestamp before and after the removal of each old device,
                            // under the same log tag that loadGroupDevices uses.
                            LogUtils.log("28140", "更新轻量列表开始: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS"));
                            DeviceManager.this.groupDeviceCache.deleteDevice(oldDevice.getDeviceId());
                            DeviceManager.this.apCache.deleteDevice(oldDevice.getDeviceId());
                            DeviceManager.this.channelCache.deleteDevice(oldDevice.getDeviceId());
                            DeviceManager.this.liteCache.removeDevice(oldDevice.getDeviceId());
                            LogUtils.log("28140", "更新轻量列表结束: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS"));
                        }
                    }
                }
            });
        }
        clearGroupLinks(groupId);
        // Each entry is cloned by its runtime type, so later changes to the caller's objects do
        // not reach liteCache. Entries that are not DHDeviceLite are cast to DHGroupDeviceLite.
        final List<BaseDeviceLite> cloneDevices = new ArrayList<>();
        for (BaseDeviceLite device : devices) {
            if (device instanceof DHDeviceLite) {
                cloneDevices.add((DHDeviceLite) device.clone());
            } else {
                cloneDevices.add((DHGroupDeviceLite) device.clone());
            }
        }
        this.liteCache.put(Long.valueOf(groupId), cloneDevices);
        // The worker writes copies of its own, as saveDevice refills the cached lites' channel
        // lists in place.
        final List<BaseDeviceLite> storedDevices = new ArrayList<>();
        // A second set of clones for the worker, taken from cloneDevices so the stored copy starts
        // with the same content as the cached one.
        for (BaseDeviceLite device : cloneDevices) {
            storedDevices.add(device.clone());
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                DeviceManager.this.groupDeviceCache.saveGroupDevices(groupId, storedDevices);
            }
        });
        // Dropping the group's id list makes the next loadGroupDevices find no ids, page through
        // the new lites and store a fresh id list, instead of building from ids that belong to the
        // old list.
        this.groupDeviceIdCache.remove(Long.valueOf(groupId));
    }

    /**
     * Removes the group's lite list from memory and its group rows from the store; the device rows
     * themselves stay.
     */
    private void clearGroupLinks(long groupId) {
        this.liteCache.remove(Long.valueOf(groupId));
        this.groupDeviceCache.deleteGroup(groupId);
    }

    /**
     * INVALID_ID serves as the key of the full device list, so this returns every device, with the
     * same stored-order handling as any other group.
     */
    @Override
    public List<DHDevice> getDeviceList() {
        return getDevicesByGroup(DeviceLoginHelper.INVALID_ID);
    }

    /**
     * When the group has between 2 and MIN_CACHE_SIZE lites, the result is reordered. Loaded
     * devices that have no DHDeviceSort row come first, in loaded order, and then the devices that
     * do have one follow, in the order of their sort rows. For example, loaded [A, B, C] with sort
     * rows [C, A] gives [B, C, A]. A single device, an unknown group or a larger group is returned
     * exactly as loaded.
     */
    @Override
    public List<DHDevice> getDevicesByGroup(long groupId) {
        List<DHDevice> device;
        List<DHDevice> loadedDevices = loadGroupDevices(groupId);
        List<BaseDeviceLite> lites = getGroupLites(groupId);
        // lites is never null, because getGroupLites always returns a new list. The upper bound
        // matters because loadGroupDevices builds only one page; a group of at most MIN_CACHE_SIZE
        // lites fits in that page, so every device appears once.
        if (lites != null && lites.size() <= DeviceLoginHelper.MIN_CACHE_SIZE && lites.size() > 1) {
            // Devices with a stored order are appended after the rest, in that order
            List<String> ids = getGroupDeviceIds(groupId);
            // A LinkedHashMap keeps the loaded order and drops repeated device ids, so after the
            // sorted ids are removed, its values are the unsorted devices in their original order.
            LinkedHashMap<String, DHDevice> filterCache = new LinkedHashMap<>();
            for (DHDevice dhDevice : loadedDevices) {
                filterCache.put(dhDevice.getDeviceId(), dhDevice);
            }
            for (String id : ids) {
                if (filterCache.containsKey(id)) {
                    filterCache.remove(id);
                }
            }
            ArrayList arrayList = new ArrayList();
            device = arrayList;
            device.addAll(filterCache.values());
            device.addAll(getGroupDeviceList(groupId));
        } else {
            device = loadedDevices;
        }
        return device;
    }

    /**
     * Clones the given devices, so later edits by the caller do not reach the cache. The group's
     * id list is replaced by their ids in the given order, with null ids skipped. The full devices
     * go into deviceCache and DeviceLoginHelper at once, while each device is written to the store
     * through refreshDevice on a background thread. devices and its elements must not be null.
     */
    @Override
    public void saveDevices(long groupId, List<DHDevice> devices) {
        final List<DHDevice> cloneDevices = new ArrayList<>();
        for (DHDevice device : devices) {
            cloneDevices.add(device.clone());
        }
        List<String> ids = toDeviceIds(cloneDevices);
        this.groupDeviceIdCache.put(Long.valueOf(groupId), ids);
        this.deviceCache.addDevices(cloneDevices);
        DeviceLoginHelper.addDevices(cloneDevices);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (DHDevice device : cloneDevices) {
                    DeviceManager.this.refreshDevice(device);
                }
            }
        });
    }

    /**
     * Runs on the task runner rather than the caller's thread. It fetches the device from the
     * device provider, lets the provider process it, and saves it through saveDevice, so both lite
     * and full caches are current. Only then does it post a change event and send message 1
     * carrying the device to handler, so a receiver that reads back through getDevice sees the new
     * data.
     */
    @Override
    public void queryDeviceInfo(final String deviceId, final Handler handler) {
        getTaskRunner().submit(new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                DHDevice dhDevice = ProviderLocator.getDeviceProvider().getDevice(deviceId);
                ProviderLocator.getDeviceProvider().processDevice(dhDevice);
                DeviceManager.this.saveDevice(dhDevice);
                DeviceManager.this.postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
                handler.obtainMessage(1, dhDevice).sendToTarget();
            }
        });
    }

    /**
     * Unlike updateDevice, this also makes sure the device id is in the INVALID_ID group's id
     * list, so a newly saved device shows up in later full-list reads that are built from that id
     * list.
     */
    @Override
    public void saveDevice(DHDevice device) {
        updateDeviceLite(device);
        saveDeviceCopy(device);
        ensureDeviceSort(device);
    }

    /**
     * The id is inserted only when findDeviceId reports it absent, so repeated saves do not list
     * the device twice.
     */
    private void ensureDeviceSort(DHDevice device) {
        if (this.groupDeviceIdCache.findDeviceId(DeviceLoginHelper.INVALID_ID, device.getDeviceId()) == null) {
            this.groupDeviceIdCache.insertDeviceId(DeviceLoginHelper.INVALID_ID, device.getDeviceId());
        }
    }

    @Override
    public void updateDevice(DHDevice device) {
        updateDeviceLite(device);
        saveDeviceCopy(device);
    }

    /**
     * Finds the device's entry in the INVALID_ID lite list. When there is none, or the entry is
     * not a DHDeviceLite, a new empty DHDeviceLite is first added to liteCache and then filled.
     * The lite is filled in place, so the object held by liteCache changes, and its fields,
     * channel lites and ap lites are each also written to the store.
     */
    private void updateDeviceLite(DHDevice device) {
        DHDeviceLite dhDeviceLite;
        BaseDeviceLite baseDeviceLite = findDeviceInGroupCache(DeviceLoginHelper.INVALID_ID, device.getDeviceId());
        if (baseDeviceLite == null || !(baseDeviceLite instanceof DHDeviceLite)) {
            dhDeviceLite = new DHDeviceLite();
            this.liteCache.addDeviceLite(DeviceLoginHelper.INVALID_ID, dhDeviceLite);
        } else {
            dhDeviceLite = (DHDeviceLite) baseDeviceLite;
        }
        if (device != null) {
            copyDeviceFields(dhDeviceLite, device);
            fillChannelLites(dhDeviceLite, device);
            fillApLites(dhDeviceLite, device);
        }
    }

    /**
     * Copies the name, id, catalog, model, model name and channel count to the lite, then persists
     * the lite with saveDeviceLite.
     */
    private void copyDeviceFields(DHDeviceLite lite, DHDevice device) {
        lite.setDeviceName(device.getName());
        lite.setDeviceId(device.getDeviceId());
        lite.setCatalog(device.getCatalog());
        lite.setDeviceModelName(device.getDeviceModelName());
        lite.setDeviceModel(device.getDeviceModel());
        lite.setChannelNum(device.getChannelNum());
        this.groupDeviceCache.saveDeviceLite(lite);
    }

    /**
     * Clears and refills the lite's own channel list rather than replacing it, so every holder of
     * that list, including liteCache, sees the new channels. This in-place refill is the reason
     * saveLiteDevices gives its worker separate copies.
     */
    private void fillChannelLites(DHDeviceLite lite, DHDevice device) {
        List<DHChannelLite> channelLites = toChannelLites(device);
        List<DHChannelLite> channels = lite.getChannelLites();
        channels.clear();
        channels.addAll(channelLites);
        this.channelCache.saveChannelLites(channelLites);
    }

    /**
     * The same in-place refill for the lite's ap list; the new ap lites are also saved to apCache.
     */
    private void fillApLites(DHDeviceLite lite, DHDevice device) {
        List<DHApLite> apLites = toApLites(device);
        List<DHApLite> aps = lite.getApLites();
        aps.clear();
        aps.addAll(apLites);
        this.apCache.saveApLites(apLites);
    }

    /**
     * A device with a null ap list yields an empty list, so fillApLites then leaves the lite with
     * no aps.
     */
    private List<DHApLite> toApLites(DHDevice device) {
        List<DHAp> aps = device.getAps();
        List<DHApLite> list = new ArrayList<>();
        if (aps != null) {
            for (DHAp ap : aps) {
                DHApLite lite = new DHApLite();
                lite.setApName(ap.getApName());
                lite.setApId(ap.getApId());
                lite.setDeviceId(ap.getDeviceId());
                list.add(lite);
            }
        }
        return list;
    }

    /**
     * A device with a null channel list yields an empty list; each lite keeps only the name, the
     * channel id and the device id.
     */
    private List<DHChannelLite> toChannelLites(DHDevice device) {
        List<DHChannel> channels = device.getChannels();
        List<DHChannelLite> list = new ArrayList<>();
        if (channels != null) {
            for (DHChannel channel : channels) {
                DHChannelLite lite = new DHChannelLite();
                lite.setChannelName(channel.getChannelName());
                lite.setChannelId(channel.getChannelId());
                lite.setDeviceId(channel.getDeviceId());
                list.add(lite);
            }
        }
        return list;
    }

    /**
     * One clone is shared by deviceCache, DeviceLoginHelper and the store write, so the caller's
     * object is never what the caches hold.
     */
    private void saveDeviceCopy(DHDevice device) {
        DHDevice clone = device.clone();
        this.deviceCache.addDevice(clone);
        List<DHDevice> cloneDevices = new ArrayList<>();
        cloneDevices.add(clone);
        DeviceLoginHelper.addDevices(cloneDevices);
        refreshDevice(clone);
    }

    /**
     * If the device is already stored, its stored channels and aps are deleted first, so channels
     * or aps that the new device no longer has do not linger. Then the device and its net channels
     * and aps are saved. For devices with the "TCM" ability, the password is passed through
     * SecureStringUtils.convert with the device id and saved as the device password.
     */
    private void refreshDevice(final DHDevice device) {
        removeStaleLinks(device, this.groupDeviceCache.getDevice(device.getDeviceId()));
        this.groupDeviceCache.saveDevice(device);
        this.channelCache.saveNetChannels(device.getNetChannels());
        this.apCache.saveNetAps(device.getNetAps());
        if (device.hasAbility("TCM")) {
            setDevicePassword(device.getDeviceId(), SecureStringUtils.convert(device.getDevicePassword(), device.getDeviceId()));
        }
    }

    /**
     * Deletes nothing when cacheDevice is null, which is the case for a device that has not been
     * stored yet.
     */
    private void removeStaleLinks(DHDevice device, DHDevice cacheDevice) {
        if (cacheDevice != null) {
            this.channelCache.deleteChannels(device.getDeviceId());
            this.apCache.deleteAps(device.getDeviceId());
        }
    }

    /**
     * false empties only the three in-memory layers, so later reads refill them from the store.
     * true also clears the stored device, channel and ap layers.
     */
    public void clearCaches(boolean isClearAll) {
        this.deviceCache.clear();
        this.liteCache.clear();
        this.groupDeviceIdCache.clear();
        if (isClearAll) {
            this.groupDeviceCache.clear();
            this.channelCache.clear();
            this.apCache.clear();
        }
    }

    /**
     * Unlike getDeviceList, this returns the devices in loaded order, without the stored-order
     * reordering.
     */
    @Override
    public List<DHDevice> getDevices() {
        return loadGroupDevices(DeviceLoginHelper.INVALID_ID);
    }

    /**
     * The devices named by the group's cached id list are built first. If that yields none, the
     * first page of lites (at most MIN_CACHE_SIZE entries) is built, and their ids become the
     * group's id list, so the next call takes the first path. For example, were MIN_CACHE_SIZE 10,
     * a group of 25 lites with no id list returns the first 10 and stores those 10 ids. The result
     * is cloned again, so callers can edit it freely.
     */
    private List<DHDevice> loadGroupDevices(long groupId) {
        List<DHDevice> nextPageDevices = new ArrayList<>();
        nextPageDevices.addAll(getCachedDevices(groupId));
        if (nextPageDevices.isEmpty()) {
            List<BaseDeviceLite> requestParams = listDevices(groupId, true);
            // Logs the page of lites and the built devices under the same log tag as the deletions
            // in saveLiteDevices.
            LogUtils.log("28140", "requestParams : " + requestParams);
            List<DHDevice> builtDevices = buildDevices(requestParams);
            LogUtils.log("28140", "nextPageDevices : " + builtDevices);
            nextPageDevices.addAll(builtDevices);
            if (!nextPageDevices.isEmpty()) {
                List<String> deviceIds = toDeviceIds(nextPageDevices);
                this.groupDeviceIdCache.put(Long.valueOf(groupId), deviceIds);
            }
        }
        return cloneDevices(nextPageDevices);
    }

    /**
     * Null devices and devices with null ids are skipped, so the id list can be shorter than the
     * device list.
     */
    private List<String> toDeviceIds(List<DHDevice> nextPageDevices) {
        List<String> deviceIds = new ArrayList<>();
        for (DHDevice device : nextPageDevices) {
            if (!(device == null || device.getDeviceId() == null)) {
                deviceIds.add(device.getDeviceId());
            }
        }
        return deviceIds;
    }

    /**
     * Returns an empty list when the group has no id list. Devices come out in lite order, not in
     * id-list order, because filterLitesByIds walks the lites.
     */
    private List<DHDevice> getCachedDevices(long groupId) {
        List<DHDevice> workingDevices = new ArrayList<>();
        List<String> workingIds = this.groupDeviceIdCache.getDeviceIds(groupId);
        if (workingIds != null && !workingIds.isEmpty()) {
            workingDevices.addAll(toDevices(filterLitesByIds(groupId, workingIds)));
        }
        return workingDevices;
    }

    /**
     * Keeps the lites whose id is in workingIds; null lites are skipped. The contains test is a
     * linear search per lite.
     */
    private List<BaseDeviceLite> filterLitesByIds(long groupId, List<String> workingIds) {
        List<BaseDeviceLite> devices = getGroupLites(groupId);
        List<BaseDeviceLite> filtered = new ArrayList<>();
        if (!(workingIds == null || workingIds.isEmpty() || devices == null)) {
            for (BaseDeviceLite device : devices) {
                if (device != null && workingIds.contains(device.getDeviceId())) {
                    filtered.add(device);
                }
            }
        }
        return filtered;
    }

    /**
     * Built from clones made by getBaseDevicesByGroup, so the returned lites can be edited without
     * touching the cache; DHGroupDeviceLite entries are left out.
     */
    @Override
    public List<DHDeviceLite> getDeviceLites() {
        List<BaseDeviceLite> devices = getBaseDevicesByGroup(DeviceLoginHelper.INVALID_ID);
        List<DHDeviceLite> fullLites = new ArrayList<>();
        for (BaseDeviceLite device : devices) {
            if (device instanceof DHDeviceLite) {
                fullLites.add((DHDeviceLite) device);
            }
        }
        return fullLites;
    }

    /**
     * Each lite is cloned, so callers cannot change the entries that liteCache holds.
     */
    @Override
    public List<BaseDeviceLite> getBaseDevicesByGroup(long groupId) {
        List<BaseDeviceLite> cloneDevices = new ArrayList<>();
        for (BaseDeviceLite lite : getGroupLites(groupId)) {
            cloneDevices.add(lite.clone());
        }
        return cloneDevices;
    }

    /**
     * liteCache is read first. Only when it has nothing for the group is the stored group list
     * loaded and passed to liteCache.put, so later calls stay in memory. The returned list is new,
     * but its elements are the cached objects themselves, which is why public getters clone them.
     */
    private List<BaseDeviceLite> getGroupLites(long groupId) {
        List<BaseDeviceLite> devices = new ArrayList<>();
        List<BaseDeviceLite> temp = this.liteCache.getGroupDevices(groupId);
        if (temp != null) {
            devices.addAll(temp);
        }
        if (devices.isEmpty()) {
            devices.addAll(this.groupDeviceCache.getGroupDevices(groupId));
            if (!devices.isEmpty()) {
                this.liteCache.put(Long.valueOf(groupId), devices);
            }
        }
        return devices;
    }

    /**
     * Only the INVALID_ID list is searched, and the result is cloned. null is returned both when
     * the id is missing and when the entry is a group lite.
     */
    @Override
    public DHDeviceLite getDeviceLite(String deviceId) {
        BaseDeviceLite lite = findDeviceInGroupCache(DeviceLoginHelper.INVALID_ID, deviceId);
        if (lite == null || !(lite instanceof DHDeviceLite)) {
            return null;
        }
        return (DHDeviceLite) lite.clone();
    }

    /**
     * Reads only liteCache, with no fallback to the store, so it finds nothing for a group whose
     * lites have not been loaded into memory.
     */
    private BaseDeviceLite findDeviceInGroupCache(long groupId, String deviceId) {
        return this.liteCache.getDevice(groupId, deviceId);
    }

    /**
     * Lites whose device cannot be found in either layer are dropped, so the result can be shorter
     * than the input.
     */
    private List<DHDevice> toDevices(List<BaseDeviceLite> filtered) {
        List<DHDevice> temp = new ArrayList<>();
        if (filtered != null) {
            for (BaseDeviceLite lite : filtered) {
                DHDevice device = buildDevice(lite);
                if (device != null) {
                    temp.add(device);
                }
            }
        }
        return temp;
    }

    // Copy of the device that keeps only the channels and aps listed in the lite
    private DHDevice buildDevice(BaseDeviceLite lite) {
        if (lite != null) {
            // deviceCache is tried first and the store second; a device found in the store is put
            // into deviceCache so the next lookup stays in memory.
            DHDevice device = getCachedDevice(lite.getDeviceId());
            if (device == null) {
                device = this.groupDeviceCache.getDevice(lite.getDeviceId());
            }
            if (device != null) {
                this.deviceCache.addDevice(device);
                DHDevice clone = device.clone();
                // Only the clone is trimmed, and the cached device keeps every channel and ap. For
                // example, a device with channels 0, 1 and 2 and a lite listing [0, 2] yields a
                // clone with channels 0 and 2.
                List<String> channelIds = lite.getChannelIdList();
                List<DHChannel> channels = clone.getChannels();
                if (channels != null) {
                    List<DHChannel> removedChannels = new ArrayList<>();
                    for (DHChannel channel : channels) {
                        if (channel != null && !channelIds.contains(channel.getChannelId())) {
                            removedChannels.add(channel);
                        }
                    }
                    channels.removeAll(removedChannels);
                }
                List<String> apIds = lite.getApIdList();
                List<DHAp> aps = clone.getAps();
                if (aps != null) {
                    List<DHAp> removedAps = new ArrayList<>();
                    for (DHAp ap : aps) {
                        if (ap != null && !apIds.contains(ap.getApId())) {
                            removedAps.add(ap);
                        }
                    }
                    aps.removeAll(removedAps);
                }
                return clone;
            }
        }
        return null;
    }

    /**
     * Clones each device, so edits to the returned list never reach deviceCache.
     */
    private List<DHDevice> cloneDevices(List<DHDevice> nextPageDevices) {
        List<DHDevice> cloneDevices = new ArrayList<>();
        for (DHDevice device : nextPageDevices) {
            cloneDevices.add(device.clone());
        }
        return cloneDevices;
    }

    /**
     * Lites whose device is in neither layer are skipped, so the page can hold fewer devices than
     * lites.
     */
    private List<DHDevice> buildDevices(List<BaseDeviceLite> baseDevices) {
        List<DHDevice> nextPageDevices = new ArrayList<>();
        for (BaseDeviceLite lite : baseDevices) {
            DHDevice device = buildDevice(lite);
            if (device != null) {
                nextPageDevices.add(device);
            }
        }
        return nextPageDevices;
    }

    /**
     * Returns the slice of the group's lites from pageOffset up to pageOffset plus MIN_CACHE_SIZE,
     * cut off at the end of the list. Were MIN_CACHE_SIZE 10, a refresh of a group of 25 lites
     * returns entries 0 to 9. A later non-refresh call with 10 devices already cached returns
     * entries 10 to 19, and an offset past the end returns an empty list.
     */
    @Override
    public List<BaseDeviceLite> listDevices(long groupId, boolean isRefresh) {
        List<BaseDeviceLite> groupDevices = new ArrayList<>();
        // The offset comes from getPageOffset, either 0 or the number of devices already built for
        // the group.
        int pageOffset = (int) getPageOffset(groupId, isRefresh);
        List<BaseDeviceLite> allDevices = getBaseDevicesByGroup(groupId);
        for (int i = pageOffset; i < DeviceLoginHelper.MIN_CACHE_SIZE + pageOffset; i++) {
            if (i < allDevices.size()) {
                groupDevices.add(allDevices.get(i));
            }
        }
        return groupDevices;
    }

    /**
     * A refresh always starts at 0. Otherwise the offset is the number of devices that
     * getCachedDevices can build for the group, which is also 0 when none are cached.
     */
    private long getPageOffset(long groupId, boolean isRefresh) {
        if (isRefresh) {
            return 0;
        }
        List<DHDevice> cacheItems = getCachedDevices(groupId);
        if (cacheItems.size() == 0) {
            return 0;
        }
        return (long) cacheItems.size();
    }

    /**
     * Tries deviceCache first and the store second, puts a device found in the store into
     * deviceCache, and returns a clone. null means neither layer knows the id.
     */
    @Override
    public DHDevice getDevice(String deviceId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null) {
            device = this.groupDeviceCache.getDevice(deviceId);
        }
        if (device != null) {
            this.deviceCache.addDevice(device);
            return device.clone();
        }
        return null;
    }

    /**
     * A null or empty id returns null without consulting deviceCache.
     */
    private DHDevice getCachedDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return this.deviceCache.getDevice(deviceId);
    }

    /**
     * Looks only in liteCache for the group. buildDevice already returns a trimmed copy, which is
     * cloned once more before it is returned.
     */
    private DHDevice getGroupDevice(long groupId, String deviceId) {
        DHDevice device;
        BaseDeviceLite lite = findDeviceInGroupCache(groupId, deviceId);
        if (lite == null || (device = buildDevice(lite)) == null) {
            return null;
        }
        return device.clone();
    }

    /**
     * Removes the device from the lite, device and id layers in memory and from the stored device
     * rows. It deletes the latest messages of both the channel and the ap type for the device and
     * posts an AlarmEvent. Channel and ap rows in channelCache and apCache are left alone, so
     * callers pair this with removeChannels or removeDeviceAps.
     */
    private void removeDeviceData(String deviceId) {
        this.liteCache.removeDevice(deviceId);
        this.deviceCache.remove(deviceId);
        this.groupDeviceIdCache.removeDevice(deviceId);
        this.groupDeviceCache.deleteDevice(deviceId);
        ProviderLocator.getMessageProvider().deleteLatestMessages(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), deviceId);
        ProviderLocator.getMessageProvider().deleteLatestMessages(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId);
        EventBus.getDefault().post(new AlarmEvent("event_message_device_deleted"));
    }

    /**
     * A null channel id takes the path in deleteDevice that removes all channels and the whole
     * device.
     */
    @Override
    public void removeDevice(String deviceId) {
        deleteDevice(deviceId, null);
    }

    /**
     * An empty channel id removes all channels and all device data. Otherwise only that channel
     * is deleted. The device data goes too when the device is not an IPC or has at most one
     * channel, and also has no aps.
     */
    public void deleteDevice(String deviceId, String channelId) {
        // The device and its channels are read before anything is deleted, so the snapshot and
        // thumbnail cleanup below still knows the channel ids once the caches no longer have them.
        DHDevice device = getDevice(deviceId);
        List<DHChannel> oldChannels = getChannels(deviceId);
        boolean isIPC = DeviceUtils.isIpc(device);
        // A missing device or a null list counts as 0. For example, an IPC with three channels and
        // no aps, asked to delete channel "1", loses only that channel. A non-IPC device with no
        // aps loses the channel and the whole device.
        int oldChannelNum = device != null ? device.getChannels() != null ? device.getChannels().size() : 0 : 0;
        int oldApNum = device != null ? device.getAps() != null ? device.getAps().size() : 0 : 0;
        if (TextUtils.isEmpty(channelId)) {
            removeChannels(deviceId);
            removeDeviceData(deviceId);
        } else if ((!isIPC || oldChannelNum <= 1) && oldApNum <= 0) {
            removeChannel(deviceId, channelId);
            removeDeviceData(deviceId);
        } else {
            removeChannel(deviceId, channelId);
        }
        // The delete notifier is called only after all cache layers are updated.
        ProviderLocator.getDeleteNotifier().onDeviceDeleted(deviceId, channelId);
        if (oldChannels != null && !oldChannels.isEmpty()) {
            for (DHChannel channel : oldChannels) {
                int channelIndex;
                try {
                    // Snapshot paths are looked up by a numeric channel index, so a channel whose
                    // id is not a number is skipped entirely, thumbnail cache included.
                    channelIndex = Integer.valueOf(channel.getChannelId());
                } catch (NumberFormatException e) {
                    continue;
                }
                String picPath = ProviderLocator.getSnapshotProvider().getSnapshotPath(deviceId, channelIndex);
                if (!TextUtils.isEmpty(picPath)) {
                    FileUtils.deleteFile(picPath);
                }
                // The thumbnail URL is the key of both the memory and the disk image cache, so
                // removing it from both makes the next load fetch a fresh image.
                String cacheUrl = ProviderLocator.getThumbnailProvider().getThumbnailUrl(deviceId, channel.getChannelId());
                MemoryCacheUtils.removeFromCache(cacheUrl, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(cacheUrl, ImageLoader.getInstance().getDiskCache());
            }
        }
    }

    /**
     * Devices of the ARC catalog lose their channel rows only when they report exactly one
     * channel, and always lose their device data and every ap. Any other device loses its device
     * data and all its channels. The device must exist, since its catalog is read without a null
     * check.
     */
    @Override
    public void clearDevice(String deviceId) {
        DHDevice device = getDevice(deviceId);
        getChannels(deviceId);
        if (DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(device.getCatalog())) {
            if (device.getChannelNum() == 1) {
                removeChannels(deviceId);
            }
            removeDeviceData(deviceId);
            removeDeviceAps(deviceId);
            return;
        }
        removeDeviceData(deviceId);
        removeChannels(deviceId);
    }

    /**
     * The ap is always deleted. The device data goes too only when the device has no channels and
     * at most one ap, counted before the deletion. For example, 0 channels and 1 ap removes the
     * device, while 1 channel and 1 ap keeps it.
     */
    @Override
    public void deleteDeviceField(String deviceId, String apId) {
        DHDevice dhDevice = getDevice(deviceId);
        int oldApNum = dhDevice != null ? dhDevice.getAps() != null ? dhDevice.getAps().size() : 0 : 0;
        int oldChannelNum = dhDevice != null ? dhDevice.getChannels() != null ? dhDevice.getChannels().size() : 0 : 0;
        if (oldChannelNum >= 1 || oldApNum > 1) {
            deleteAp(deviceId, apId);
        } else {
            deleteAp(deviceId, apId);
            removeDeviceData(deviceId);
        }
    }

    /**
     * Listeners read the affected device from the bundle key "device_id".
     */
    private void postDeviceEvent(String action, String deviceId) {
        DeviceEvent event = new DeviceEvent(action);
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        event.setBundle(args);
        EventBus.getDefault().post(event);
    }

    /**
     * Removes the channel with the given number from every layer; no status value is written.
     */
    @Override
    public void updateDeviceStatus(String deviceId, int channelId) {
        removeChannel(deviceId, String.valueOf(channelId));
    }

    /**
     * The cached DHDevice is patched directly rather than replaced, so the next getDevice clone
     * carries the new password. No event is posted.
     */
    @Override
    public void updateDevicePassword(String deviceId, String password) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setDevicePassword(password);
        }
        this.groupDeviceCache.updatePassword(deviceId, password);
    }

    /**
     * Like the device setters that follow, this patches the cached object when there is one,
     * always writes the store, and then posts a change event so listeners reload.
     */
    @Override
    public void setDeviceStatus(String deviceId, String status) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setStatus(status);
        }
        this.groupDeviceCache.updateStatus(deviceId, status);
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    @Override
    public void setSdcardStatus(String deviceId, String sdcardStatus) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setSdcardStatus(sdcardStatus);
        }
        this.groupDeviceCache.updateSdcardStatus(deviceId, sdcardStatus);
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * The four battery values are written together to both layers; type becomes the electric type.
     */
    @Override
    public void setBatteryInfo(String deviceId, String type, String electric, String alkalineBattery, String litium) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setElectric(electric);
            device.setElectricType(type);
            device.setAlkElec(alkalineBattery);
            device.setLitElec(litium);
        }
        this.groupDeviceCache.updateElectric(deviceId, type, electric, alkalineBattery, litium);
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * linkEnable, ssid and intensity are kept as the strings given, both in the cache and in the
     * store.
     */
    @Override
    public void updateWifi(String deviceId, String linkEnable, String ssid, String intensity) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setWifiLinkEnable(linkEnable);
            device.setWifiSsId(ssid);
            device.setWifiIntensity(intensity);
        }
        this.groupDeviceCache.updateWifi(deviceId, linkEnable, ssid, intensity);
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    @Override
    public void updateNetworkSignal(String deviceId, DHNetworkSignal signal) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setNetworkSignal(signal);
        }
        this.groupDeviceCache.updateNetworkSignal(deviceId, signal);
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    @Override
    public void updateDoorLockState(String deviceId, DHDoorLockState lockState) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setLockState(lockState);
        }
        this.groupDeviceCache.updateLockState(deviceId, lockState);
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    @Override
    public List<DHDevice> getDevicesByType(String catalog) {
        return this.groupDeviceCache.getDevicesByType(catalog);
    }

    /**
     * The name is written to the cached device, to the INVALID_ID lite (whose change is also
     * persisted with updateDeviceLite) and to the stored device, so both full and lite reads show
     * it. No event is posted.
     */
    @Override
    public void renameDevice(String deviceId, String newName) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setName(newName);
        }
        BaseDeviceLite dbDevice = findDeviceInGroupCache(DeviceLoginHelper.INVALID_ID, deviceId);
        if (dbDevice != null && (dbDevice instanceof DHDeviceLite)) {
            DHDeviceLite dhDeviceLite = (DHDeviceLite) dbDevice;
            dhDeviceLite.setDeviceName(newName);
            this.groupDeviceCache.updateDeviceLite(dhDeviceLite);
        }
        this.groupDeviceCache.updateName(deviceId, newName);
    }

    /**
     * Like the password setter, this posts no event.
     */
    @Override
    public void setEncryptMode(String deviceId, String state) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setEncryptMode(state);
        }
        this.groupDeviceCache.updateEncryptMode(deviceId, state);
    }

    @Override
    public void setDeviceCanBeUpgrade(String deviceId, boolean canbeUpgrade, String newVersion) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setCanBeUpgrade(canbeUpgrade);
            device.setVersion(newVersion);
        }
        this.groupDeviceCache.updateUpgradeInfo(deviceId, canbeUpgrade, newVersion);
    }

    /**
     * Besides clearing the upgrade flag, the cached device is set to status "online"; the store
     * side is left to finishUpgrade.
     */
    @Override
    public void markUpgradeSuccess(String deviceId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setCanBeUpgrade(false);
            device.setStatus("online");
        }
        this.groupDeviceCache.finishUpgrade(deviceId);
    }

    @Override
    public void updateSceneMode(String deviceId, String state) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setSceneMode(state);
        }
        this.groupDeviceCache.updateSceneMode(deviceId, state);
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    @Override
    public void updateShareState(String deviceId, String state) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setShareToOthers(state);
        }
        this.groupDeviceCache.updateShareToOthers(deviceId, state);
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * Drops every channel of the device from channelCache and the store, then copies the stored,
     * now empty, channel lists back onto the in-memory lites and device.
     */
    public void removeChannels(String deviceId) {
        this.channelCache.deleteDevice(deviceId);
        this.groupDeviceCache.deleteChannels(deviceId);
        removeChannelsFromLites(deviceId);
    }

    /**
     * Deletes the one channel from both channel layers and then resyncs the in-memory copies from
     * the store, so the order matters. Afterwards the latest message of that channel is deleted
     * and an AlarmEvent is posted.
     */
    @Override
    public void removeChannel(String deviceId, String channelId) {
        this.channelCache.deleteChannel(deviceId, channelId);
        this.groupDeviceCache.deleteChannel(deviceId, channelId);
        removeChannelsFromLites(deviceId);
        ProviderLocator.getMessageProvider().deleteLatestMessage(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), deviceId, channelId);
        EventBus.getDefault().post(new AlarmEvent("event_message_device_deleted"));
    }

    // Brings the channel lists of the cached lites and the cached device in line with the stored ones
    private void removeChannelsFromLites(String deviceId) {
        Set<Map.Entry<Long, List<BaseDeviceLite>>> entries = this.liteCache.getCache().entrySet();
        if (entries != null) {
            for (Map.Entry<Long, List<BaseDeviceLite>> entry : entries) {
                if (entry != null) {
                    long groupId = entry.getKey().longValue();
                    // The device may sit in several group lists. A DHDeviceLite takes the stored
                    // lite's channel lites, and a DHGroupDeviceLite takes the stored group entry's
                    // channel ids joined into one comma string. Entries with no stored counterpart
                    // are left as they are.
                    BaseDeviceLite device = this.liteCache.findDevice(groupId, deviceId);
                    if (device != null && (device instanceof DHDeviceLite)) {
                        DHDeviceLite lite = (DHDeviceLite) device;
                        DHDeviceLite dbLite = this.groupDeviceCache.getDeviceLite(deviceId);
                        if (!(lite == null || dbLite == null)) {
                            lite.setNetChannelLites(dbLite.getChannelLites());
                        }
                    } else if (device != null && (device instanceof DHGroupDeviceLite)) {
                        DHGroupDeviceLite groupLite = (DHGroupDeviceLite) device;
                        BaseDeviceLite dbGroupLite = this.groupDeviceCache.getGroupDevice(groupId, deviceId);
                        if (!(groupLite == null || dbGroupLite == null)) {
                            groupLite.setChannelIds(DeviceLoginHelper.joinWithComma(dbGroupLite.getChannelIdList()));
                        }
                    }
                }
            }
        }
        // The cached full device takes the stored device's channel list, which keeps getChannels
        // and findChannel in step with the store.
        DHDevice cacheDevice = getCachedDevice(deviceId);
        DHDevice dbDevice = this.groupDeviceCache.getDevice(deviceId);
        if (!(cacheDevice == null || dbDevice == null)) {
            cacheDevice.setNetChannels(dbDevice.getChannels());
        }
    }

    /**
     * Channels of the cached device are cloned one by one. When the device is not in memory, or
     * its channel list is null, the list comes from channelCache instead.
     */
    @Override
    public List<DHChannel> getChannels(String deviceId) {
        List<DHChannel> channels = getDeviceChannels(deviceId);
        if (channels != null) {
            channels = cloneChannels(channels);
        }
        return channels == null ? this.channelCache.getChannels(deviceId) : channels;
    }

    /**
     * Returns the live list of the cached device, not a copy, so callers such as saveElectricInfo
     * patch deviceCache through it.
     */
    private List<DHChannel> getDeviceChannels(String deviceId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null || device.getChannels() == null) {
            return null;
        }
        return device.getChannels();
    }

    private List<DHChannel> cloneChannels(List<DHChannel> channels) {
        List<DHChannel> chs = new ArrayList<>();
        for (DHChannel channel : channels) {
            chs.add((DHChannel) channel.clone());
        }
        return chs;
    }

    /**
     * Matches ids without regard to case and returns the live cached channel, which lets the
     * setters below patch it in place.
     */
    private DHChannel findChannel(String deviceId, String channelId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null || device.getChannels() == null) {
            return null;
        }
        for (DHChannel channel : device.getChannels()) {
            if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The clone is what gets its picture URL changed. For a channel whose pic type is auto, the
     * URL is replaced by the thumbnail provider's URL, and the cached channel keeps its stored
     * URL.
     */
    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel == null) {
            channel = this.channelCache.getChannel(deviceId, channelId);
        }
        if (channel != null) {
            channel = (DHChannel) channel.clone();
        }
        if (channel == null) {
            return null;
        }
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
            channel.setPicUrl(ProviderLocator.getThumbnailProvider().getThumbnailUrl(channel.getDeviceId(), channel.getChannelId()));
        }
        return channel;
    }

    /**
     * Like the other channel setters, this writes channelCache first and then patches the live
     * channel in deviceCache when the device is loaded.
     */
    @Override
    public void updateCameraStatus(String deviceId, String channelId, String state) {
        this.channelCache.updateCameraStatus(deviceId, channelId, state);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setCameraStatus(state);
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    @Override
    public void updateChannelCover(String deviceId, String channelId, String picType, String picUrl) {
        this.channelCache.updateCover(deviceId, channelId, picType, picUrl);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setPicType(picType);
            cacheDevice.setPicUrl(picUrl);
        }
    }

    /**
     * Besides the channel itself, the matching channel lite in the INVALID_ID lite is renamed and
     * saved. Here ids are compared with case, while findChannel ignores case, and only the first
     * matching lite is changed.
     */
    @Override
    public void updateChannelName(String deviceId, String channelId, String channelName) {
        this.channelCache.updateChannelName(deviceId, channelId, channelName);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setChannelName(channelName);
        }
        BaseDeviceLite dbDevice = findDeviceInGroupCache(DeviceLoginHelper.INVALID_ID, deviceId);
        if (dbDevice != null && (dbDevice instanceof DHDeviceLite)) {
            List<DHChannelLite> lites = ((DHDeviceLite) dbDevice).getChannelLites();
            int i = 0;
            while (true) {
                if (i >= lites.size()) {
                    break;
                } else if (lites.get(i) == null || channelId == null || !channelId.equals(lites.get(i).getChannelId())) {
                    i++;
                } else {
                    lites.get(i).setChannelName(channelName);
                    this.channelCache.updateChannelLite(lites.get(i));
                    break;
                }
            }
        }
    }

    /**
     * The four battery values are written to channelCache and to the live cached channel; the
     * device's own battery fields stay as they are.
     */
    @Override
    public void updateChannelElectric(String deviceId, String channelId, String type, String electric, String alkalineBattery, String litium) {
        this.channelCache.updateElectric(deviceId, channelId, type, electric, alkalineBattery, litium);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setElectricType(type);
            cacheDevice.setElectric(electric);
            cacheDevice.setAlkElec(alkalineBattery);
            cacheDevice.setLitElec(litium);
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * Each info is matched to channels by its numeric channel id turned into a string and compared
     * without regard to case; for example channel id 2 matches channel "2". A null list or an
     * unloaded device leaves memory untouched, while the store write and the event still happen.
     */
    @Override
    public void saveElectricInfo(String deviceId, List<DeviceEletricInfo> electricInfos) {
        this.channelCache.updateElectrics(deviceId, electricInfos);
        List<DHChannel> channels = getDeviceChannels(deviceId);
        if (electricInfos != null && channels != null) {
            for (DeviceEletricInfo electricInfo : electricInfos) {
                if (electricInfo != null) {
                    for (DHChannel channel : channels) {
                        if (channel != null && channel.getChannelId().equalsIgnoreCase(String.valueOf(electricInfo.getChannelId()))) {
                            channel.setElectricType(electricInfo.getType());
                            channel.setElectric(electricInfo.getElectric());
                            channel.setAlkElec(electricInfo.getAlkElec());
                            channel.setLitElec(electricInfo.getLitElec());
                        }
                    }
                }
            }
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * Mirrors updateWifi at channel level: channelCache is written, then the live channel is
     * patched when the device is in memory.
     */
    @Override
    public void updateChannelWifi(String deviceId, String channelId, String linkEnable, String ssid, String intensity) {
        this.channelCache.updateWifi(deviceId, channelId, linkEnable, ssid, intensity);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setWifiLinkEnable(linkEnable);
            cacheDevice.setWifiSsId(ssid);
            cacheDevice.setWifiIntensity(intensity);
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * The link flag becomes "exist" or "noExist" and the intensity is turned into a string before
     * the live channels are patched; matching works as in saveElectricInfo.
     */
    @Override
    public void saveWifiStates(String deviceId, List<WifiStateInfo> wifiStateInfos) {
        this.channelCache.updateWifiStates(deviceId, wifiStateInfos);
        List<DHChannel> channels = getDeviceChannels(deviceId);
        if (wifiStateInfos != null && channels != null) {
            for (WifiStateInfo wifiStateInfo : wifiStateInfos) {
                if (wifiStateInfo != null) {
                    for (DHChannel channel : channels) {
                        if (channel != null && channel.getChannelId().equalsIgnoreCase(String.valueOf(wifiStateInfo.getChannelId()))) {
                            channel.setWifiLinkEnable(wifiStateInfo.isLinkEnable() ? "exist" : "noExist");
                            channel.setWifiSsId(wifiStateInfo.getSSID());
                            channel.setWifiIntensity(String.valueOf(wifiStateInfo.getIntensity()));
                        }
                    }
                }
            }
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    @Override
    public void setChannelStatus(String deviceId, String channelId, String status) {
        this.channelCache.updateStatus(deviceId, channelId, status);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setStatus(status);
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * Every channel of the device takes the same status in channelCache and in memory; unlike
     * setChannelStatus, no event is posted.
     */
    @Override
    public void setChannelsStatus(String deviceId, String status) {
        this.channelCache.updateAllStatus(deviceId, status);
        List<DHChannel> channels = getDeviceChannels(deviceId);
        if (channels != null) {
            for (DHChannel channel : channels) {
                if (channel != null) {
                    channel.setStatus(status);
                }
            }
        }
    }

    @Override
    public void setShareToOthers(String deviceId, String channelId, String state) {
        this.channelCache.updateShareToOthers(deviceId, channelId, state);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setShareToOthers(state);
        }
    }

    @Override
    public void setChannelRemindStatus(String deviceId, String channelId, String state) {
        this.channelCache.updateRemindStatus(deviceId, channelId, state);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setRemindStatus(state);
        }
    }

    /**
     * status and time are written to channelCache and to the live channel's storage strategy
     * fields, then a change event is posted.
     */
    @Override
    public void saveStorageStrategy(String deviceId, String channelId, String status, String time) {
        this.channelCache.updateStorageStrategy(deviceId, channelId, status, time);
        DHChannel cacheDevice = findChannel(deviceId, channelId);
        if (cacheDevice != null) {
            cacheDevice.setStorageStrategyExpireTime(time);
            cacheDevice.setStorageStrategyStatus(status);
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * The ap is stored first. When the device is in memory, the ap is given a clone of it. When
     * the device is both in memory and stored, the ap is appended to the stored device's ap list
     * and that list becomes the cached device's ap list. A null ap does nothing.
     */
    @Override
    public void saveAp(DHAp ap) {
        if (ap != null) {
            this.apCache.saveAp(ap);
            String deviceId = ap.getDeviceId();
            DHDevice cacheDevice = getCachedDevice(deviceId);
            if (cacheDevice != null) {
                ap.setDhDevice(cacheDevice.clone());
            }
            DHDevice dbDevice = this.groupDeviceCache.getDevice(deviceId);
            if (!(cacheDevice == null || dbDevice == null)) {
                List<DHAp> aps = dbDevice.getAps();
                aps.add(ap);
                cacheDevice.setNetAps(aps);
            }
        }
    }

    /**
     * Deletes every ap of the device from apCache and the store, then copies the stored ap lists
     * back onto the in-memory lites and device.
     */
    public void removeDeviceAps(String deviceId) {
        this.apCache.deleteDevice(deviceId);
        this.groupDeviceCache.deleteAps(deviceId);
        syncNetAps(deviceId);
    }

    /**
     * The second argument is the ap id passed in by deleteAp; one ap is removed from both layers
     * before the resync.
     */
    private void updateApCache(String deviceId, String ssid) {
        this.apCache.deleteAp(deviceId, ssid);
        this.groupDeviceCache.deleteAp(deviceId, ssid);
        syncNetAps(deviceId);
    }

    // Brings the ap lists of the cached lites and the cached device in line with the stored ones
    private void syncNetAps(String deviceId) {
        Set<Map.Entry<Long, List<BaseDeviceLite>>> entries = this.liteCache.getCache().entrySet();
        if (entries != null) {
            for (Map.Entry<Long, List<BaseDeviceLite>> entry : entries) {
                if (entry != null) {
                    long groupId = entry.getKey().longValue();
                    // As in removeChannelsFromLites, full lites take the stored ap lites, and
                    // group lites take the stored ap ids joined with commas.
                    BaseDeviceLite device = this.liteCache.findDevice(groupId, deviceId);
                    if (device != null && (device instanceof DHDeviceLite)) {
                        DHDeviceLite lite = (DHDeviceLite) device;
                        DHDeviceLite dbLite = this.groupDeviceCache.getDeviceLite(deviceId);
                        if (!(lite == null || dbLite == null)) {
                            lite.setNetApLites(dbLite.getApLites());
                        }
                    } else if (device != null && (device instanceof DHGroupDeviceLite)) {
                        DHGroupDeviceLite groupLite = (DHGroupDeviceLite) device;
                        BaseDeviceLite dbGroupLite = this.groupDeviceCache.getGroupDevice(groupId, deviceId);
                        if (!(groupLite == null || dbGroupLite == null)) {
                            groupLite.setApIds(DeviceLoginHelper.joinWithComma(dbGroupLite.getApIdList()));
                        }
                    }
                }
            }
        }
        // The cached device takes the stored ap list, so getAps and findAp stay in step with the
        // store.
        DHDevice cacheDevice = getCachedDevice(deviceId);
        DHDevice dbDevice = this.groupDeviceCache.getDevice(deviceId);
        if (!(cacheDevice == null || dbDevice == null)) {
            cacheDevice.setNetAps(dbDevice.getAps());
        }
    }

    /**
     * A null or empty ap id removes every ap of the device and all of its latest ap messages; any
     * other id removes only that ap and its latest message. An AlarmEvent is posted in both cases.
     */
    public void deleteAp(String deviceId, String apId) {
        if (apId == null || apId.length() == 0) {
            removeDeviceAps(deviceId);
            ProviderLocator.getMessageProvider().deleteLatestMessages(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId);
        } else {
            updateApCache(deviceId, apId);
            ProviderLocator.getMessageProvider().deleteLatestMessage(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId, apId);
        }
        EventBus.getDefault().post(new AlarmEvent("event_message_device_deleted"));
    }

    /**
     * Aps of the cached device are cloned one by one; otherwise the list comes from apCache.
     */
    @Override
    public List<DHAp> getAps(String deviceId) {
        List<DHAp> aps = getDeviceAps(deviceId);
        if (aps != null) {
            aps = cloneAps(aps);
        }
        return aps == null ? this.apCache.getAps(deviceId) : aps;
    }

    private List<DHAp> cloneAps(List<DHAp> aps) {
        List<DHAp> results = new ArrayList<>();
        for (DHAp ap : aps) {
            results.add((DHAp) ap.clone());
        }
        return results;
    }

    /**
     * Returns the cached device's live ap list, which setApsStatus patches in place.
     */
    private List<DHAp> getDeviceAps(String deviceId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null || device.getAps() == null) {
            return null;
        }
        return device.getAps();
    }

    /**
     * Matches ids without regard to case and returns the live cached ap.
     */
    private DHAp findAp(String deviceId, String apId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null || device.getAps() == null) {
            return null;
        }
        for (DHAp ap : device.getAps()) {
            if (ap != null && apId != null && apId.equalsIgnoreCase(ap.getApId())) {
                return ap;
            }
        }
        return null;
    }

    /**
     * The cached ap is preferred over the apCache one, and whichever is found is cloned; null when
     * neither layer has it.
     */
    @Override
    public DHAp getAp(String deviceId, String apId) {
        DHAp ap = findAp(deviceId, apId);
        if (ap == null) {
            ap = this.apCache.getAp(deviceId, apId);
        }
        return ap != null ? (DHAp) ap.clone() : ap;
    }

    /**
     * state is the new ap name. It goes to apCache, to the live cached ap, and to the first
     * matching ap lite of the INVALID_ID lite, which is compared with case and saved with
     * updateApLite.
     */
    @Override
    public void updateGatewayDeviceName(String deviceId, String apId, String state) {
        this.apCache.updateApName(deviceId, apId, state);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            cacheDevice.setApName(state);
        }
        BaseDeviceLite dbDevice = findDeviceInGroupCache(DeviceLoginHelper.INVALID_ID, deviceId);
        if (dbDevice != null && (dbDevice instanceof DHDeviceLite)) {
            List<DHApLite> lites = ((DHDeviceLite) dbDevice).getApLites();
            int i = 0;
            while (true) {
                if (i >= lites.size()) {
                    break;
                } else if (lites.get(i) == null || apId == null || !apId.equals(lites.get(i).getApId())) {
                    i++;
                } else {
                    lites.get(i).setApName(state);
                    this.apCache.updateApLite(lites.get(i));
                    break;
                }
            }
        }
    }

    /**
     * The ap setters from here on write apCache first and then patch the live cached ap when the
     * device is loaded.
     */
    @Override
    public void setApEnable(String deviceId, String apId, String state) {
        this.apCache.updateApEnable(deviceId, apId, state);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            cacheDevice.setApEnable(state);
        }
    }

    @Override
    public void setApUpgradeStatus(String deviceId, String apId, boolean isEnabled) {
        this.apCache.updateCanBeUpgrade(deviceId, apId, isEnabled);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            cacheDevice.setCanBeUpgrade(isEnabled);
        }
    }

    @Override
    public void setApCanBeUpgrade(String deviceId, String apId, boolean isEnabled, String version) {
        this.apCache.updateUpgradeInfo(deviceId, apId, isEnabled, version);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            cacheDevice.setCanBeUpgrade(isEnabled);
            cacheDevice.setApVersion(version);
        }
    }

    /**
     * The flag is stored as the name of a DHAp.ShareToOthersState value, shareToOthers or none, on
     * the cached ap.
     */
    @Override
    public void setApShareToOthers(String deviceId, String apId, boolean isChecked) {
        this.apCache.updateShareToOthers(deviceId, apId, isChecked);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            cacheDevice.setShareToOthers(isChecked ? DHAp.ShareToOthersState.shareToOthers.name() : DHAp.ShareToOthersState.none.name());
        }
    }

    /**
     * Every ap of the device takes the same status, and then a change event is posted.
     */
    @Override
    public void setApsStatus(String deviceId, String status) {
        this.apCache.updateAllStatus(deviceId, status);
        List<DHAp> aps = getDeviceAps(deviceId);
        if (aps != null) {
            for (DHAp ap : aps) {
                if (ap != null) {
                    ap.setApStatus(status);
                }
            }
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    @Override
    public void setApStatus(String deviceId, String apId, String apStatus) {
        this.apCache.updateApStatus(deviceId, apId, apStatus);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            cacheDevice.setApStatus(apStatus);
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * The door lock value lives in the ap's state object. An ap with a null state is left
     * untouched in memory, though apCache is still written.
     */
    @Override
    public void setDoorStatus(String deviceId, String apId, String doorLock) {
        this.apCache.updateDoorLock(deviceId, apId, doorLock);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            DHApState state = cacheDevice.getApState();
            if (state != null) {
                state.setDoorlock(doorLock);
                cacheDevice.setApState(state);
            }
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * The signal intensity also goes through the ap's state object, which is skipped when null.
     */
    @Override
    public void updateChannelSignal(String deviceId, String apId, String sigIntensity) {
        this.apCache.updateSigIntensity(deviceId, apId, sigIntensity);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            DHApState state = cacheDevice.getApState();
            if (state != null) {
                state.setSigIntensity(sigIntensity);
                cacheDevice.setApState(state);
            }
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * The electric value is written to the ap's state object only when that object exists.
     */
    @Override
    public void updateChannelBattery(String deviceId, String apId, String electric) {
        this.apCache.updateElectric(deviceId, apId, electric);
        DHAp cacheDevice = findAp(deviceId, apId);
        if (cacheDevice != null) {
            DHApState state = cacheDevice.getApState();
            if (state != null) {
                state.setElectric(electric);
                cacheDevice.setApState(state);
            }
        }
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * Only groupDeviceCache is reset; the in-memory layers stay, unlike clearCaches or release.
     */
    @Override
    public void clear() {
        this.groupDeviceCache.reset();
    }

    /**
     * Writes only the store; the cached DHDevice keeps its old password, unlike
     * updateDevicePassword.
     */
    @Override
    public void setDevicePassword(String deviceId, String password) {
        this.groupDeviceCache.saveDevicePassword(deviceId, password);
    }

    @Override
    public void setPreviewPassword(String deviceId, String password) {
        this.groupDeviceCache.savePreviewPassword(deviceId, password);
    }

    /**
     * The flags are handed to deviceCache as they are.
     */
    @Override
    public void setDeviceFlags(boolean isCacheAll, boolean isContentMenu) {
        this.deviceCache.setFlags(isCacheAll, isContentMenu);
    }

    /**
     * Channel extras come only from channelCache, with no in-memory layer.
     */
    @Override
    public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        return this.channelCache.getChannelExtra(deviceId, channelId);
    }

    @Override
    public void updateLiveShareExpire(String deviceId, String channelId, long time) {
        this.channelCache.updateExtraTime(deviceId, channelId, time);
    }

    /**
     * Saved with lastUpdate as given, without touching deviceCache.
     */
    @Override
    public void saveChannels(List<DHChannel> channels, long lastUpdate) {
        this.channelCache.saveChannels(channels, lastUpdate);
    }

    @Override
    public void updateLiveShareInfo(String deviceId, String channelId, long time, String token) {
        this.channelCache.updateExtraTimeWithTag(deviceId, channelId, time, token);
    }

    @Override
    public void updateOverturnStatus(String deviceId, String channelId, String tag) {
        this.channelCache.updateExtraTag(deviceId, channelId, tag);
    }

    /**
     * Device extras come only from groupDeviceCache.
     */
    @Override
    public DHDeviceExtra getDeviceExtra(String deviceId) {
        return this.groupDeviceCache.getDeviceExtra(deviceId);
    }

    @Override
    public void saveChannelResult(String deviceId, String panoUrl) {
        this.groupDeviceCache.saveExtraAction(deviceId, panoUrl);
    }

    @Override
    public void updateSpeechState(String deviceId, String status) {
        this.groupDeviceCache.saveExtraStatus(deviceId, status);
    }

    @Override
    public void updateRegion(String deviceId, String region) {
        this.groupDeviceCache.saveExtraTag(deviceId, region);
    }

    @Override
    public void updateFlowState(String deviceId, String flowTableId) {
        // The flow state is not cached; listeners reload the device.
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * Nothing is cached here; listeners only get the change event.
     */
    @Override
    public void onChannelModified(String deviceId, String channelId) {
        postDeviceEvent(DeviceEvent.ACTION_DEVICE_CHANGED, deviceId);
    }

    /**
     * True when the channel is found in memory or in channelCache; the numeric id is turned into a
     * string for the lookup.
     */
    @Override
    public boolean isGroupChannel(String deviceId, int channelId) {
        return getChannel(deviceId, String.valueOf(channelId)) != null;
    }

    @Override
    public void updateWeather(String deviceId, String temperature, String dayWeather, String nightWeather) {
        this.groupDeviceCache.saveExtraSettings(deviceId, temperature, dayWeather, nightWeather);
    }

    /**
     * An empty or null id list leaves the old order in place. Otherwise every sort row of the
     * group is cleared and one DHDeviceSort is built per id, in the order given. getDevicesByGroup
     * later appends devices in the order of these rows.
     */
    @Override
    public void saveGroupDeviceOrder(long groupId, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        this.groupDeviceCache.clearDeviceSorts(groupId);
        List<DHDeviceSort> deviceSorts = new ArrayList<>();
        for (String id : ids) {
            DHDeviceSort item = new DHDeviceSort();
            item.setDeviceId(id);
            item.setGroupId(groupId);
            deviceSorts.add(item);
        }
        this.groupDeviceCache.saveDeviceSorts(deviceSorts);
    }

    /**
     * Null sort rows are skipped; an unknown group yields an empty list.
     */
    public List<String> getGroupDeviceIds(long groupId) {
        List<DHDeviceSort> sorts = this.groupDeviceCache.getDeviceSorts(groupId);
        List<String> ids = new ArrayList<>();
        if (sorts != null) {
            for (DHDeviceSort sort : sorts) {
                if (sort != null) {
                    ids.add(sort.getDeviceId());
                }
            }
        }
        return ids;
    }

    /**
     * Builds each sorted device from the group's in-memory lite, so sort rows whose device has no
     * lite in the group are skipped.
     */
    public List<DHDevice> getGroupDeviceList(long groupId) {
        List<String> ids = getGroupDeviceIds(groupId);
        List<DHDevice> deviceItems = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                DHDevice device = getGroupDevice(groupId, id);
                if (device != null) {
                    deviceItems.add(device);
                }
            }
        }
        return deviceItems;
    }
}
