/*
 * Drives a local storage settings page for one channel. It finds the device and channel in the
 * cache by the ids in the intent and decides which switches and whether the record stream item the
 * view shows. It then reads the current switch states, lets the user toggle them, and reads or
 * changes the record stream. dispatchIntentData must run first, because the other requests use the
 * deviceId and channel it sets. abilityTask fills in switch states, switchTask confirms or reverts
 * a toggle using the stored switchName and switchOn, and storageTask shows the current stream.
 * currentStream is shared by storageTask, setStreamType and onStreamTypeClick.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStoragePeriodListActivity;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalStoragePresenter<T extends ChannelContract.ChannelView> extends BasePresenter<T> implements ChannelContract.ChannelPresenter {

    /**
     * Callback of the ability status query. loadAbilities creates it and release cancels it.
     */
    MessageCallback abilityTask;

    protected String deviceId;
    protected DHDevice device;
    protected DHChannel channel;
    /**
     * Name and requested state of the last toggle, read by switchTask when the reply arrives. Each
     * new toggle overwrites them, so they only ever describe the most recent request.
     */
    protected String switchName;
    private boolean switchOn;

    /**
     * Stream reported by the device or last set successfully. An empty or null value means it is
     * not known, which makes onStreamTypeClick fetch it again.
     */
    private String currentStream;
    /**
     * Choices offered by the stream chooser. It stays null unless the device has one channel and
     * the LocalRecord ability.
     */
    private ArrayList<String> streamTypes;
    protected DeviceModel model;

    public LocalStoragePresenter(T view) {
        super(view);
        model = new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            String channelId = intent.getStringExtra("channel_id");
            // Missing ids end setup silently. So does a device or channel absent from the cache,
            // leaving the view's items in their default state.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
                return;
            }
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);

            if (device == null || channel == null) {
                return;
            }

            // Without config authority the view is told to disable configuration, but the items
            // below are still shown and loaded.
            if (!DeviceUtils.hasConfigAuthority(channel)) {
                viewRef.get().disableConfig();
            }

            List<String> deviceAbilities = new ArrayList<>();
            List<String> channelAbilities = new ArrayList<>();

            if (device.hasAbility("LocalStorageEnable")) {
                viewRef.get().showStorageEnableItem(true);
                deviceAbilities.add(DHDevice.AbilitysSwitch.localStorageEnable.name());
            } else {
                viewRef.get().showStorageEnableItem(false);
            }

            // The local record item shows when either the device or the channel has a record
            // ability. The switch is queried per channel only when the channel has ChnLocalStorage
            // and the device has more than one channel. For example, a channel on a four-channel
            // device puts localRecord in channelAbilities. A one-channel device puts it in
            // deviceAbilities even when its channel has ChnLocalStorage.
            if (device.hasAbility("LocalRecord") || channel.hasAbilityInDevice("ChnLocalStorage")) {
                //有通道能力优先控制通道能力
                if (channel.hasAbilityInDevice("ChnLocalStorage") && device.getChannelNum() > 1) {
                    channelAbilities.add(DHDevice.AbilitysSwitch.localRecord.name());
                } else {
                    deviceAbilities.add(DHDevice.AbilitysSwitch.localRecord.name());

                }
                viewRef.get().showLocalRecordItem(true);
            } else {
                viewRef.get().showLocalRecordItem(false);
            }

            //加载能力
            if (deviceAbilities.size() > 0 || channelAbilities.size() > 0) {
                // Skipped when both lists are empty, so a device with neither ability makes no
                // status request and never shows the ability loading state.
                loadAbilities(deviceAbilities, channelAbilities);
            }

            // The list order main, extra1 is what the positions in setStreamType and the index in
            // onStreamTypeClick rely on.
            if (device.getChannelNum() == 1 && device.hasAbility("LocalRecord")) {
                // The stream choice only exists for one-channel devices with LocalRecord. For
                // those, the current stream is requested right away through storageTask.
                streamTypes = new ArrayList<>();
                streamTypes.add(InterfaceConstant.RecordStreamType.main.name());
                streamTypes.add(InterfaceConstant.RecordStreamType.extra1.name());
                viewRef.get().showStreamItem(true);

                model.getRecordStream(deviceId, channel.getChannelId(), storageTask);
            } else {
                viewRef.get().showStreamItem(false);
            }
        }
    }

    @Override
    public void setAbilitySwitch(String switchName, boolean switchOn) {
        this.switchName = switchName;
        this.switchOn = switchOn;
        // Device-level toggle. The view switch is only confirmed or reverted when switchTask gets
        // the reply.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, switchName, switchOn, switchTask);
    }

    @Override
    public void setChannelAbilitySwitch(String switchName, boolean switchOn) {
        this.switchName = switchName;
        this.switchOn = switchOn;
        // Same as setAbilitySwitch but scoped to this channel. It uses the same switchTask, so
        // device and channel toggles share the stored name and state.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, channel.getChannelId(), switchName, switchOn, switchTask);
    }

    @Override
    public void onTimeScheduleClick() {
        // The period list opens read-only when the user lacks config authority for the channel.
        // The cast requires the view's context to be an Activity.
        LocalStoragePeriodListActivity.start((Activity) viewRef.get().getContext(), deviceId, channel.getChannelId(), !DeviceUtils.hasConfigAuthority(channel));
    }

    /**
     * Field initialisers run after the super constructor returns, so viewRef is already set when
     * this handler is built.
     */
    MessageCallback switchTask = new CallbackHandler(viewRef) {

        @Override
        public void onStart() {
            viewRef.get().showSwitchLoading(switchName, true);
        }

        @Override
        protected void onFinish() {
            viewRef.get().showSwitchLoading(switchName, false);
        }

        @Override
        protected void handleBusiness(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }

            // A what of 1 with true in obj means the change was applied, so the switch is set to
            // the requested state. A false result, or any other what, sets it to the opposite of
            // switchOn instead. Names other than localStorageEnable and localRecord only get the
            // toast.
            if (msg.what == 1) {
                boolean result = (Boolean) msg.obj;
                if (result) {
                    viewRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_success);

                    if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(switchName)) {
                        viewRef.get().setStorageEnableSwitch(switchOn);
                    } else if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(switchName)) {
                        viewRef.get().setLocalRecordSwitch(switchOn);
                    }
                } else {
                    //恢复界面
                    if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(switchName)) {
                        viewRef.get().setStorageEnableSwitch(!switchOn);
                    } else if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(switchName)) {
                        viewRef.get().setLocalRecordSwitch(!switchOn);
                    }
                    viewRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            } else {
                //恢复界面
                if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(switchName)) {
                    viewRef.get().setStorageEnableSwitch(!switchOn);
                } else if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(switchName)) {
                    viewRef.get().setLocalRecordSwitch(!switchOn);
                }
                viewRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
            }
        }
    };

    /**
     * Requests the current state of the listed switches and sets each matching view switch when
     * the reply arrives.
     */
    private void loadAbilities(List<String> deviceAbilities, List<String> channelAbilities) {
        abilityTask = new CallbackHandler(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showAbilityLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().showAbilityLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null) {
                        if (abilityStatusInfo.getDeviceMap() != null) {
                            HashMap<String, String> devAblities = abilityStatusInfo.getDeviceMap();
                            if (devAblities != null) {
                                // Keys are matched ignoring case. A switch counts as on only when
                                // its value is "on" in any case; any other value, including null,
                                // sets it off.
                                for (String key : devAblities.keySet()) {
                                    if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                        viewRef.get().setLocalRecordSwitch("on".equalsIgnoreCase(devAblities.get(key)));
                                    }

                                    if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(key)) {
                                        viewRef.get().setStorageEnableSwitch("on".equalsIgnoreCase(devAblities.get(key)));
                                    }

                                    if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                        viewRef.get().setLocalRecordSwitch("on".equalsIgnoreCase(devAblities.get(key)));
                                    }
                                }
                            }
                        }

                        if (abilityStatusInfo.getChannelArray() != null) {
                            // The channel array is indexed by this channel's id read as an
                            // integer, so channel id "2" reads entry 2. The channel map is applied
                            // after the device map, so a channel-level localRecord value wins when
                            // both are present.
                            HashMap<String, String> chnAbilities = abilityStatusInfo.getChannelArray().get(Integer.valueOf(channel.getChannelId()).intValue());
                            if (chnAbilities != null) {
                                for (String key : chnAbilities.keySet()) {
                                    if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
                                        viewRef.get().setLocalRecordSwitch("on".equalsIgnoreCase(chnAbilities.get(key)));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A failed query shows a load error, and the switches keep whatever state the
                    // view already had.
                    viewRef.get().showLoadError(DeviceModuleResources.ResStrings.device_manager_load_failed);
                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, channel.getChannelId(), deviceAbilities, channelAbilities, abilityTask);

    }

    @Override
    public void onStreamTypeClick() {
        // With no known stream, the click fetches it again instead of opening the chooser.
        if (TextUtils.isEmpty(currentStream)) {
            loadRecordStream();
        } else {
            // Index 1 is extra1 and index 0 covers main and any other value, matching the order of
            // streamTypes. A current stream of "EXTRA1" selects 1, because the match ignores case.
            int selected = 0;
            if (InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(currentStream)) {
                selected = 1;
            }
            viewRef.get().showStreamChooser(selected);
        }
    }

    @Override
    public void release() {
        // Cancelling every tracked callback keeps late replies from reaching the view. The fields
        // are nulled, so a second release skips them.
        if (abilityTask != null) {
            abilityTask.cancel();
            abilityTask = null;
        }

        if (switchTask != null) {
            switchTask.cancel();
            switchTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }

        if (storageTask != null) {
            storageTask.cancel();
            storageTask = null;
        }
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    /**
     * The config-enabled state is refreshed on every reply, success or failure. An empty success
     * clears currentStream, so the next onStreamTypeClick reloads.
     */
    MessageCallback storageTask = new CallbackHandler<T>(viewRef) {
        @Override
        public void onStart() {
            viewRef.get().showStreamLoading(true);
        }

        @Override
        protected void onFinish() {
            viewRef.get().showStreamLoading(false);
        }

        @Override
        protected void handleBusiness(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }

            final boolean configurable = DeviceUtils.hasConfigAuthority(channel);
            viewRef.get().setStreamConfigEnabled(configurable);

            if (msg.what == 1) {
                currentStream = (String) msg.obj;
                if (!TextUtils.isEmpty(currentStream)) {
                    viewRef.get().showStreamName(getStreamName(currentStream));
                } else {
                    viewRef.get().showStreamName(viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.mobile_common_get_info_failed));
                }
            } else {
                // A failed request leaves currentStream as it was, so a stream that was already
                // known still opens the chooser on the next click.
                viewRef.get().showStreamName(viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.mobile_common_get_info_failed));
            }
        }
    };

    @Override
    public void setStreamType(int pos) {
        // Positions outside streamTypes do nothing, and so does a call made before streamTypes
        // exists. Position 1 maps to extra1 and position 0 to main.
        if (pos < 0 || streamTypes == null || streamTypes.size() <= pos) {
            return;
        }

        String streamName = streamTypes.get(pos);
        if (TextUtils.isEmpty(streamName)) {
            return;
        }

        // The reply callback is created for each call and captures streamName, so a successful
        // reply stores exactly the stream that was requested.
        model.setRecordStream(deviceId, channel.getChannelId(), streamName, new CallbackHandler<T>(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    // currentStream only changes once the reply confirms the change, and
                    // onStreamTypeSet runs before the shown name is updated.
                    if (result) {
                        viewRef.get().onStreamTypeSet();
                        currentStream = streamName;
                        viewRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_success);
                        viewRef.get().showStreamName(getStreamName(currentStream));

                    } else {
                        // On failure the previously known name is shown again. When no stream was
                        // known, the label is left untouched.
                        if (!TextUtils.isEmpty(currentStream)) {
                            viewRef.get().showStreamName(getStreamName(currentStream));
                        }
                        viewRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                    }
                } else {
                    if (!TextUtils.isEmpty(currentStream)) {
                        viewRef.get().showStreamName(getStreamName(currentStream));
                    }
                    viewRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        });
    }

    @Override
    public ArrayList<String> getStreamTypes() {
        // Null unless dispatchIntentData built the list for a one-channel device with LocalRecord.
        return streamTypes;
    }

    private void loadRecordStream() {
        // Reuses storageTask, so the reply is handled exactly like the first load, including the
        // config-enabled refresh.
        model.getRecordStream(deviceId, channel.getChannelId(), storageTask);
    }

    private String getStreamName(String streamName) {
        // Maps extra1, in any case, to the sub stream label. An empty value and every other value
        // fall back to the main stream label, so "main" gives main and "EXTRA1" gives sub.
        if (TextUtils.isEmpty(streamName)) {
            return viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_main_stream);
        }

        if (InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(streamName)) {
            return viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_sub_stream);
        }

        return viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_main_stream);
    }
}
