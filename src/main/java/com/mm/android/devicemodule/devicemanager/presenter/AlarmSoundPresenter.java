/*
 * Shows and changes a device's alarm-sound switch and shows its sound volume as a text band.
 * dispatchIntentData must run first: it stores the device and channel ids from the intent and
 * looks up the cached device and channel that the other methods read. loadSettings, loadVolume and
 * setSwitchChecked each start one asynchronous request whose CallbackHandler shows progress on
 * start, hides it on finish, and pushes the result or a failure to the view. Each request kind
 * keeps its own callback field, and unInit cancels all three and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.PasswordContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class AlarmSoundPresenter<T extends PasswordContract.PasswordView, F extends DeviceModel> extends BasePresenter<T> implements PasswordContract.PasswordPresenter {
    /**
     * The cast is unchecked: whatever F a subclass declares, the model starts as a
     * DeviceModelImpl.
     */
    protected F model = (F) new DeviceModelImpl();
    protected String deviceId;
    protected String channelId;
    private DHDevice device;
    private DHChannel channel;

    /**
     * One callback per request kind, so starting a request cancels only the earlier request of the
     * same kind.
     */
    MessageCallback soundAlarmTask;
    MessageCallback alarmSwitchTask;
    MessageCallback volumeTask;

    public AlarmSoundPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("device_id")) {
                deviceId = extras.getString("device_id");
            }
            if (extras.containsKey("channel_id")) {
                channelId = extras.getString("channel_id");
            }
            // The lookups run even when an id key is missing from the extras; that id then keeps
            // its earlier value, which is null on the first call.
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        }
    }

    @Override
    public void loadSettings() {
        // Cancels a read still pending before its handler is replaced.
        if (soundAlarmTask != null) {
            soundAlarmTask.cancel();
            soundAlarmTask = null;
        }
        soundAlarmTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showAlarmSoundProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideAlarmSoundProgress();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // A what of 1 marks success, and obj then holds the switch state as a Boolean; the
                // second argument is true here as on a successful write, while the failed write
                // passes false.
                if (msg.what == 1) {
                    boolean enable = (boolean) msg.obj;
                    viewRef.get().setAlarmSoundSwitch(enable, true);
                } else {
                    viewRef.get().onAlarmSoundFailed();
                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.abAlarmSound.name(), soundAlarmTask);
    }

    @Override
    public void loadVolume() {
        if (volumeTask != null) {
            volumeTask.cancel();
            volumeTask = null;
        }
        volumeTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showVolumeProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideVolumeProgress();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // On success obj is the volume as an Integer, which getVolumeText turns into
                    // one of the banded strings.
                    int progress = (int) msg.obj;
                    viewRef.get().setVolumeText(getVolumeText(progress));
                } else {
                    viewRef.get().onVolumeFailed();
                }
            }
        };
        // The volume goes through the model, while the switch status in loadSettings goes straight
        // to the net provider.
        model.getSoundVolume(deviceId, DHDevice.SoundVolumeType.decible, volumeTask);
    }

    // 0, values above 90 and values outside 0..100 all use the 90 text
    private String getVolumeText(int progress) {
        // The 90 text is the default; only the band checks below replace it.
        String volumeText = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_90);
        if (progress < 0 || progress > 100) {
            return volumeText;
        }
        // Bands are open below and closed above: 50 gives the 50 text, 55 gives the 60 text, 95
        // matches no band and keeps the default.
        if (progress > 0 && progress <= 50) {
            volumeText = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_50);
        } else if (progress > 50 && progress <= 60) {
            volumeText = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_60);
        } else if (progress > 60 && progress <= 70) {
            volumeText = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_70);
        } else if (progress > 70 && progress <= 80) {
            volumeText = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_80);
        } else if (progress > 80 && progress <= 90) {
            volumeText = viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_90);
        }

        return volumeText;
    }

    @Override
    public void setSwitchChecked(boolean enable) {
        if (alarmSwitchTask != null) {
            alarmSwitchTask.cancel();
            alarmSwitchTask = null;
        }
        alarmSwitchTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showAlarmSoundProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideAlarmSoundProgress();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // enable is the value the user just chose; a successful write confirms it on
                    // the view.
                    viewRef.get().setAlarmSoundSwitch(enable, true);
                } else {
                    viewRef.get().showToastRes(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                    // After the failure toast, the switch is set back to the state it had before
                    // the user's change.
                    viewRef.get().setAlarmSoundSwitch(!enable, false);
                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.abAlarmSound.name(), enable, alarmSwitchTask);
    }

    @Override
    public boolean shouldShowVolume() {
        // The volume row needs a cached device with the CheckAbDecible ability; a cache miss or a
        // missing dispatchIntentData call hides it.
        return device != null && device.hasAbility("CheckAbDecible");
    }

    @Override
    public boolean isReadOnly() {
        // The page is read-only when the channel lacks the seniorConfigure function.
        return !DeviceUtils.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name());
    }

    @Override
    public void unInit() {
        // The model is nulled here, so loadVolume must not be called after unInit.
        if (model != null) {
            model.release();
            model = null;
        }
        if (soundAlarmTask != null) {
            soundAlarmTask.cancel();
            // Besides cancelling, drops every message still queued on the handler so no reply
            // reaches the view after teardown.
            soundAlarmTask.removeCallbacksAndMessages(null);
            soundAlarmTask = null;
        }
        if (alarmSwitchTask != null) {
            alarmSwitchTask.cancel();
            alarmSwitchTask.removeCallbacksAndMessages(null);
            alarmSwitchTask = null;
        }
        if (volumeTask != null) {
            volumeTask.cancel();
            volumeTask.removeCallbacksAndMessages(null);
            volumeTask = null;
        }
    }
}
