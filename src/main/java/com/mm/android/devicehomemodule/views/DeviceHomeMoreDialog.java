/*
 * Shows a three-column grid dialog of extra actions for a device or for one of its channels.
 * onCreate reads the device, channel and mode type packed by newInstance and fills moreItems once,
 * choosing entries from the device's access mode, abilities and channel functions. onCreateView
 * binds that list to MoreAdapter; tapping a cell maps its stored type ordinal to a settings screen
 * or an ARouter route, then dismisses. The camera-cover and mute cells instead send a network
 * request from their own listeners, sharing cameraSwitchView and cameraProgress with the callbacks
 * that restore those views when the reply arrives.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.adapter.BaseRecyclerAdapter;
import com.mm.android.mobilecommon.base.adapter.RecyclerViewHolder;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.DeviceHomeMoreData;
import com.mm.android.mobilecommon.dialog.DeviceHomeMoreData.DHHomeMoreFun;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean.EventType;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

import static com.mm.android.devicehomemodule.constract.DeviceMode.SMALL_DEVICE;
import static com.mm.android.devicehomemodule.helper.DeviceHomeHelper.ChildType.CHANNEL;

public class DeviceHomeMoreDialog extends BaseDialogFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate, so the values survive
     * fragment re-creation.
     */
    private static final String KEY_DEVICE = "key_device";
    private static final String KEY_CHANNEL = "key_channel";
    private static final String KEY_TYPE = "key_type";

    private MoreAdapter adapter;
    /**
     * Filled by buildMoreItems during onCreate, before any view exists; the adapter receives this
     * same list, so the insertion order is the grid order and the click position indexes it
     * directly.
     */
    private ArrayList<DeviceHomeMoreData> moreItems = new ArrayList<>();
    private DHDevice device;
    private DHChannel channel;
    /**
     * Compared against SMALL_DEVICE.getDeviceModeType() to decide whether the alarm message, mute
     * and camera-cover entries may appear.
     */
    private int deviceMode;
    private int mode;
    /**
     * Views of the camera-cover or mute cell, assigned in bindItem and touched by the reply
     * callbacks; closeCamera is added only when channel is set and mute only when it is null, so
     * at most one of these cells exists.
     */
    private TextView cameraSwitchView;
    private ProgressBar cameraProgress;
    protected RecyclerView recyclerView;
    /**
     * Key under which the whole device object is serialized for the unlock record and call record
     * screens.
     */
    String deviceInfoKey = "DHDEVICE_INFO";
    protected DeviceMoreClickListener listener;

    /**
     * Keys for the alarm message screen; public, static and non-final.
     */
    public static String childIdKey = "childId";
    public static String deviceIdKey = "deviceId";

    /**
     * The channel may be null, which makes buildMoreItems build the device-level menu instead of
     * the channel-level one.
     */
    public static DeviceHomeMoreDialog newInstance(DHDevice device, DHChannel channel, int dtype) {
        DeviceHomeMoreDialog fragment = new DeviceHomeMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DEVICE, device);
        bundle.putSerializable(KEY_CHANNEL, channel);
        bundle.putInt(KEY_TYPE, dtype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied here because the dialog style must be set before the dialog and its view are
        // created.
        setStyle(STYLE_NORMAL, DeviceHomeResources.Style.mobile_common_checks_dialog);
        Bundle bundle = getArguments();
        // Without a device argument, device stays null and moreItems stays empty, so the grid
        // shows no cells.
        if (bundle != null && bundle.containsKey(KEY_DEVICE)) {
            device = (DHDevice) bundle.getSerializable(KEY_DEVICE);
            channel = (DHChannel) bundle.getSerializable(KEY_CHANNEL);
            deviceMode = bundle.getInt(KEY_TYPE);
            buildMoreItems();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; root_view is the backdrop that dismisses on tap.
        View view = inflater.inflate(DeviceHomeResources.Layout2.mobile_common_more_grid_dialog_layout, null, false);
        recyclerView = (RecyclerView) view.findViewById(DeviceHomeResources.Id.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setHasFixedSize(true);
        adapter = new MoreAdapter(recyclerView);
        // The adapter holds the list already built in onCreate, so no refresh call is needed
        // before the first layout.
        adapter.setData(moreItems);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {

                // Each branch compares the cell's stored ordinal with one DHHomeMoreFun constant.
                // For msgSetting, a PaaS access type (compared case-insensitively) opens
                // notification settings, and any other type opens alarm subscription; each path
                // reports its own event.
                if (DHHomeMoreFun.msgSetting.ordinal() == moreItems.get(position).getType()) {
                    if (DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType())) {
                        DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channel.getChannelId(), CHANNEL, Constants.DeviceSettingType.DEV_NOTIFICATION);
                        EventReporter.reportEvent(EventType.home_more_alarm.type, EventType.home_more_alarm.object, EventType.home_more_alarm.name);
                    } else {
                        DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channel.getChannelId(), CHANNEL, Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE);
                        EventReporter.reportEvent(EventType.home_more_motion.type, EventType.home_more_motion.object, EventType.home_more_motion.name);
                    }
                } else if (DHHomeMoreFun.allRecord.ordinal() == moreItems.get(position).getType()) {
                    openRecordManager();
                } else if (DHHomeMoreFun.channelDetail.ordinal() == moreItems.get(position).getType()) {
                    DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channel.getChannelId(), CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                } else if (DHHomeMoreFun.deviceDetail.ordinal() == moreItems.get(position).getType()) {
                    // deviceDetail is also built by the device-level menu, where channel is null,
                    // so "-1" is sent as the channel id.
                    if (channel == null) {
                        DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), "-1", CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                    } else {
                        DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channel.getChannelId(), CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                    }
                } else if (DHHomeMoreFun.deviceShare.ordinal() == moreItems.get(position).getType()) {
                    DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channel.getChannelId(), CHANNEL, Constants.DeviceSettingType.DEV_SHARE);
                }else if (DHHomeMoreFun.shareDetail.ordinal() == moreItems.get(position).getType()) {
                    DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channel.getChannelId(), CHANNEL, Constants.DeviceSettingType.DEV_SHARE_RIGHT);
                }else if (DHHomeMoreFun.callRecord.ordinal() == moreItems.get(position).getType()) {
                    openCallRecord();
                } else if (DHHomeMoreFun.openDoorRecord.ordinal() == moreItems.get(position).getType()) {
                    openUnlockRecord();
                } else if (DHHomeMoreFun.alarmMsg.ordinal() == moreItems.get(position).getType()) {
                    openAlarmMessage();
                } else if (DHHomeMoreFun.mute.ordinal() != moreItems.get(position).getType()) {
                    if (DHHomeMoreFun.closeCamera.ordinal() == moreItems.get(position).getType()) {
                        // the camera switch is handled by the item's own click listener
                    }
                }

                // Every branch ends here, so each handled tap closes the dialog after starting its
                // screen.
                dismiss();
            }
        });

        // Setting even a null listener makes the content panel clickable, so taps inside it are
        // consumed and do not reach the root_view handler that dismisses.
        view.findViewById(DeviceHomeResources.Id.more_ll_view).setOnClickListener(null);
        view.findViewById(DeviceHomeResources.Id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touches outside the dialog window also cancel it, in addition to the root_view tap
        // handler.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void setListener(DeviceMoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the device-level menu when channel is null, otherwise the channel-level one. Example:
     * a small-mode, online, unshared, non-local channel with the configure and videoRecord
     * functions, no alarmMsg function, on a non-PaaS login, on a device without channels, not a
     * lock, doorbell or visitor device and lacking CloseCamera, yields msgSetting, allRecord,
     * deviceShare and deviceDetail, which fill three cells in one row and one cell in the next.
     */
    private void buildMoreItems() {
        // Leaves the list empty; onCreate only calls this after reading the device argument.
        if (device == null) {
            return;
        }
        // Device-level menu: alarm message and mute need a non-PaaS login and small mode; device
        // detail is always added.
        if (channel == null) {
            //非paas才显示报警消息
            if(!DeviceLoginHelper.isPaasEnabled()
                    && deviceMode == SMALL_DEVICE.getDeviceModeType() && !DeviceUtils.isLocalOnlyDevice(device)) {
                DeviceHomeMoreData alarmMsg = new DeviceHomeMoreData();
                alarmMsg.setName(getResources().getString(DeviceHomeResources.Str.device_settings_alarm_message));
                alarmMsg.setResId(DeviceHomeResources.Dimen.home_icon_more_alarmmessage);
                alarmMsg.setType(DHHomeMoreFun.alarmMsg.ordinal());
                moreItems.add(alarmMsg);
            }

            // Added unconditionally, so the device-level menu never shows an empty grid.
            DeviceHomeMoreData deviceDetail = new DeviceHomeMoreData();
            deviceDetail.setName(getResources().getString(DeviceHomeResources.Str.device_detail));
            deviceDetail.setResId(DeviceHomeResources.Dimen.home_icon_more_devicedetail);
            deviceDetail.setType(DHHomeMoreFun.deviceDetail.ordinal());
            moreItems.add(deviceDetail);

            // 非使能静音功能时用开关
            if (!DeviceLoginHelper.isPaasEnabled() &&
                    deviceMode == SMALL_DEVICE.getDeviceModeType() && !DeviceUtils.supportsMute(device)) {
                DeviceHomeMoreData mute = new DeviceHomeMoreData();
                mute.setName(getResources().getString(DeviceHomeResources.Str.home_more_alarm_sound));
                mute.setResId(DeviceHomeResources.Dimen.home_btn_mute);
                mute.setType(DHHomeMoreFun.mute.ordinal());
                moreItems.add(mute);
            }
        } else {
            // Channel-level menu; the alarm message entry needs small mode, a non-local device and
            // the channel's alarmMsg function.
            boolean hasAlarmMsg = DeviceUtils.hasChannelFunction(channel, DHDevice.Function.alarmMsg.name());
            if (deviceMode == SMALL_DEVICE.getDeviceModeType() && !DeviceUtils.isLocalOnlyDevice(device)
                    && hasAlarmMsg) {
                // 告警消息
                DeviceHomeMoreData alarmMsg = new DeviceHomeMoreData();
                alarmMsg.setName(getResources().getString(DeviceHomeResources.Str.device_settings_alarm_message));
                alarmMsg.setResId(DeviceHomeResources.Dimen.home_icon_more_alarmmessage);
                alarmMsg.setType(DHHomeMoreFun.alarmMsg.ordinal());
                moreItems.add(alarmMsg);
            }
            //消息设置
            if(!DeviceLoginHelper.isChannelOffline(channel) && !DeviceUtils.isLocalOnlyDevice(device) && DeviceUtils.hasChannelFunction(channel, DHDevice.Function.configure.name())) {
                // 消息设置
                DeviceHomeMoreData msgSetting = new DeviceHomeMoreData();
                msgSetting.setName(getResources().getString(DeviceHomeResources.Str.home_more_dialog_message_setting));
                msgSetting.setResId(DeviceHomeResources.Dimen.home_icon_more_messageset);
                msgSetting.setType(DHHomeMoreFun.msgSetting.ordinal());
                moreItems.add(msgSetting);
            }
            // All records appears if any one of the three record functions is present on a
            // non-local device.
            if (!DeviceUtils.isLocalOnlyDevice(device) &&
                    (DeviceUtils.hasChannelFunction(channel, DHDevice.Function.videoRecord.name())
                            || DeviceUtils.hasChannelFunction(channel, DHDevice.Function.localVideoRecord.name())
                            || DeviceUtils.hasChannelFunction(channel, DHDevice.Function.cloudRecordManage.name()))) {
                // 全部录像
                DeviceHomeMoreData allRecord = new DeviceHomeMoreData();
                allRecord.setName(getResources().getString(DeviceHomeResources.Str.home_more_dialog_all_records));
                allRecord.setResId(DeviceHomeResources.Dimen.home_icon_more_allvideo);
                allRecord.setType(DHHomeMoreFun.allRecord.ordinal());
                moreItems.add(allRecord);
            }
            // Needs an unshared online channel; under PaaS login the device must also not be
            // share-limited.
            if (!DeviceLoginHelper.isChannelOffline(channel) && !channel.isShared() && !DeviceUtils.isLocalOnlyDevice(device)
                    && (!DeviceLoginHelper.isPaasEnabled() || !DeviceUtils.isShareLimited(device))) {
                // 设备共享
                DeviceHomeMoreData deviceShare = new DeviceHomeMoreData();
                deviceShare.setName(getResources().getString(DeviceHomeResources.Str.mobile_common_device_share));
                deviceShare.setResId(DeviceHomeResources.Dimen.home_icon_more_deviceshare);
                deviceShare.setType(DHHomeMoreFun.deviceShare.ordinal());
                moreItems.add(deviceShare);
            }

            // deviceShare requires an unshared channel and shareDetail a shared one, so at most
            // one of the two appears.
            if ((!DeviceLoginHelper.isPaasEnabled())  && channel.isShared()){
                // 分享详情
                DeviceHomeMoreData shareDetail = new DeviceHomeMoreData();
                shareDetail.setName(getResources().getString(DeviceHomeResources.Str.device_manager_share_detail));
                shareDetail.setResId(DeviceHomeResources.Dimen.home_icon_sharedetails);
                shareDetail.setType(DHHomeMoreFun.shareDetail.ordinal());
                moreItems.add(shareDetail);
            }
            // 设备详情
            if (DeviceUtils.hasChannels(device)) {
                // Exactly one detail entry is added in this branch: channel detail when the device
                // has channels, otherwise device detail.
                DeviceHomeMoreData channelDetail = new DeviceHomeMoreData();
                channelDetail.setName(getResources().getString(DeviceHomeResources.Str.device_option_channel_detail));
                channelDetail.setResId(DeviceHomeResources.Dimen.home_icon_more_channel);
                channelDetail.setType(DHHomeMoreFun.channelDetail.ordinal());
                moreItems.add(channelDetail);
            } else {
                DeviceHomeMoreData deviceDetail = new DeviceHomeMoreData();
                deviceDetail.setName(getResources().getString(DeviceHomeResources.Str.device_detail));
                deviceDetail.setResId(DeviceHomeResources.Dimen.home_icon_more_devicedetail);
                deviceDetail.setType(DHHomeMoreFun.deviceDetail.ordinal());
                moreItems.add(deviceDetail);
            }
            // Unlock record is limited to online smart-lock channels with the configure function
            // on a non-PaaS login.
            if (!DeviceLoginHelper.isChannelOffline(channel) && DeviceLoginHelper.isSmartLockDevice(device)
                    && !DeviceLoginHelper.isPaasEnabled()
                    && DeviceUtils.hasChannelFunction(channel, DHDevice.Function.configure.name())) {
                // 开锁记录
                DeviceHomeMoreData unlockRecord = new DeviceHomeMoreData();
                unlockRecord.setName(getResources().getString(DeviceHomeResources.Str.device_manager_unlock_record));
                unlockRecord.setResId(DeviceHomeResources.Dimen.home_icon_more_unlockrecord);
                unlockRecord.setType(DHHomeMoreFun.openDoorRecord.ordinal());
                moreItems.add(unlockRecord);
            }
            // Call record needs an online channel with the configure function on a doorbell or
            // visitor device.
            if (!DeviceLoginHelper.isChannelOffline(channel)
                    && DeviceUtils.hasChannelFunction(channel, DHDevice.Function.configure.name())
                    && (DeviceUtils.isDoorbellDevice(device) || DeviceUtils.isVisitorDevice(device))) {
                // 通话记录
                DeviceHomeMoreData callRecord = new DeviceHomeMoreData();
                callRecord.setName(getResources().getString(DeviceHomeResources.Str.device_manager_call_record));
                callRecord.setResId(DeviceHomeResources.Dimen.home_icon_more_callrecord);
                callRecord.setType(DHHomeMoreFun.callRecord.ordinal());
                moreItems.add(callRecord);
            }
            // Only this entry gets the selectable camera-cover switch from MoreAdapter.
            if (deviceMode == SMALL_DEVICE.getDeviceModeType() &&
                    !DeviceLoginHelper.isChannelOffline(channel)
                    && channel.hasAbilityInDevice("CloseCamera")
                    && DeviceUtils.hasChannelFunction(channel, DHDevice.Function.configure.name())) {
                DeviceHomeMoreData closeCamera = new DeviceHomeMoreData();
                closeCamera.setName(getResources().getString(DeviceHomeResources.Str.device_manager_camera_cover));
                closeCamera.setResId(DeviceHomeResources.Dimen.more_dialog_camera_state_selector);
                closeCamera.setType(DHHomeMoreFun.closeCamera.ordinal());
                moreItems.add(closeCamera);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 打开录像文件管理界面
     */
    private void openRecordManager() {
        DHDevice dhDevice = device;
        DHChannel dhChannel = channel;
        // True only when the device has the CloudStorage ability and the channel's storage status
        // equals notExist or expired; without the ability it is false whatever the status.
        boolean isNotOpenCloud = dhDevice.hasAbility("CloudStorage")
                && (DHChannel.StorageStatus.notExist.name().equals(dhChannel.getStorageStrategyStatus())
                || DHChannel.StorageStatus.expired.name().equals(dhChannel.getStorageStrategyStatus()));

        Bundle arguments = new Bundle();
        // The device id is taken from the channel, not from the device field.
        arguments.putString("DEVICE_SNCODE", dhChannel.getDeviceId());
        arguments.putString("CHANNEL_INDEX", dhChannel.getChannelId());

        // Under PaaS login local record access is granted without checking the channel function.
        arguments.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", DeviceLoginHelper.isPaasEnabled()||DeviceUtils.hasChannelFunction(channel, DHDevice.Function.localVideoRecord.name()));

        // P2P devices never get video record or cloud record management access, whatever their
        // channel functions.
        if (device.isP2PDevice()) {
            arguments.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            arguments.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            arguments.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", DeviceUtils.hasChannelFunction(channel, DHDevice.Function.videoRecord.name()));
            arguments.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", DeviceUtils.hasChannelFunction(channel, DHDevice.Function.cloudRecordManage.name()));
        }
        arguments.putString("CHANNEL_UUID", dhChannel.getUuid());
        arguments.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", dhDevice.hasAbility("HeaderDetect"));
        arguments.putBoolean("issharefrom", dhChannel.isShared());
        arguments.putBoolean("cloud_storage_not_open", isNotOpenCloud);

        // Always asks the record screen to open on cloud records first.
        arguments.putBoolean("IS_DEFAULT_SHOW_CLOUD", true);
        ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(arguments).navigation();
    }


    /**
     * 开锁记录
     */
    private void openUnlockRecord(){
        Bundle bundle = new Bundle();
        // The receiving screen reads the device back under deviceInfoKey.
        bundle.putSerializable(deviceInfoKey, device);
        ARouter.getInstance().build("/DHDeviceModule/activity/UnlockRecordActivity").with(bundle).navigation();
    }

    /**
     * 通话记录
     */
    private void openCallRecord(){
        Bundle bundle = new Bundle();
        bundle.putSerializable(deviceInfoKey, device);
        ARouter.getInstance().build("/DHDeviceModule/activity/CallRecordActivity").with(bundle).navigation();
    }

    /**
     * 告警消息
     */
    private void openAlarmMessage(){
        Bundle bundle = new Bundle();
        // Device-level menu: "-1" stands for the channel, and the device name is used; otherwise
        // the channel ids are used and the name is built by buildChannelName with a flag from
        // getAppType() == 1.
        if (channel == null){
            bundle.putString(childIdKey, "-1");
            bundle.putString(deviceIdKey, device.getDeviceId());
            bundle.putString("CHANNEL_NAME", device.getName());
        }else {
            bundle.putString(childIdKey, channel.getChannelId());
            bundle.putString(deviceIdKey, channel.getDeviceId());
            bundle.putString("CHANNEL_NAME", DeviceUtils.buildChannelName(ProviderLocator.getAppProvider().getAppType() == 1, device, false, channel.getChannelName()));
        }
        ARouter.getInstance().build("/MessageModule/activity/AlarmMessageActivity").with(bundle).navigation();
    }

    /**
     * 设置镜头状态 开/关
     */
    public void setCameraState(String deviceId, String channelId, boolean isOn) {
        // Sends the closeCamera ability switch; the callback shows the switch again and hides the
        // progress bar whatever the reply.
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                // The reply can arrive after the dialog is dismissed, so views are touched only
                // while the fragment is still added and attached.
                if (isAdded() && getActivity() != null) {
                    cameraSwitchView.setVisibility(View.VISIBLE);
                    cameraProgress.setVisibility(View.GONE);
                    // The selected state is inverted from its current value only when the reply
                    // reports success (what == 1); otherwise the shown state is kept.
                    if (msg.what == 1) {
                        cameraSwitchView.setSelected(!cameraSwitchView.isSelected());
                    }
                }
            }
        };
        // Example: a selected switch sends isOn false, and on a reply with what == 1 the switch
        // becomes unselected.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, channelId, DHDevice.AbilitysSwitch.closeCamera.name(), isOn, messageCallback);
    }

    /**
     * Inner class reading device and channel and writing cameraSwitchView and cameraProgress of
     * the enclosing dialog.
     */
    class MoreAdapter extends BaseRecyclerAdapter<DeviceHomeMoreData> {
        public MoreAdapter(RecyclerView rv) {
            super(rv, DeviceHomeResources.Layout2.mobile_common_more_grid_dialog_item);
        }

        /**
         * Binds three kinds of cell: a camera-cover switch, a mute switch, or a plain icon with
         * its name.
         */
        @Override
        public void bindItem(RecyclerViewHolder holder, final DeviceHomeMoreData data, final int positon) {
            ((TextView)holder.getView(DeviceHomeResources.Id.tv_more_name)).setText(data.getName());
            if (DHHomeMoreFun.closeCamera.ordinal() == getData().get(positon).getType()) {
                final TextView switchView = ((TextView)holder.getView(DeviceHomeResources.Id.iv_more_img));
                switchView.setBackgroundResource(data.getResId());
                // Recorded so the setCameraState callback can restore this cell after the request.
                cameraSwitchView = switchView;
                final ProgressBar progressBar = (ProgressBar) holder.getView(DeviceHomeResources.Id.camera_state_progress);
                cameraProgress = progressBar;
                // Initial selection mirrors the channel camera status, compared case-insensitively
                // with the on status name.
                if (DHChannel.CameraStatus.on.name().equalsIgnoreCase(channel.getCameraStatus())) {
                    switchView.setSelected(true);
                } else {
                    switchView.setSelected(false);
                }
                // A channel that isDeviceUtils.isChannelEnabled rejects shows a switch that cannot
                // be tapped.
                switchView.setEnabled(DeviceUtils.isChannelEnabled(channel));
                switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The requested state is the opposite of the current selection; selection
                        // itself changes only in the callback on success.
                        boolean isOn = !switchView.isSelected();
                        // Switch hidden and progress shown until the reply, which blocks a second
                        // tap while one request is pending.
                        switchView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        setCameraState(device.getDeviceId(), channel.getChannelId(), isOn);
                    }
                });
            }else if (DHHomeMoreFun.mute.ordinal() == getData().get(positon).getType()){
                // The mute cell has no selected state; a tap hides the switch, shows progress and
                // sends the alarm-audio request.
                final TextView switchView = ((TextView)holder.getView(DeviceHomeResources.Id.iv_more_img));
                switchView.setBackgroundResource(data.getResId());
                cameraSwitchView = switchView;
                final ProgressBar progressBar = (ProgressBar) holder.getView(DeviceHomeResources.Id.camera_state_progress);
                cameraProgress = progressBar;
                switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        toggleMute(device);
                    }
                });
            } else {
                ((TextView)holder.getView(DeviceHomeResources.Id.iv_more_img)).setBackgroundResource(data.getResId());
            }
        }
    }

    /**
     * Asks the device provider to turn off alarm audio using the device id, model and IMEI, then
     * restores the switch and progress views when the reply arrives.
     */
    public void toggleMute(final DHDevice dhDevice){
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded() && getActivity() != null) {
                    cameraSwitchView.setVisibility(View.VISIBLE);
                    cameraProgress.setVisibility(View.GONE);

                    // Success only restores the views; unlike the camera switch, no selection is
                    // flipped.
                    if (msg.what == 1) {
                    } else {
                        // Error codes 11 and 12 get their text from BecErrorMessages; any other
                        // failure shows the generic alarm-audio failure message.
                        if (msg.arg1 == 12 || msg.arg1 == 11) {
                            Toast.makeText(getActivity(), BecErrorMessages.getErrorStringId(msg.arg1), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(), DeviceHomeResources.Str.message_linkage_turinoffalarmaudiofailed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };

        ProviderLocator.getDeviceProvider().turnOffAlarmAudio(dhDevice.getDeviceId(), dhDevice.getDeviceModel(), dhDevice.getImei(), messageCallback);
    }
}
