/*
 * Backs a single-choice volume or alarm-sound setting. dispatchIntentData picks one of two label
 * sets from the device's volume capability. loadSettings reads the current value and turns it into
 * a selected index over those labels, and saveSetting turns a chosen index back into a value.
 * Volume-adjustable devices use the numeric volume calls, devices with the DeviceAlarmSound
 * ability use the device alarm-sound calls, and all others use the generic alarm-sound calls.
 * loadSettings and saveSetting read device and currentLabels, so dispatchIntentData must resolve a
 * device first.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.SingleConfigContract.DeviceSettingView;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

public class VolumeConfigPresenter<T extends DeviceSettingView> extends BaseSettingPresenter<T> {
    /**
     * Four entries whose indices 0..3 line up with levelToVolume and volumeToLevel.
     */
    private final int[] alarmSoundLabels = new int[]{DeviceModuleResources.ResStrings.device_manager_mute, DeviceModuleResources.ResStrings.device_manager_low, DeviceModuleResources.ResStrings.device_manager_middle, DeviceModuleResources.ResStrings.device_manager_high};
    private int[] currentLabels;
    private DHDevice device;
    private boolean useAlarmSoundLevels = false;
    /**
     * Three entries whose indices 0..2 line up with the alert, notice and mute mapping.
     */
    private final int[] volumeLabels = new int[]{DeviceModuleResources.ResStrings.device_manager_loud_voice, DeviceModuleResources.ResStrings.device_manager_soft_voice, DeviceModuleResources.ResStrings.device_manager_silent};

    public VolumeConfigPresenter(T t) {
        super(t);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        this.device = ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId);
        if (this.device == null) {
            return;
        }
        // When true, the four alarmSoundLabels and the numeric volume calls are used; otherwise
        // the three volumeLabels and the alarm-sound type calls.
        this.useAlarmSoundLevels = DeviceUtils.isVolumeAdjustable(this.device);
        if (this.useAlarmSoundLevels) {
            this.currentLabels = this.alarmSoundLabels;
        } else {
            this.currentLabels = this.volumeLabels;
        }
    }

    @Override
    SettingOption loadSettings() throws BusinessException {
        int level;
        // Returns null when the device has left the cache, but the branches below still use the
        // device stored by dispatchIntentData.
        if (ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId) == null) {
            return null;
        }
        if (this.useAlarmSoundLevels) {
            // Example: a volume of 45 maps to level 2, the middle label.
            level = volumeToLevel(ProviderLocator.getSaasProvider().getDeviceVolume(this.deviceId, 15000));
        } else if (this.device.hasAbility("DeviceAlarmSound")) {
            level = parseAlarmSoundType(ProviderLocator.getSaasProvider().getDeviceAlarmSound(this.deviceId, 15000));
        } else {
            level = parseAlarmSoundType(ProviderLocator.getSaasProvider().getAlarmSound(this.deviceId, 15000));
        }
        BaseSettingPresenter.SettingOption settingOption = new BaseSettingPresenter.SettingOption();
        settingOption.setSelectedIndex(level);
        ArrayList<String> values = new ArrayList();
        // Labels are resolved in array order through the view's context, so the selected index
        // points at the matching string.
        for (int valueRes : this.currentLabels) {
            values.add(((DeviceSettingView) this.viewRef.get()).getContextInfo().getString(valueRes));
        }
        settingOption.setOptions(values);
        return settingOption;
    }

    @Override
    boolean saveSetting(int level) throws BusinessException {
        if (this.useAlarmSoundLevels) {
            // Example: level 2 is saved as volume 60, and volumeToLevel(60) gives back 2, so a
            // save and reload round-trips.
            return ProviderLocator.getSaasProvider().setDeviceVolume(this.deviceId, levelToVolume(level), 15000);
        }
        if (this.device.hasAbility("DeviceAlarmSound")) {
            return ProviderLocator.getSaasProvider().setDeviceAlarmSound(this.deviceId, toAlarmSoundType(level), 15000);
        }
        return ProviderLocator.getSaasProvider().setAlarmSound(this.deviceId, toAlarmSoundType(level), 15000);
    }

    private int parseAlarmSoundType(String type) {
        // An unrecognised or null type falls through to index 0, the same as alert.
        if (InterfaceConstant.AlarmSoundType.alert.name().equalsIgnoreCase(type)) {
            return 0;
        }
        if (InterfaceConstant.AlarmSoundType.notice.name().equalsIgnoreCase(type)) {
            return 1;
        }
        if (InterfaceConstant.AlarmSoundType.mute.name().equalsIgnoreCase(type)) {
            return 2;
        }
        return 0;
    }

    /**
     * Any index outside 0..2 is saved as alert.
     */
    private String toAlarmSoundType(int index) {
        if (index == 0) {
            return InterfaceConstant.AlarmSoundType.alert.name();
        }
        if (index == 1) {
            return InterfaceConstant.AlarmSoundType.notice.name();
        }
        if (index == 2) {
            return InterfaceConstant.AlarmSoundType.mute.name();
        }
        return InterfaceConstant.AlarmSoundType.alert.name();
    }

    // Maps a label index to a volume in the range 0..100
    private int levelToVolume(int level) {
        // Level 1 is sent as 30, which volumeToLevel maps back to 1.
        if (level == 0) {
            return 0;
        }
        if (level == 1) {
            return 30;
        }
        if (level == 2) {
            return 60;
        }
        if (level == 3) {
            return 100;
        }
        return 0;
    }

    // Maps a volume in the range 0..100 to a label index
    private int volumeToLevel(int volume) {
        // A negative volume and any volume above 100 both fall to level 0.
        if (volume <= 0) {
            return 0;
        }
        if (volume <= 30) {
            return 1;
        }
        if (volume <= 60) {
            return 2;
        }
        if (volume <= 100) {
            return 3;
        }
        return 0;
    }
}
