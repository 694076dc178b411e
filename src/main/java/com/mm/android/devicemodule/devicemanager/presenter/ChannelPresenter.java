/*
 * Drives a settings screen with up to three switches for one channel or device: storage (index 0),
 * call events (index 1) and offline notification (index 2). dispatchIntentData looks up the device
 * and channel in the cache and decides which switches the view shows. For each visible switch it
 * starts one status query through the model. Each query and each toggle runs through its own
 * CallbackHandler, which sets the matching loading indicator by index, then updates the switch or
 * reports a failure. unInit releases the model and cancels every pending handler.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.SwitchContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class ChannelPresenter<T extends SwitchContract.SwitchView, F extends DeviceModel>  extends BasePresenter<T> implements SwitchContract.SwitchPresenter {

    /**
     * Created in the constructor as a DeviceModelImpl with an unchecked cast to F. unInit releases
     * it and sets it to null, so no model call may follow unInit.
     */
    protected F model;
    /**
     * Null when the cache has no channel for the intent's ids. The storage read and
     * changeAlarmSwitch both read its channel id.
     */
    protected DHChannel channel;
    protected String deviceId;
    /**
     * There are six handlers, one per request kind. storageTask, callEventTask and
     * offlineEventTask hold status reads; recordTask, callRecordTask and offlineRecordTask hold
     * writes. Each is cancelled before it is replaced, and again in unInit.
     */
    private MessageCallback storageTask;
    private MessageCallback recordTask;
    private MessageCallback callEventTask;
    private MessageCallback callRecordTask;
    private MessageCallback offlineEventTask;
    private MessageCallback offlineRecordTask;

    public ChannelPresenter(T viewRef) {
        super(viewRef);
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null && intent.getExtras() != null){
            deviceId = intent.getExtras().getString("device_id");
            String channelId = intent.getExtras().getString("channel_id");
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);

            boolean isAdvancedMode = DeviceAbilityChecker.isAdvancedMode();
            if (channel != null) {
                final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                if (DeviceAbilityChecker.hasStorageSwitch(device)) {
                    initStorageListener();
                    viewRef.get().setStorageSwitchVisible(true);
                } else {
                    viewRef.get().setStorageSwitchVisible(false);
                }
                if (DeviceAbilityChecker.hasCallAbility(device)) {
                    viewRef.get().setCallSwitchVisible(true);
                    initCallListener();
                } else {
                    viewRef.get().setCallSwitchVisible(false);
                }
                // 高级模式支持离线通知，显示离线通知开关
                if (isAdvancedMode && !DeviceUtils.isMultiChannel(device)) {
                    initOfflineListener();
                    viewRef.get().setOfflineSwitchVisible(true);
                }
                viewRef.get().setOwnerState(DeviceUtils.isOwnChannel(channel));
                // In advanced mode, operations are enabled only on an owned channel. Otherwise
                // they are enabled on any channel that is not shared.
                viewRef.get().setOperationEnabled(DeviceAbilityChecker.isAdvancedMode()
                        ? DeviceUtils.isOwnChannel(channel) : !channel.isShared());
            } else {
                final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                // 无通道时只显示设备的离线通知开关
                if (device != null && isSpecialDevice(device)) {
                    viewRef.get().setStorageSwitchVisible(false);
                    viewRef.get().setCallSwitchVisible(false);
                    viewRef.get().setOfflineSwitchVisible(true);
                    initOfflineListener();
                }
            }
        }
    }

    /**
     * True when any one of three holds: the device is multi-channel, it reports device-level
     * events, or it addresses events by device id.
     */
    private boolean isSpecialDevice(DHDevice device) {
        return DeviceUtils.isMultiChannel(device)
                || DeviceAbilityChecker.hasDeviceLevelEvent(device)
                || DeviceUtils.usesDeviceIdForEvents(device);
    }

    /**
     * Any earlier storage read handler is cancelled and its queued messages are removed first, so
     * a reply to an old query cannot overwrite the switch after a newer query starts. It reads
     * channel's id, which dispatchIntentData checks for null before calling.
     */
    private void initStorageListener() {
        if (null!= storageTask) {
            storageTask.cancel();
            storageTask.removeCallbacksAndMessages(null);
            storageTask = null;
        }
        storageTask =  new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setSwitchLoading(0, true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setSwitchLoading(0, false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                // Replies that arrive after the view is no longer active are dropped.
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // what 1 carries the current storage state as a Boolean in obj. Any other value
                // marks switch 0 as failed to load.
                if (msg.what == 1) {
                    boolean isStorageEnable = (boolean) msg.obj;
                    viewRef.get().setStorageSwitch(isStorageEnable);
                } else {
                    viewRef.get().onSwitchLoadFailed(0);
                }
            }
        };
        model.getStorageStatus(deviceId, channel.getChannelId(), storageTask);
      }

    /**
     * Same pattern as the storage read, but it asks for the "callEvent" status using the device id
     * only, and the results go to switch 1.
     */
    private void initCallListener() {
        if (null!= callEventTask) {
            callEventTask.cancel();
            callEventTask.removeCallbacksAndMessages(null);
            callEventTask = null;
        }
        callEventTask =  new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setSwitchLoading(1, true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setSwitchLoading(1, false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isEventEnable = (boolean) msg.obj;
                    viewRef.get().setCallSwitch(isEventEnable);
                } else {
                    viewRef.get().onSwitchLoadFailed(1);
                }
            }
        };
        model.getEventStatus(deviceId, "callEvent", callEventTask);
    }

    /**
     * Same pattern for "offlineEvent" on switch 2. It needs no channel, which lets the no-channel
     * branch of dispatchIntentData use it.
     */
    private void initOfflineListener() {
        if (null!= offlineEventTask) {
            offlineEventTask.cancel();
            offlineEventTask.removeCallbacksAndMessages(null);
            offlineEventTask = null;
        }

        offlineEventTask =  new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setSwitchLoading(2, true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setSwitchLoading(2, false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isOfflineNotifyEnable = (boolean) msg.obj;
                    viewRef.get().setOfflineSwitch(isOfflineNotifyEnable);
                } else {
                    viewRef.get().onSwitchLoadFailed(2);
                }
            }
        };
        model.getEventStatus(deviceId, "offlineEvent", offlineEventTask);
    }

    @Override
    public void changeAlarmSwitch(boolean enableFlag) {
        if (null != recordTask) {
            recordTask.cancel();
            recordTask = null;
        }
        recordTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setSwitchLoading(0, true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setSwitchLoading(0, false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                // On what 1, the switch is set to the requested value only when obj is true; a
                // false result changes nothing in the view.
                if (msg.what == 1) {
                    boolean isOK = (boolean) msg.obj;
                    if (isOK) {
                        viewRef.get().setStorageSwitch(enableFlag);
                    }
                } else {
                    // Any other reply flips the switch back and shows the generic failure toast.
                    // For example, enableFlag true plus a failed reply calls
                    // setStorageSwitch(false).
                    viewRef.get().setStorageSwitch(!enableFlag);
                    viewRef.get().showToastInfo(com.mm.android.devicemodule.DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };
        // Reads channel's id, so channel must be non-null here.
        model.setStorageStatus(deviceId, channel.getChannelId(), enableFlag, recordTask);
    }

    @Override
    public void changeDoorbellCallSwitch(boolean enableFlag) {
        if (null != callRecordTask) {
            callRecordTask.cancel();
            callRecordTask = null;
        }
        callRecordTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setSwitchLoading(1, true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setSwitchLoading(1, false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isCallOK = (boolean) msg.obj;
                    if (isCallOK) {
                        viewRef.get().setCallSwitch(enableFlag);
                    }
                } else {
                    viewRef.get().setCallSwitch(!enableFlag);
                    viewRef.get().showToastInfo(com.mm.android.devicemodule.DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };
        model.setEventStatus(deviceId, enableFlag, "callEvent", callRecordTask);
    }

    @Override
    public void changeOfflineSwitch(boolean enableFlag) {
        if (null != offlineRecordTask) {
            offlineRecordTask.cancel();
            offlineRecordTask = null;
        }
        offlineRecordTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setSwitchLoading(2, true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setSwitchLoading(2, false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isOK = (boolean) msg.obj;
                    if (isOK) {
                        viewRef.get().setOfflineSwitch(enableFlag);
                    }
                } else {
                    viewRef.get().setOfflineSwitch(!enableFlag);
                    viewRef.get().showToastInfo(com.mm.android.devicemodule.DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };
        model.setEventStatus(deviceId, enableFlag, "offlineEvent", offlineRecordTask);
    }

    @Override
    public boolean isNotRemind() {
        return !model.isTipNeeded(viewRef.get().getViewContext());
    }

    @Override
    public void setNotRemind() {
        model.markTipShown(viewRef.get().getViewContext());
    }

    @Override
    public void unInit() {
        if (model != null){
            model.release();
            model = null;
        }

        if (storageTask != null) {
            storageTask.cancel();
            storageTask = null;
        }
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
        if (callEventTask != null) {
            callEventTask.cancel();
            callEventTask = null;
        }
        if (callRecordTask != null) {
            callRecordTask.cancel();
            callRecordTask = null;
        }
        if (offlineEventTask != null) {
            offlineEventTask.cancel();
            offlineEventTask = null;
        }
        if (offlineRecordTask != null) {
            offlineRecordTask.cancel();
            offlineRecordTask = null;
        }
    }
}
