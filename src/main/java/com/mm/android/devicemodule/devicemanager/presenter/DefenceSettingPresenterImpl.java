/*
 * Builds the defence settings page of one channel. dispatchIntentData resolves the device and
 * channel from the device cache, then uses the channel's abilities and whether the device runs on
 * battery to decide which rows are visible and enabled. It then starts one status read per switch
 * and a motion-region read for sensitivity. Every switch read and write goes through the net
 * provider by switch name, and showSwitch and showSwitchFailed map that name back to view rows.
 * sensitivityLevel is shared by the region read, updateSensitivityLevel and the launch of the
 * sensitivity page, and unInit cancels the sensitivity read and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelSettingsContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefencePeriodListActivity;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDevice.AbilitysSwitch;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.router.ProviderLocator;

/**
 * Defence settings of a channel: motion detection (shown on the PIR switch of battery devices),
 * PIR alarm, human detection, smart tracking and auto zoom, plus the entries to the period,
 * sensitivity and area pages. Each switch is read from the device and changed there; the view
 * follows the device's answer.
 */
public class DefenceSettingPresenterImpl<T extends ChannelSettingsContract.ChannelSettingsView> extends BasePresenter<T> implements ChannelSettingsContract.ChannelSettingsPresenter {

    /**
     * Used only for the motion-region read; unInit releases it and sets it to null.
     */
    private DeviceModel model = new DeviceModelImpl();
    private String deviceId;
    private String channelId;
    private DHDevice device;
    private DHChannel channel;
    /**
     * Holds 0 until the region read or updateSensitivityLevel sets it, and whatever value it holds
     * is what gotoSensitivitySetting passes on.
     */
    private int sensitivityLevel;
    /**
     * Only the sensitivity read is kept for cancelling; the switch callbacks are created inline
     * and are not stored.
     */
    private MessageCallback sensitivityTask;

    public DefenceSettingPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceId = intent.getStringExtra("device_id");
            channelId = intent.getStringExtra("channel_id");
        }
        // The cache lookup runs even for a null intent, using whatever IDs are already held.
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        // With no cached device or channel the page keeps its default layout and no read is
        // started.
        if (device == null || channel == null) {
            return;
        }
        boolean battery = DeviceUtils.isBatteryDevice(device);
        boolean shared = channel.isShared();
        // A channel that is not shared is always editable; a shared one is editable only when it
        // holds the configure function.
        viewRef.get().setControlsEnabled(!shared || DeviceAbilityChecker.isChannelFunctionAllowed(channel, DHDevice.Function.configure.name()));
        // Battery devices hide the motion row because their motion switch is shown on the PIR row,
        // which matches the mapping in showSwitch.
        viewRef.get().setMotionLayoutVisible(!battery && DeviceAbilityChecker.hasMotionDetectChannel(channel));
        // The PIR row appears for any battery device, or for a channel with the PIR alarm ability
        // in either of the two checked versions.
        viewRef.get().setPirLayoutVisible(battery || DeviceAbilityChecker.hasPIRAlarmChannel(channel) || DeviceAbilityChecker.hasPIRAlarmV2Channel(channel));
        viewRef.get().setMotionTitle(DeviceAbilityChecker.hasMobileDetectChannel(channel)
                ? DeviceModuleResources.ResStrings.device_manager_mobile_detect : DeviceModuleResources.ResStrings.device_manager_motion_detect);
        viewRef.get().setPeriodItemVisible(DeviceAbilityChecker.hasAnyAlarmChannel(channel));
        viewRef.get().setSensitivityItemVisible(DeviceAbilityChecker.hasMotionDetectChannel(channel));
        // The area entry follows the same rule as the motion row: not battery and motion detect
        // present.
        viewRef.get().setAreaItemVisible(!battery && DeviceAbilityChecker.hasMotionDetectChannel(channel));
        viewRef.get().setPirAreaItemVisible(DeviceAbilityChecker.hasAlarmPIRV3Channel(channel));
        // These reads are started one after another without waiting, so their answers can come
        // back in any order; each one updates only its own row.
        loadSwitch(motionSwitchName());
        // Battery devices skip the PIR switch read because on them the PIR row shows motion
        // detection, which the motion read above already fills.
        if (!battery) {
            loadSwitch(AbilitysSwitch.alarmPIR.name());
        }
        if (supportsHumanDetect()) {
            loadSwitch(humanSwitchName());
        }
        loadSwitch(AbilitysSwitch.smartTrack.name());
        loadSwitch(AbilitysSwitch.autoZoomFocus.name());
        loadSensitivity();
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public boolean supportsHumanDetect() {
        // Either ability is enough here; when both are present, humanSwitchName picks header
        // detection.
        return channel != null && (channel.hasAbilityInDevice("HumanDetect") || channel.hasAbilityInDevice("HeaderDetect"));
    }

    private String motionSwitchName() {
        // Mobile-detect channels use that switch in place of motion detection. Every comparison
        // with the motion switch calls this method, so reads, writes and row mapping agree.
        return DeviceAbilityChecker.hasMobileDetectChannel(channel) ? AbilitysSwitch.mobileDetect.name() : AbilitysSwitch.motionDetect.name();
    }

    private String humanSwitchName() {
        // When both abilities are present, header detection wins, e.g. a channel with both
        // HumanDetect and HeaderDetect uses the headerDetect switch.
        return channel.hasAbilityInDevice("HeaderDetect") ? AbilitysSwitch.headerDetect.name() : AbilitysSwitch.humanDetect.name();
    }

    /**
     * Reads one switch and shows it; a failed read shows the load-failed text beside it.
     */
    private void loadSwitch(final String switchName) {
        // The row shows a loading state for the whole request. A what of 1 carries the Boolean
        // state in obj; any other value marks the row as failed to load.
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, channelId, switchName, new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setSwitchLoading(switchName, true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setSwitchLoading(switchName, false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    showSwitch(switchName, (Boolean) msg.obj);
                } else {
                    showSwitchFailed(switchName);
                }
            }
        });
    }

    /**
     * Asks the device for the new state of one switch; the view changes only once it is accepted.
     */
    private void setSwitch(final String switchName, final boolean open) {
        // The requested state is drawn only after the device accepts it, so a refused change
        // leaves the switch as it was.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, channelId, switchName, open, new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setSwitchLoading(switchName, true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setSwitchLoading(switchName, false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // Acceptance needs a what of 1 and a true obj. Every other outcome shows the same
                // network-unusual toast, whatever the cause.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    showSwitch(switchName, open);
                    // Only turning the motion (or mobile-detect) switch on shows the default
                    // period tip; turning it off, or changing any other switch, does not.
                    if (open && switchName.equals(motionSwitchName())) {
                        viewRef.get().showDefaultPeriodTip();
                    }
                } else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }

    private void showSwitch(String switchName, boolean open) {
        // The motion switch is matched first because on battery devices it drives the PIR row,
        // e.g. motionDetect=true on a battery camera selects the PIR toggle.
        if (switchName.equals(motionSwitchName())) {
            if (DeviceUtils.isBatteryDevice(device)) {
                viewRef.get().setPirSelected(open);
            } else {
                viewRef.get().setDefenceSwitchState(open);
            }
        } else if (AbilitysSwitch.alarmPIR.name().equals(switchName)) {
            viewRef.get().setPirSelected(open);
        } else if (AbilitysSwitch.smartTrack.name().equals(switchName)) {
            viewRef.get().setSmartTrackSelected(open);
            // The auto zoom row is shown only while smart tracking is on.
            viewRef.get().setAutoZoomVisible(open);
        } else if (AbilitysSwitch.autoZoomFocus.name().equals(switchName)) {
            viewRef.get().setAutoZoomSelected(open);
        } else {
            // Any other name is the human or header detect switch, and its state also sets the
            // smart-track row's state.
            viewRef.get().setHumanDetectSelected(open);
            viewRef.get().setSmartTrackState(open);
        }
    }

    private void showSwitchFailed(String switchName) {
        int failed = DeviceModuleResources.ResStrings.device_manager_load_failed;
        // Motion and PIR share one failure label, so a failed read of either marks that shared
        // row.
        if (switchName.equals(motionSwitchName()) || AbilitysSwitch.alarmPIR.name().equals(switchName)) {
            viewRef.get().setMotionPirNoArrowName(failed);
        } else if (AbilitysSwitch.autoZoomFocus.name().equals(switchName)) {
            viewRef.get().setAutoZoomNoArrowName(failed);
        } else {
            viewRef.get().setHumanSmartTrackNoArrowName(failed);
        }
    }

    private void loadSensitivity() {
        sensitivityTask = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // A what of 1 with a null region counts as a failed read and shows the load-failed
                // label.
                if (msg.what == 1 && msg.obj != null) {
                    MotionRegionInfo region = (MotionRegionInfo) msg.obj;
                    // read on the scale the sensitivity screen reads and writes
                    updateSensitivityLevel(DeviceAbilityChecker.hasMobileDetectChannel(channel) ? region.getStall()
                            : MotionDetectPresenter.computeSensitivityLevel(region.getSensitive(), region.getThreshold()));
                    // This shows the stored field, so a later updateSensitivityLevel changes what
                    // the sensitivity page receives without redrawing this row.
                    viewRef.get().setSensitivityLevel(sensitivityLevel);
                } else {
                    viewRef.get().setSensitivityNoArrowName(DeviceModuleResources.ResStrings.device_manager_load_failed);
                }
            }
        };
        model.getMotionRegion(deviceId, channelId, sensitivityTask);
    }

    @Override
    public void switchMotionDetect(boolean open) {
        setSwitch(motionSwitchName(), open);
    }

    /**
     * Battery devices show motion detection on the PIR switch, so it changes motion detection.
     */
    @Override
    public void switchAlarmPir(boolean open) {
        setSwitch(DeviceUtils.isBatteryDevice(device) ? motionSwitchName() : AbilitysSwitch.alarmPIR.name(), open);
    }

    @Override
    public void switchHumanDetect(boolean open) {
        setSwitch(humanSwitchName(), open);
    }

    @Override
    public void switchSmartTrack(boolean open) {
        setSwitch(AbilitysSwitch.smartTrack.name(), open);
    }

    @Override
    public void switchAutoZoom(boolean open) {
        setSwitch(AbilitysSwitch.autoZoomFocus.name(), open);
    }

    @Override
    public void gotoPeriodSetting() {
        // When the channel was not resolved, the shared flag is passed as false.
        DefencePeriodListActivity.start((Activity) viewRef.get().getContextInfo(), deviceId, channelId, channel != null && channel.isShared());
    }

    @Override
    public void gotoSensitivitySetting() {
        // Opens the sensitivity page at the last known level, and tells it whether the channel
        // uses the mobile-detect scale.
        DeviceNavigator.openDetectionSensitivity((Activity) viewRef.get().getContextInfo(), deviceId, channelId, sensitivityLevel,
                DeviceAbilityChecker.hasMobileDetectChannel(channel), 202);
    }

    @Override
    public void gotoAreaSetting() {
        DeviceNavigator.openPreviewSetting((Activity) viewRef.get().getContextInfo(), deviceId, channelId);
    }

    @Override
    public void gotoPirAreaSetting() {
        DeviceNavigator.openPIRArea((Activity) viewRef.get().getContextInfo(), deviceId, channelId);
    }

    @Override
    public void updateSensitivityLevel(int level) {
        // Only stores the level; the row on this page is not redrawn here.
        sensitivityLevel = level;
    }

    @Override
    public void unInit() {
        // Only the sensitivity read is cancelled; the switch callbacks depend on their own
        // isViewActive check before they update rows.
        if (sensitivityTask != null) {
            sensitivityTask.cancel();
            sensitivityTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
