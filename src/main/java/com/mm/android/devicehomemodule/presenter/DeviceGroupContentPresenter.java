/*
 * Drives the device home list for one selected group. selectChannel stores the group id.
 * refreshDevices fetches a light device list, then loadDeviceList pulls full details through a
 * PullCallback, and loadAlarmMessages merges alarm messages into a shared map. The data callbacks
 * end in clearSelection, which rebuilds DeviceTitleItem rows from the device cache and pushes them
 * to the view with the sort state, edit mode and device mode. groupChannelId is the state that
 * most methods read, and INVALID_ID there stands both for edit mode and for the all-devices query.
 */
package com.mm.android.devicehomemodule.presenter;

import android.os.Message;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.DeviceListContract;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.model.DeviceHomeDataSource;
import com.mm.android.devicehomemodule.model.DeviceHomeModel;
import com.mm.android.devicehomemodule.p_home.entity.DeviceTitleItem;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.PullCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class DeviceGroupContentPresenter<T extends DeviceListContract.DeviceListView, F extends DeviceHomeDataSource> extends
        BasePresenter<T> implements DeviceListContract.DeviceListPresenter {

    /**
     * Starts as LARGE_DEVICE and changes only in updateDeviceMode; clearSelection passes it to the
     * view.
     */
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    /**
     * DeviceLoginHelper.INVALID_ID here means edit mode in isEditMode and the all-devices light
     * query in refreshDevices.
     */
    private long groupChannelId;
    /**
     * Keys are deviceId + "_" + a channel or ap id, e.g. "A_0". The same instance goes to every
     * DeviceTitleItem, so updates show in rows already built.
     */
    private Map<String, List<UniAlarmMessageInfo>> alarmMessageMap;
    DeviceHomeHelper.ListSortState sortState = DeviceHomeHelper.ListSortState.SORT_ENABLE;
    protected CallbackHandler lightListCallback, alarmCallback;
    private CallbackHandler linkageCallback;
    protected PullCallback pullCallback;
    /**
     * Reset to initialPullCount by each loadDeviceList and raised by shouldContinue; onResult
     * compares it with initialPullCount to tell whether a follow-up pull happened.
     */
    protected int pullCount = 0;
    protected final int initialPullCount = 1;

    protected F deviceModel;

    public DeviceGroupContentPresenter(T view) {
        super(view);
        deviceModel = (F) new DeviceHomeModel();
        alarmMessageMap = new ConcurrentHashMap<>();
    }

    @Override
    public void selectChannel(long channelId) {
        // Stored first, because updateDeviceMode ends in clearSelection, which reads the group id.
        groupChannelId = channelId;
        updateDeviceMode();
        this.viewRef.get().setEmptyVisible(isEditMode());
    }

    @Override
    public boolean isEditMode() {
        return groupChannelId == DeviceLoginHelper.INVALID_ID;
    }

    @Override
    public int getDeviceCount() {
        return this.deviceModel.getDeviceMode();
    }

    @Override
    public long getSelectedId() {
        return groupChannelId;
    }

    @Override
    public boolean isDeviceSelected(long channel) {
        // Under PaaS no channel counts as selected; otherwise only the INVALID_ID channel does,
        // and only when the shop function is enabled.
        if (DeviceLoginHelper.isPaasEnabled()) {
            return false;
        } else {
            boolean isChannelAll = channel == DeviceLoginHelper.INVALID_ID;
            return isChannelAll && FunctionConfigProvider.getInstance().isShopEnable();
        }
    }

    private void updateDeviceMode() {
        int mode = this.deviceModel.getDeviceMode();
        // Only an exact match with LARGE_DEVICE's ordinal gives large mode; any other value gives
        // SMALL_DEVICE.
        if (DeviceMode.LARGE_DEVICE.ordinal() == mode) {
            deviceMode = DeviceMode.LARGE_DEVICE;
        } else {
            deviceMode = DeviceMode.SMALL_DEVICE;
        }
        // Re-renders so the view receives the new mode.
        clearSelection();
    }

    /**
     * Fetches full details for fullListItem through a PullCallback that can issue one follow-up
     * pull, then reports the result and re-renders. A null or empty list makes no request: the
     * cached list is rendered and the no-more-data toast is shown.
     */
    public void loadDeviceList(final boolean isCompleteQuery, List<BaseDeviceLite> fullListItem) {
        // Reset on each load so every call gets its own follow-up budget.
        pullCount = initialPullCount;
        this.pullCallback = new PullCallback(this.viewRef) {
            @Override
            public void onRequest() {
                deviceModel.setDeviceListFlags(isCompleteQuery, !isCompleteQuery);
            }

            @Override
            public void onContinue() {
                LogUtils.log("28140", "queryContinue ");
                // The follow-up uses the model's group list as it stands now, not the list this
                // load started with.
                deviceModel.loadDevices(groupChannelId,
                        deviceModel.getGroupDevices(groupChannelId, false), pullCallback);
            }

            @Override
            public boolean shouldContinue(Message msg) {
                LogUtils.log("28140", "mPullCount: " + pullCount);
                // A follow-up pull needs all of these: a complete query, pullCount no higher than
                // initialPullCount, a
                // result of at least MIN_CACHE_SIZE entries and a non-empty local group list. Each
                // follow-up raises pullCount, which limits the extra pulls.
                if (isCompleteQuery && (pullCount <= initialPullCount)) {

                    List<DHDevice> result = (List<DHDevice>) msg.obj;
                    List<BaseDeviceLite> localDeviceList = deviceModel.getGroupDevices(groupChannelId, false);
                    if(result!=null){
                        if ((result.size()>= DeviceLoginHelper.MIN_CACHE_SIZE)&&localDeviceList != null && (localDeviceList.size() > 0)) {
                            LogUtils.log("28140", "mPullCount++ ");
                            // Example: pullCount starts at 1, so the first qualifying result makes
                            // it 2 and returns true; the next check fails on 2 <= 1, so one load
                            // makes at most one follow-up.
                            pullCount++;
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onLoaded(List result) {
            }

            @Override
            public void onResult(boolean success, Message msg) {
                // what == 1 means success; otherwise arg1 holds an error code that is mapped to a
                // string.
                if (msg.what == 1) {
                    List<DHDevice> result = (List<DHDevice>) msg.obj;

                    // A null result means there is no more data. The toast is skipped only for a
                    // complete query that made no follow-up (pullCount still 1); after a
                    // follow-up, or for an incomplete query, it is shown.
                    if ((result == null)&&(!(isCompleteQuery && (pullCount == initialPullCount)))) {
                        DeviceGroupContentPresenter.this.viewRef.get().showToast(
                                DeviceHomeResources.Str.device_list_no_more_data);
                    }
                    // Alarm status is refreshed only on success.
                    refreshAlarmStatus();
                } else {
                    DeviceGroupContentPresenter.this.viewRef.get().showToast(
                            BecErrorMessages.getErrorStringId(msg.arg1));
                }
                // Reached on both success and failure, before the update event and the re-render.
                DeviceGroupContentPresenter.this.viewRef.get().showLoading();

                // Other listeners hear of the update before clearSelection redraws this list.
                EventBus.getDefault().post(new DeviceEvent(DeviceEvent.DEVICE_LIST_UPDATED));
                clearSelection();
            }

            @Override
            protected void onFinish() {

            }
        };
        if ((fullListItem != null) && (fullListItem.size() > 0)) {
            String logString =
                "开始获取详细设备列表:" + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(),
                    "HH:mm:ss.SSS");
            LogUtils.log("28140", logString);
            deviceModel.loadDevices(groupChannelId, fullListItem, this.pullCallback);
        }else{
            clearSelection();
            DeviceGroupContentPresenter.this.viewRef.get().showLoading();
            DeviceGroupContentPresenter.this.viewRef.get().showToast(
                    DeviceHomeResources.Str.device_list_no_more_data);
        }
    }

    @Override
    public void refreshDevices() {

        lightListCallback = new CallbackHandler(this.viewRef) {
            @Override
            public void onRequest() {
                deviceModel.setDeviceListFlags(true, false);
            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(Message msg) {
                if (msg.what == 1) {
                    // This one list feeds both the detail load and the alarm-message load.
                    List<BaseDeviceLite> fullListItem = deviceModel.getGroupDevices(groupChannelId, true);
                    loadDeviceList(true, fullListItem);
                    // Cleared only after a successful light load, so after a failure the
                    // preference stays as it was.
                    PreferenceHelper.get(DeviceGroupContentPresenter.this.viewRef.get().getContext()).putBoolean("LOGIN_NEED_TO_REFRESH", false);
                    loadAlarmMessages(fullListItem);
                } else {
                    DeviceGroupContentPresenter.this.viewRef.get().showLoading();
                    DeviceGroupContentPresenter.this.viewRef.get().showToast(
                            BecErrorMessages.getErrorStringId(msg.arg1));

                }
            }
        };
        String logString = "开始获取轻量列表: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS");
        LogUtils.log("28140", logString);
        // INVALID_ID loads all devices; any other id loads only that group.
        if (DeviceLoginHelper.INVALID_ID == groupChannelId) {
            deviceModel.loadLiteDevices(lightListCallback);
        } else {
            deviceModel.loadGroupDevices(groupChannelId, lightListCallback);
        }
    }

    /**
     * Requests alarm messages for the given devices and, on success, replaces their entries in
     * alarmMessageMap before re-rendering. Does nothing when the HOME_DEVICE_LIST_MESSAGE_DISPLAY
     * preference is false (default true).
     */
    private void loadAlarmMessages(List<BaseDeviceLite> fullListItem) {

        if (!PreferenceHelper.get(viewRef.get().getContext()).getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true)) {
            return;
        }


        final List<BaseDeviceLite> liteList = new ArrayList<>();
        DHDeviceLite dbLite;
        // Null entries are dropped; each kept entry is cloned before its channel list may be
        // extended.
        for (BaseDeviceLite deviceLite : fullListItem) {
            if (deviceLite != null) {
                dbLite = ProviderLocator.getDeviceCacheManager().getDeviceLite(deviceLite.getDeviceId());
                deviceLite = deviceLite.clone();
                // A device missing from the cache or offline also gets the "-1" channel id, so
                // "deviceId_-1" is among the keys cleared on success.
                if (dbLite == null) {
                    deviceLite.getChannelIdList().add("-1");
                    liteList.add(deviceLite);
                } else if (DeviceUtils.isOfflineLite(dbLite)) {
                    deviceLite.getChannelIdList().add("-1");
                    liteList.add(deviceLite);
                } else {
                    liteList.add(deviceLite);
                }
            }
        }
        alarmCallback = new CallbackHandler(this.viewRef) {
            @Override
            public void onRequest() {

            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(Message msg) {
                if (msg.what == 1) {
                    Map<String, List<UniAlarmMessageInfo>> map = (Map<String, List<UniAlarmMessageInfo>>) msg.obj;
                    // A null map leaves the existing messages untouched and skips the re-render.
                    if (map == null) {
                        return;
                    }

                    // Old keys are removed first, so a channel or ap with no messages in the new
                    // map loses its stale entries. Example: device A with channels 0 and 1 drops
                    // "A_0" and "A_1" before putAll.
                    for (BaseDeviceLite deviceLite : liteList) {
                        String deviceId = deviceLite.getDeviceId();
                        List<String> channelIds = deviceLite.getChannelIdList();
                        List<String> apIds = deviceLite.getApIdList();

                        for (String channelId : channelIds) {
                            String mapKey = deviceId + "_" + channelId;
                            alarmMessageMap.remove(mapKey);
                        }

                        for (String apId : apIds) {
                            String mapKey = deviceId + "_" + apId;
                            alarmMessageMap.remove(mapKey);
                        }
                    }

                    // Entries for devices outside liteList are kept.
                    alarmMessageMap.putAll(map);
                    clearSelection();

                }
            }
        };
        // No request is sent when every entry was null or the list was empty.
        if (liteList.size() > 0) {
            deviceModel.loadAlarmMessages(liteList, alarmCallback);
        }
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        List<BaseDeviceLite> fullListItem = deviceModel.getGroupDevices(groupChannelId, isEditMode);
        // Only leaving edit mode does work: a detail load with isCompleteQuery false, then an
        // alarm-message load for the group.
        if (!isEditMode) {
            loadDeviceList(isEditMode, fullListItem);
            loadAlarmMessages(fullListItem);
        }
    }

    @Override
    public void setSearchKey(String key) {
        // Only re-renders from the cache; this class does not store the key.
        clearSelection();
    }

    /**
     * Checks the model's device list, not the group cache used for rendering.
     */
    public boolean hasIhgDevice() {
        return containsIhgDevice(deviceModel.getDeviceList());
    }

    /**
     * Always false under PaaS; otherwise returns true at the first device whose catalog matches
     * IHG, ignoring case.
     */
    public boolean containsIhgDevice(List<DHDevice> devices) {
        if (DeviceLoginHelper.isPaasEnabled()) {
            return false;
        } else {
            for (DHDevice dhDevice : devices) {
                if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(dhDevice.getCatalog())) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Recomputed on each call from the model's group device count: null or at most 1 gives
     * SORT_HIDE, more than MIN_CACHE_SIZE gives SORT_DISABLE, anything between gives SORT_ENABLE.
     * Example: exactly MIN_CACHE_SIZE devices can still be sorted.
     */
    @Override
    public DeviceHomeHelper.ListSortState getSortState() {
        List<BaseDeviceLite> deviceList = deviceModel.getDevicesInGroup(
                groupChannelId);
        if ((deviceList == null) || (deviceList.size() <= 1)) {
            sortState = DeviceHomeHelper.ListSortState.SORT_HIDE;
        } else if (deviceList.size() > DeviceLoginHelper.MIN_CACHE_SIZE) {
            sortState = DeviceHomeHelper.ListSortState.SORT_DISABLE;
        } else {
            sortState = DeviceHomeHelper.ListSortState.SORT_ENABLE;
        }

        return sortState;
    }

    /**
     * True only when the cached list holds exactly as many devices as the model's group list and
     * the group list is non-empty; e.g. 20 cached of 50 in the group gives false.
     */
    private boolean isListComplete(List<DHDevice> devices) {
        List<BaseDeviceLite> deviceList = deviceModel.getDevicesInGroup(
                groupChannelId);

        if ((devices == null) || (deviceList == null) ) {
            return false;
        } else if(deviceList.size() == 0){
            return false;
        } else {
            return devices.size() == deviceList.size();
        }
    }

    /**
     * Returns null for a null item, an empty channel list or a multi-device item; a single device
     * returns its first channel. A null channel list passes the first check but fails the second,
     * so it also gives null.
     */
    @Override
    public DHChannel getChannel(DHDevice item) {
        if ((item == null) ||
                ((item.getChannels() != null) &&
                        (item.getChannels().size() == 0))) {
            return null;
        }

        DHChannel channel = null;
        boolean multiDevice = item.isMultiDevice();

        if (!multiDevice && (item.getChannels() != null) && (item.getChannels().size() > 0)) {
            channel = item.getChannels().get(0);
        }

        return channel;
    }

    /**
     * Sends the request through deviceModel.closeCamera. A success needs no handling here; a
     * failure hides loading and shows the mapped error message.
     */
    @Override
    public void addDevice(String deviceId, String newDeviceName,
            final boolean isIPCDevice) {
        CallbackHandler callback = new CallbackHandler(this.viewRef) {
            @Override
            public void onRequest() {

            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(Message msg) {
                if (msg.what == 1) {

                } else {
                    DeviceGroupContentPresenter.this.viewRef.get().hideLoading();
                    DeviceGroupContentPresenter.this.viewRef.get().showToast(
                            BecErrorMessages.getErrorMessage(msg.arg1,
                                    DeviceGroupContentPresenter.this.viewRef.get().getContext()));
                }

            }
        };

        deviceModel.closeCamera(deviceId, newDeviceName, isIPCDevice, callback);
    }


    /**
     * Only drops the model's device cache; nothing is fetched or rendered here.
     */
    @Override
    public void loadMore() {

        deviceModel.clearDeviceCache();

    }

    /**
     * Passes both flags to the model without re-rendering.
     */
    @Override
    public void applyFilter(boolean isCompleteQuery, boolean isSetFilterSetForce) {
        deviceModel.setDeviceListFlags(isCompleteQuery, isSetFilterSetForce);
    }

    /**
     * Runs only when the model's list contains an IHG-catalog device; the status query goes to the
     * device custom provider.
     */
    public void refreshAlarmStatus() {
        if (!hasIhgDevice()) {
            return;
        }

        CallbackHandler callback = new CallbackHandler(this.viewRef) {
            @Override
            public void onRequest() {

            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(Message msg) {

            }
        };

        ProviderLocator.getDHDeviceCustomProvider().queryStatus(callback);
    }

    /**
     * Renders the current group. It wraps each cached device in a DeviceTitleItem that shares
     * alarmMessageMap, then sends the rows, IHG flag, edit mode, sort state and completeness to
     * showDevices. After that it sends the device mode and whether any device is an alarm device.
     */
    @Override
    public void clearSelection() {
        String logString = "渲染设备列表开始: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS");
        LogUtils.log("28140", logString);
        List<DHDevice> list = getDevices();

        boolean isAlarmDevice = hasAlarmDevice(list);
        DeviceTitleItem item;
        List<DeviceTitleItem> items = new ArrayList<>();
        for (DHDevice device : list) {
            item = new DeviceTitleItem();
            item.setDevice(device);
            item.setAlarmMessageMap(alarmMessageMap);
            items.add(item);
        }

        DeviceHomeHelper.ListSortState state = getSortState();
        // An empty list always hides sorting, whatever getSortState worked out from the model.
        if (items.isEmpty()) {
            state = DeviceHomeHelper.ListSortState.SORT_HIDE;
        }
        this.viewRef.get().showDevices(items,
                containsIhgDevice(list), isEditMode(), state, isListComplete(list));

        this.viewRef.get().setDeviceMode(deviceMode, isAlarmDevice);
        logString = "渲染设备列表结束: " + System.currentTimeMillis() + " " + DateUtils.format(System.currentTimeMillis(), "HH:mm:ss.SSS");
        LogUtils.log("28140", logString);

    }

    /**
     * Reads the device cache, which can differ from the model's group list used by getSortState
     * and isListComplete.
     */
    @Override
    public List<DHDevice> getDevices() {
        return ProviderLocator.getDeviceCacheManager().getDevicesByGroup(groupChannelId);
    }

    private boolean hasAlarmDevice(List<DHDevice> items) {
        for (DHDevice device : items) {
            if(DeviceUtils.isAlarmDevice(device)){
                return true;
            }
        }
        return false;
    }

    /**
     * Shows progress around the turnOffAlarmAudio request. A success needs no action; error codes
     * 11 and 12 show their mapped message, and any other failure shows the alarm-audio failure
     * text.
     */
    @Override
    public void removeDevice(DHDevice item) {
        linkageCallback = new CallbackHandler(this.viewRef) {
            @Override
            public void onRequest() {
                DeviceGroupContentPresenter.this.viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                DeviceGroupContentPresenter.this.viewRef.get().hideProgress();
            }

            @Override
            protected void onResult(Message msg) {
                if (msg.what == 1) {
                } else if(msg.arg1 == 12
                        || msg.arg1 == 11){
                    DeviceGroupContentPresenter.this.viewRef.get().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                } else{
                    DeviceGroupContentPresenter.this.viewRef.get().showToast(DeviceHomeResources.Str.message_linkage_turinoffalarmaudiofailed);
                }
            }
        };

        ProviderLocator.getDeviceProvider().turnOffAlarmAudio(item.getDeviceId(),
                item.getDeviceModel(), item.getImei(), linkageCallback);
    }

}
