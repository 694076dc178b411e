/*
 * Backs a settings screen with two alarm-linkage switches, one for the device and one for its
 * accessories, plus the names of the device and accessory ringtones. dispatchIntentData reads the
 * device and channel ids and takes the cached device and channel, which then drive the lock and
 * support checks, so it must run before any other call. Each load or set method cancels the
 * previous handler held in its own field and installs a new one, which wraps the request in
 * show/hide loading calls on the view and sends the result to the view. releaseRequests releases
 * the model and cancels and clears all six handler fields.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.StatusContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.router.ProviderLocator;

import java.util.List;

/**
 * 设备与配件联动报警开关、铃声名称的Presenter
 */
public class AlarmRingPresenter<T extends StatusContract.StatusView,F extends DeviceModel>
        extends BasePresenter<T> implements StatusContract.StatusPresenter{

    /**
     * Created in the constructor as a DeviceModelImpl cast to F, and used here only by the two
     * ringtone loads.
     */
    protected F model;

    /**
     * One handler field per request kind, so a new call for one switch or ringtone never cancels
     * another kind's request.
     */
    MessageCallback devAlarmRequest;
    MessageCallback accDevAlarmRequest;
    MessageCallback devAlarmSwitchRequest;
    MessageCallback accDevAlarmSwitchRequest;
    MessageCallback ringtoneRequest;
    MessageCallback accessoryRingtoneRequest;

    /**
     * Filled from the intent and passed to every network request and cache lookup in this
     * presenter.
     */
    protected String deviceId;
    protected String channelId;
    /**
     * Cache snapshots taken once in dispatchIntentData; they stay null when the intent has no
     * extras, which makes every isXxxSupported check return false.
     */
    private DHDevice device;
    private DHChannel channel;

    public AlarmRingPresenter(T view) {
        super(view);
        model = (F)new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent.getExtras() != null) {
            Bundle b = intent.getExtras();
            // Each key is read only when present, so a missing key leaves that id at its earlier
            // value, which is null on the first call; the cache lookups below still run with it.
            if (b.containsKey("device_id")) {
                deviceId = b.getString("device_id");
            }
            if (b.containsKey("channel_id")) {
                channelId = b.getString("channel_id");
            }

            // Both ids must be read before these lookups, because the channel lookup needs both of
            // them.
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        }
    }

    @Override
    public boolean isRingtoneLocked() {
        // Locked whenever the channel lacks the seniorConfigure function ability.
        return !DeviceUtils.hasFunctionAbility(channel, DHDevice.Function.seniorConfigure.name());
    }

    /**
     * In advanced mode this returns the same value as isRingtoneLocked(). Otherwise it
     * follows the channel's own shared flag.
     */
    @Override
    public boolean isSwitchLocked() {
        if (DeviceAbilityChecker.isAdvancedMode()) {
            return !DeviceUtils.hasFunctionAbility(channel, DHDevice.Function.seniorConfigure.name());
        } else {
            // Outside advanced mode a missing channel counts as locked, just as a shared channel
            // does.
            return channel == null || channel.isShared();
        }
    }

    @Override
    public void releaseRequests() {
        // The model is released and nulled first; loadDeviceRingtone and loadApRingtone
        // dereference it, so neither may be called after this.
        if (model != null) {
            model.release();
            model = null;
        }
        if (devAlarmRequest != null) {
            devAlarmRequest.cancel();
            // cancel stops the request, and removeCallbacksAndMessages(null) drops anything
            // already queued on the handler, so nothing reaches the view after release.
            devAlarmRequest.removeCallbacksAndMessages(null);
            devAlarmRequest = null;
        }
        if (accDevAlarmRequest != null) {
            accDevAlarmRequest.cancel();
            accDevAlarmRequest.removeCallbacksAndMessages(null);
            accDevAlarmRequest = null;
        }
        if (devAlarmSwitchRequest != null) {
            devAlarmSwitchRequest.cancel();
            devAlarmSwitchRequest.removeCallbacksAndMessages(null);
            devAlarmSwitchRequest = null;
        }
        if (accDevAlarmSwitchRequest != null) {
            accDevAlarmSwitchRequest.cancel();
            accDevAlarmSwitchRequest.removeCallbacksAndMessages(null);
            accDevAlarmSwitchRequest = null;
        }
        if (ringtoneRequest != null) {
            ringtoneRequest.cancel();
            ringtoneRequest.removeCallbacksAndMessages(null);
            ringtoneRequest = null;
        }
        if (accessoryRingtoneRequest != null) {
            accessoryRingtoneRequest.cancel();
            accessoryRingtoneRequest.removeCallbacksAndMessages(null);
            accessoryRingtoneRequest = null;
        }
    }

    @Override
    public void loadDeviceLinkState() {
        // Replacing a handler only cancels the old one; its queued messages are not cleared here
        // as they are in releaseRequests.
        if (devAlarmRequest != null) {
            devAlarmRequest.cancel();
            devAlarmRequest = null;
        }
        devAlarmRequest = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showDevAlarmLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideDevAlarmLoading();
            }

            @Override
            protected void onMessage(Message msg) {
                // what == 1 means success with a Boolean switch state in obj; any other value is
                // shown as a read error.
                if (msg.what == 1) {
                    boolean enabled = (boolean) msg.obj;
                    viewRef.get().showDevAlarm(enabled);
                } else {
                    viewRef.get().showDevAlarmError();
                }
            }
        };
        // Reads the linkDevAlarm ability switch of the whole device into devAlarmRequest.
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkDevAlarm.name(), devAlarmRequest);
    }

    @Override
    public void loadApLinkState() {
        if (accDevAlarmRequest != null) {
            accDevAlarmRequest.cancel();
            accDevAlarmRequest = null;
        }
        accDevAlarmRequest = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showAccDevAlarmLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideAccDevAlarmLoading();
            }

            @Override
            protected void onMessage(Message msg) {
                if (msg.what == 1) {
                    boolean enabled = (boolean)msg.obj;
                    viewRef.get().showAccDevAlarm(enabled);
                } else {
                    viewRef.get().showAccDevAlarmError();
                }
            }
        };
        // Same read as loadDeviceLinkState, but for the linkAccDevAlarm switch, with the accessory
        // loading indicator and error view.
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkAccDevAlarm.name(), accDevAlarmRequest);
    }

    /**
     * Shares the dev-alarm loading indicator with loadDeviceLinkState, so a read and a write overlap
     * on one spinner.
     */
    @Override
    public void setDeviceLinkEnabled(final boolean enabled) {
        if (devAlarmSwitchRequest != null) {
            devAlarmSwitchRequest.cancel();
            devAlarmSwitchRequest = null;
        }
        devAlarmSwitchRequest = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showDevAlarmLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideDevAlarmLoading();
            }

            @Override
            protected void onMessage(Message msg) {
                // There are three outcomes. If what is 1 and obj is true, the requested state is
                // shown. If what is 1 and obj is false, the view is left as it is. Any other what
                // rolls the switch back and shows a toast. For example, turning the switch on
                // (enabled = true) and getting a failed reply calls showDevAlarm(false).
                if (msg.what == 1) {
                    if((boolean)msg.obj){
                        viewRef.get().showDevAlarm(enabled);
                    }
                } else {
                    viewRef.get().showDevAlarm(!enabled);
                    viewRef.get().showToast(ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };
        // enabled is final so the handler above can capture it, both to show the new state and to
        // roll it back.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId,
                DHDevice.AbilitysSwitch.linkDevAlarm.name(), enabled, devAlarmSwitchRequest);
    }

    /**
     * Same rules as setDeviceLinkEnabled, applied to the accessory linkage switch and its own
     * loading indicator.
     */
    @Override
    public void setApLinkEnabled(final boolean enabled){
        if (accDevAlarmSwitchRequest != null) {
            accDevAlarmSwitchRequest.cancel();
            accDevAlarmSwitchRequest = null;
        }
        accDevAlarmSwitchRequest = new CallbackHandler(viewRef){

            @Override
            public void onStart() {
                viewRef.get().showAccDevAlarmLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideAccDevAlarmLoading();
            }

            @Override
            protected void onMessage(Message msg) {
                // Same outcome table as setDeviceLinkEnabled: what 1 with obj false leaves the
                // accessory switch untouched.
                if(msg.what==1){
                    if((boolean)msg.obj)
                        viewRef.get().showAccDevAlarm(enabled);
                }else {
                    viewRef.get().showAccDevAlarm(!enabled);
                    viewRef.get().showToast(ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId,
                DHDevice.AbilitysSwitch.linkAccDevAlarm.name(), enabled, accDevAlarmSwitchRequest);
    }

    @Override
    public void loadDeviceRingtone() {
        if (ringtoneRequest != null) {
            ringtoneRequest.cancel();
            ringtoneRequest = null;
        }
        ringtoneRequest = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showRingtoneLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideRingtoneLoading();
            }

            @Override
            protected void onMessage(Message msg) {
                if (msg.what == 1){
                    // A success whose obj is not a RingstoneConfig is ignored, and the ring name
                    // keeps its earlier text.
                    if (msg.obj instanceof RingstoneConfig) {
                        RingstoneConfig ringstoneConfig = (RingstoneConfig) msg.obj;
                        String ringName = getRingName(ringstoneConfig);
                        viewRef.get().showRingName(ringName);
                    }
                }else {
                    viewRef.get().showRingtoneError();
                }
            }
        };
        // RelateType.device selects the device's own ringtone config for the same device id.
        model.loadRingtone(deviceId, DHDevice.RelateType.device, ringtoneRequest);
    }

    @Override
    public void loadApRingtone() {
        if (accessoryRingtoneRequest != null) {
            accessoryRingtoneRequest.cancel();
            accessoryRingtoneRequest = null;
        }
        accessoryRingtoneRequest = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showAccessoryRingtoneLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideAccessoryRingtoneLoading();
            }

            @Override
            protected void onMessage(Message msg) {
                if (msg.what == 1) {
                    if (msg.obj instanceof RingstoneConfig) {
                        RingstoneConfig ringstoneConfig = (RingstoneConfig) msg.obj;
                        String ringName = getRingName(ringstoneConfig);
                        viewRef.get().showAccessoryRingName(ringName);
                    }
                } else {
                    viewRef.get().showAccessoryRingtoneError();
                }
            }
        };
        // Same device id as loadDeviceRingtone; only the relate type selects the accessory ringtone.
        model.loadRingtone(deviceId, DHDevice.RelateType.accessory, accessoryRingtoneRequest);
    }

    /**
     * Picks the name at the config's ring index, or "" when there is no list or the index is out
     * of range. For example, with three rings, index 2 gives the third name, while index 3 or -1
     * gives "".
     */
    private String getRingName(RingstoneConfig ringstoneConfig) {
        String ringName = "";
        List<RingstoneConfig.RingBean> ringList = ringstoneConfig.getList();
        int ringIndex = ringstoneConfig.getRingIndex();
        // The index is checked against both bounds before get, so an out-of-range value from the
        // reply never throws.
        if (ringList != null && ringList.size() > ringIndex && ringIndex >= 0) {
            ringName = ringList.get(ringIndex).getName();
        }
        return ringName;
    }

    @Override
    public boolean isDeviceLinkSupported(){
        // Ability checks use the cached device; when it is null, because the intent had no extras,
        // the feature reports as unsupported.
        return device != null
                && device.hasAbility("LinkDevAlarm");
    }

    @Override
    public boolean isApLinkSupported(){
        return device != null
                && device.hasAbility("LinkAccDevAlarm");
    }

    @Override
    public boolean isRingtoneSupported() {
        return device != null
                && device.hasAbility("CustomRing");
    }
}
