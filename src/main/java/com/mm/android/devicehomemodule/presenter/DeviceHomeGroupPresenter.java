/*
 * Drives the device home screen's group bar: it picks the large or small device layout, tracks the
 * push "disturb" flag, loads and syncs groups, and plays every playable channel of a group. The
 * constructor runs initData first, so the view gets its save state and the server check of the
 * push config starts before the layout mode is read from the model. Results from the model come
 * back through CallbackHandler messages, where what == 1 with arg1 == 0 means success. The fields
 * disturbOff, groupSynced and deviceMode are read and written by several of these handlers, so the
 * latest reply wins.
 */
package com.mm.android.devicehomemodule.presenter;

import android.os.Message;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.constract.GroupContract;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.model.DeviceHomeDataSource;
import com.mm.android.devicehomemodule.model.DeviceHomeModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceHomeGroupPresenter<T extends GroupContract.GroupView,F extends DeviceHomeDataSource> extends BasePresenter<T> implements GroupContract.GroupPresenter{

    protected DeviceMode deviceMode;
    protected F model= (F) new DeviceHomeModel();

    /**
     * Seeded from the local push provider, replaced by the server value in getClientPushConfig,
     * and flipped by a successful switchDisturbState.
     */
    protected boolean disturbOff;
    /**
     * Starts true. loadGroups sets it false when the server reports unsynced groups, and only a
     * successful syncGroups sets it back.
     */
    private boolean groupSynced = true;

    /**
     * Any stored mode other than the SMALL_DEVICE type maps to LARGE_DEVICE. The last call assumes
     * the view is still referenced.
     */
    public DeviceHomeGroupPresenter(T view) {
        super(view);
        initData();
        if (DeviceMode.SMALL_DEVICE.getDeviceModeType() == model.getDeviceMode()) {
            deviceMode = DeviceMode.SMALL_DEVICE;
        } else {
            deviceMode = DeviceMode.LARGE_DEVICE;
        }
        viewRef.get().setDeviceMode(deviceMode);
    }

    @Override
    public void initData() {
        disturbOff=ProviderLocator.getPushConfigProvider().isPushEnabled();
        if(viewRef.get()!=null)
            viewRef.get().setSaveEnabled(disturbOff);
        getClientPushConfig();
    }

    @Override
    public void loadGroups() {
        CallbackHandler callbackHandler=new CallbackHandler(viewRef) {
            @Override
            public void handleMessage(Message msg) {
                // Any other reply only hides the loading state, so the view keeps whatever group
                // list it already had.
                if (msg.what == 1 && msg.arg1 == 0) {
                    GroupListPageInfo groupInfo = (GroupListPageInfo) msg.obj;
                    List<DHGroup> groups = new ArrayList<>();
                    groups.addAll(groupInfo.getGroupList());
                    // Unsynced groups are not shown. With 3 unsynced groups the view gets 1 entry,
                    // the default group. With 3 synced groups it gets 4 entries, the default one
                    // first. An empty unsynced list leaves groupSynced unchanged.
                    if (!groupInfo.isSyncFlag() && groups.size() > 0) {
                        groupSynced = false;
                        groups.clear();
                    }
                    DHGroup defaultGroup = new DHGroup();
                    defaultGroup.setGroupId(DeviceLoginHelper.INVALID_ID);
                    defaultGroup.setGroupName(viewRef.get().getViewContext().getResources()
                            .getString(DeviceHomeResources.Str.home_group_name_default));
                    // The default group has the INVALID_ID id and a localized name, and always
                    // sits at index 0 of the list passed to showGroups.
                    groups.add(0, defaultGroup);
                    viewRef.get().showGroups(groups);
                } else {
                    viewRef.get().hideLoading();
                }

            }

            @Override
            public void onStart() {
            }

            @Override
            protected void onFinish() {
            }
        };
        model.loadGroups(callbackHandler);
    }

    public void getClientPushConfig() {
        CallbackHandler callbackHandler = new CallbackHandler(viewRef) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniPushConfigInfo uniPushConfigInfo = (UniPushConfigInfo) msg.obj;
                    // A server status of 1 means push is enabled. Local storage and the view are
                    // updated only when this differs from the cached flag, which avoids a
                    // redundant save.
                    boolean state = uniPushConfigInfo.getStatus() == 1;
                    LogUtils.info("getClientPushConfig", "mDisturbOffState:" + disturbOff + " state:" + state);
                    if (disturbOff != state) {
                        disturbOff = state;
                        ProviderLocator.getPushConfigProvider().savePushConfig(uniPushConfigInfo);
                        viewRef.get().setSaveEnabled(disturbOff);
                    }
                } else {
                    // Failure code 23029 is ignored without a toast. Every other failure shows its
                    // mapped error message.
                    if (23029 != msg.arg1) {

                        String errorMsg = BecErrorMessages.getErrorMessage(msg.arg1,viewRef.get().getViewContext());
                        viewRef.get().showToast( errorMsg);
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            protected void onFinish() {
            }
        };
        model.loadAllStatus(callbackHandler);
    }

    @Override
    public long getLastGroupId() {
        return model.getDefaultGroup();
    }

    @Override
    public void setLastGroupId(long lastGroupId) {
        model.setDefaultGroup(lastGroupId);
    }

    @Override
    public boolean isDisturbOff() {
        return disturbOff;
    }

    @Override
    public boolean isGroupSynced() {
        return groupSynced;
    }

    @Override
    public void syncGroups() {
        if(viewRef.get()!=null)
            viewRef.get().showProgress();
        CallbackHandler callback = new CallbackHandler(viewRef) {
            @Override
            public void handleMessage(Message msg) {
                if(viewRef.get()!=null)
                    viewRef.get().hideProgress();
                // On success the server's list replaces the view's groups through updateGroups and
                // clears the unsynced state. The progress indicator is hidden first in both
                // outcomes.
                if (msg.what == 1 && msg.arg1 == 0) {
                    @SuppressWarnings("unchecked")
                    List<DHGroup> groups = (List<DHGroup>) msg.obj;
                    groupSynced = true;
                    viewRef.get().updateGroups(groups);
                    viewRef.get().showToast(DeviceHomeResources.Str.synchronization_group_success);
                } else {
                    String errorMsg = BecErrorMessages.getErrorMessage(msg.arg1,viewRef.get().getViewContext());
                    viewRef.get().showToast(errorMsg);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            protected void onFinish() {
            }
        };
        model.loadGroupList(callback);
    }

    @Override
    public void switchDisturbState() {
        // The view is set editable while the request is in flight and reset to false when any
        // reply arrives.
        if(viewRef.get()!=null)
            viewRef.get().setEditable(true);
        CallbackHandler callbackHandler=new CallbackHandler(viewRef) {
            @Override
            public void handleMessage(Message msg) {
                if(viewRef.get()!=null)
                    viewRef.get().setEditable(false);
                if (msg.what == 1 && msg.arg1== 0) {
                    boolean result=(Boolean)msg.obj;
                    if(result){
                        // The flag is flipped only when the server returns true. The new value is
                        // then pushed to the view, the toast and the local push provider, in that
                        // order.
                        disturbOff=!disturbOff;
                        viewRef.get().setSaveEnabled(disturbOff);
                        viewRef.get().showToast( disturbOff ? DeviceHomeResources.Str.device_disturb_state_off : DeviceHomeResources.Str.device_disturb_state_on);
                        ProviderLocator.getPushConfigProvider().setPushEnabled(disturbOff);
                    }else{
                        viewRef.get().showToast(DeviceHomeResources.Str.device_disturb_state_failed);
                    }

                } else {
                    String errorMsg = BecErrorMessages.getErrorMessage(msg.arg1,viewRef.get().getViewContext());
                    viewRef.get().showToast( errorMsg);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            protected void onFinish() {
            }
        };
        // The time window is stored per user under "msg_push_time" plus the user id. If nothing is
        // stored, the full-day default "00:00-23:59" is sent.
        long id=ProviderLocator.getAccountProvider().getUserId();
        String key="msg_push_time"+id;
        PreferenceHelper preferenceHelper=PreferenceHelper.get(viewRef.get().getViewContext());
        String defaultTime="00:00-23:59";
        String time=preferenceHelper.getString(key,defaultTime);

        // the requested state is passed as an int: 1 when disturb is currently on, 0 when it is off
        model.loadChannelStatus(disturbOff ? 0 : 1,time,callbackHandler);
        // This runs right after the request is queued, before the reply can flip disturbOff. So
        // the event reflects the state at click time: if the flag was true, the open-reminder
        // event is reported.
        if(disturbOff){
            EventReporter.report(EventBean.EventType.lpm_home_open_reminder.type,EventBean.EventType.lpm_home_open_reminder.object , EventBean.EventType.lpm_home_open_reminder.name);
        }else{
            EventReporter.report(EventBean.EventType.lpm_home_close_reminder.type,EventBean.EventType.lpm_home_close_reminder.object , EventBean.EventType.lpm_home_close_reminder.name);
        }
    }

    @Override
    public void onDisturbClick() {
        // When the flag is set and the model says no dialog is needed, this only shows loading.
        // Every other case sends the switch request immediately.
        if (disturbOff && !model.isNeedShowDialog()) {
            viewRef.get().showLoading();
        } else {
            switchDisturbState();
        }
    }

    @Override
    public void onNotificationResult(boolean granted) {
        // A denied permission changes nothing. A grant is recorded so that later isNeedShowDialog
        // checks see it.
        if(granted){
            model.setNeedShowDialog();
        }
    }

    @Override
    public void playGroup(DHGroup group) {
        if(group==null)
            return;
        List<DHDevice> devices= ProviderLocator.getDeviceProvider().getDevicesInGroup(group.getGroupId());
        List<DHChannel>dhChannels=getPlayableChannels(devices);
        if(dhChannels.isEmpty()){
            if(viewRef.get()!=null) viewRef.get().showToast(DeviceHomeResources.Str.group_no_channels_tips);
        }else{
            DeviceHomeHelper.openMediaPlayerForChannels(dhChannels);
        }
    }
    /**
     * Devices are skipped when they have zero channels, are local-only, or are SaaS devices whose
     * access type is not PaaS, compared case-insensitively. All channels of every remaining device
     * are added in device order.
     */
    private List<DHChannel> getPlayableChannels(List<DHDevice> devices) {
        List<DHChannel> channels = new ArrayList<>();
        for (DHDevice dhDevice : devices) {
            if (dhDevice.getChannelNum() == 0) {
                continue;
            }

            if (DeviceUtils.isLocalOnlyDevice(dhDevice)) {
                continue;
            }

            // 隐藏SAAS设备，若accessType为PaaS则打开播放，否则不播放
            if (DeviceUtils.isSaasDevice(dhDevice)) {
                if(!DHDevice.AccessType.PaaS.name().equalsIgnoreCase(dhDevice.getAccessType()))
                    continue;
            }
            List<DHChannel> dhChannels = dhDevice.getChannels();
            channels.addAll(dhChannels);
        }
        return channels;
    }

    @Override
    public void switchDeviceMode() {
        // The new mode is persisted through the model, so the next presenter's constructor starts
        // in the same mode.
        if (deviceMode == DeviceMode.LARGE_DEVICE) {
            deviceMode = DeviceMode.SMALL_DEVICE;
        } else {
            deviceMode = DeviceMode.LARGE_DEVICE;
        }
        model.setDeviceMode(deviceMode.getDeviceModeType());
        viewRef.get().setDeviceMode(deviceMode);
    }

    @Override
    public boolean isLocalMode() {
        return DeviceLoginHelper.isPaasEnabled();
    }

    @Override
    public boolean isAlarmInputAp(String devId, String apId) {
        DHAp dhAp= ProviderLocator.getDeviceProvider().getApByDeviceId(devId,apId);
        // True only when the access point exists, its type is not AlarmBell, and its IO type is
        // "in". Both checks ignore case.
        return dhAp!=null && !dhAp.getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name())
                && DHAp.IoType.in.name().equalsIgnoreCase(dhAp.getIoType());
    }

    @Override
    public void onDestroy() {
        // The base presenter's view link is torn down before the model releases its resources.
        super.unInit();
        model.release();
    }
}
