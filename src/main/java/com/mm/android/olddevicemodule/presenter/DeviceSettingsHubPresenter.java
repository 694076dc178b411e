/*
 * Drives a device settings screen: it routes clicks on its rows to edit pages, activities or
 * dialogs, checks for a cloud firmware update, reads and writes the video flip setting, and
 * deletes owned or shared devices. Device config calls go through a DeviceInterfaceManager built
 * from the device and return Rx subscriptions that are registered with addSubscription. Delete
 * results come back as messages to wrapped BaseHandler objects. The flip flow keeps state between
 * calls: a single-channel read stores the returned options in videoInOptions for the next save to
 * reuse, and flipState holds the requested value until the save result is shown. Results are
 * handled per interface type, with SDK codes using 0 for success and PAAS codes using 20000.
 */
package com.mm.android.olddevicemodule.presenter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.entity.DeviceVersion;
import com.mm.android.olddevicemodule.logic.device.DeviceFlipTask;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.settings.ConfigResponse;
import com.mm.android.olddevicemodule.share.OldDeviceConstant;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.views.OldDeviceAlertDialog;
import com.mm.android.olddevicemodule.share.views.popup.DevCodeDialog;
import com.mm.android.olddevicemodule.upgrade.CloudVersionManager;
import com.mm.android.olddevicemodule.view.AlarmMessageChannelsActivity;
import com.mm.android.olddevicemodule.view.AlarmMessageDetailActivity;
import com.mm.android.olddevicemodule.view.CloudUpgradeActivity;
import com.mm.android.olddevicemodule.view.DevWifiListActivity;
import com.mm.android.olddevicemodule.view.StoreStatusActivity;
import com.mm.android.olddevicemodule.view.TimeZoneConfigActivity;
import com.mm.android.olddevicemodule.view.VideoFlipActivity;
import com.mm.android.olddevicemodule.view.callback.SettingsCallback;
import com.mm.android.olddevicemodule.view.encryption.VideoEncryptionActivity;
import com.mm.android.router.ProviderLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceSettingsHubPresenter extends BaseView
    implements DeviceFlipTask.DeviceFlipCallback, OldDeviceAlertDialog.ButtonClickListener {

    private Activity activity;
    private Device device;
    private DeviceInterfaceManager deviceInterface;
    private Subscriber<DeviceVersion> versionSubscriber;
    private SettingsCallback settingsView;

    /**
     * Set by unsubscribeAll from the device capacity string. While false, the cloud upgrade row
     * only shows a not-supported toast.
     */
    private boolean cloudUpgradeSupported = false;
    /**
     * Cleared at the start of each upgrade check and filled only when a non-null version arrives.
     * The cloud upgrade row does nothing while it is null.
     */
    private DeviceVersion deviceVersion;
    /**
     * Holds the value requested by the last save. It is pushed to the view only when that save
     * reports success.
     */
    private boolean flipState = false;
    /**
     * Stays -1 until setChannelIndex is called. The flip icon saves to this channel.
     */
    private int channelIndex = -1;
    /**
     * Holds the last single-channel config from a successful SDK read. The next save reuses this
     * object, so its other fields go back to the device as they were read.
     */
    private CFG_VIDEO_IN_OPTIONS videoInOptions;

    public DeviceSettingsHubPresenter(Activity activity, SettingsCallback callback, Device device) {
        this.activity = activity;
        this.settingsView = callback;
        this.device = device;
        // The interface manager is bound to the device passed here. setDevice later replaces the
        // device field but leaves this manager as it is.
        deviceInterface = new DeviceInterfaceManager(device);
    }

    /**
     * 请求指定通道的视频翻转配置
     */
    public void requestVideoFlip(int channelIndex) {
        // A fresh options object serves as the receive buffer. setFlipSubscriber reads the filled
        // config back from the response and, for SDK devices, keeps it in videoInOptions.
        CFG_VIDEO_IN_OPTIONS options = new CFG_VIDEO_IN_OPTIONS();
        ConfigResponse response = new ConfigResponse();
        response.setConfigName("VideoInOptions");
        response.setConfig(options);
        Subscription subscription = deviceInterface.getChannelConfig(device, channelIndex, response, setFlipSubscriber);
        addSubscription(subscription);
    }

    private void saveVideoFlip(int channelIndex) {
        CFG_VIDEO_IN_OPTIONS options = new CFG_VIDEO_IN_OPTIONS();
        // With no earlier read, a blank options object is sent with only bFlip set. Otherwise the
        // stored object itself is changed, so its bFlip moves before the device confirms the save.
        if (null != videoInOptions) {
            options = videoInOptions;
        }
        // The sent value is the opposite of what the view shows. For example, if the switch reads
        // selected (true), the device is sent bFlip=false and flipState becomes false.
        boolean isSelected = !settingsView.isFlipSelected();
        options.bFlip = isSelected;
        flipState = isSelected;
        ConfigResponse response = new ConfigResponse();
        response.setConfigName("VideoInOptions");
        response.setConfig(options);
        Subscription subscription = deviceInterface.setChannelConfig(device, channelIndex, response, saveFlipSubscriber);
        addSubscription(subscription);
    }

    /**
     * Starts a cloud upgrade check when the device capacity string contains "CloudUpdate",
     * cancelling any earlier check first. It also records whether cloud upgrade is supported. With
     * a null device it returns without changing either flag.
     */
    public void unsubscribeAll() {
        if (device == null) {
            return;
        }
        // Cleared before the new check starts, so the upgrade row cannot open the upgrade page
        // with an older version while the check runs.
        deviceVersion = null;
        String capacity = device.getCapacity();
        if (capacity != null && capacity.contains("CloudUpdate")) {
            if (null != versionSubscriber) {
                versionSubscriber.unsubscribe();
                versionSubscriber = null;
            }
            versionSubscriber = new Subscriber<DeviceVersion>() {
                @Override
                public void onCompleted() {
                    settingsView.showUpgradeChecking(false);
                }

                @Override
                public void onError(Throwable e) {
                    settingsView.showUpgradeChecking(false);
                }

                @Override
                public void onNext(DeviceVersion version) {
                    handleVersion(version);
                }

                private void handleVersion(DeviceVersion version) {
                    if (version == null) {
                        settingsView.showUpgradeChecking(false);
                    } else {
                        // Build strings are compared lexically. For example, soft "B100" against
                        // upgrade "B200" gives a negative result, so an upgrade is shown as
                        // available; an equal or greater soft build hides it.
                        if (version.getSoftBuild().compareTo(version.getUpgradeBuild()) >= 0) {
                            settingsView.showUpgradeAvailable(false);
                        } else {
                            settingsView.showUpgradeAvailable(true);
                        }
                        deviceVersion = version;
                    }
                }
            };
            // The checking indicator is turned off by onError and onCompleted, and by
            // handleVersion only when the version is null.
            settingsView.showUpgradeChecking(true);
            Observable.create(new Observable.OnSubscribe<DeviceVersion>() {
                @Override
                public void call(Subscriber<? super DeviceVersion> subscriber) {
                    List<DeviceVersion> versions = new ArrayList<>();
                    // Runs on an io thread. Only result code 20000 with a non-null first entry
                    // counts as success, and only that first entry is emitted. Any other code, an
                    // empty list or a null first entry goes to onError.
                    int ret = CloudVersionManager.getInstance().getDeviceVersions(device, versions);
                    if (ret == 20000 && !versions.isEmpty() && versions.get(0) != null) {
                        subscriber.onNext(versions.get(0));
                    } else {
                        subscriber.onError(new Throwable());
                    }
                }
            }).subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(versionSubscriber);
            // Set right after subscribing, whatever the asynchronous check later returns.
            cloudUpgradeSupported = true;
        } else {
            cloudUpgradeSupported = false;
        }
    }

    /**
     * Starts the target activity from the host Activity, with the bundle's entries copied into the
     * intent as extras.
     */
    private void openActivity(Class nextClass, Bundle bundle) {
        Intent intent = new Intent(activity, nextClass);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs, so a double tap cannot start two
        // pages or two saves.
        if (UiUtils.isRapidClick()) {
            return;
        }
        handleClick(v);
    }

    private void handleClick(View v) {
        // The base view handles the click first; then the row is chosen by view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R2.id.title_left) {
            settingsView.finishPage();
        } else if (id == R2.id.device_settings_cover_name) {
            settingsView.openEditPage(activity, 205);
        } else if (id == R2.id.device_settings_section_config) {
            settingsView.openEditPage(activity, 203);
        } else if (id == R2.id.device_settings_alarm_message) {
            // The alarm message row goes through releaseHelper, which ignores shared devices.
            releaseHelper();
        } else if (id == R2.id.device_settings_storage_state) {
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            openActivity(StoreStatusActivity.class, bundle);
        } else if (id == R2.id.device_settings_storage_safe) {
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            openActivity(VideoEncryptionActivity.class, bundle);
        } else if (id == R2.id.device_settings_delete_dev) {
            settingsView.showDeleteDialog(id);
        } else if (id == R2.id.device_settings_cloud_upgrade) {
            if (!cloudUpgradeSupported) {
                settingsView.showToast(activity.getString(R2.string.device_settings_cloud_upgrade_no_sup));
            } else {
                // Support is known but no version has arrived yet, because the check is still
                // running or failed, so the tap is silently ignored.
                if (deviceVersion == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("devSN", device.getSN());
                // Whatever reads this extra must use the same key spelling, "deviecVersion".
                bundle.putSerializable("deviecVersion", deviceVersion);
                openActivity(CloudUpgradeActivity.class, bundle);
            }
        } else if (id == R2.id.device_settings_video_flip_layout) {
            // The progress dialog is shown before the async read and is dismissed by
            // getFlipSubscriber or onVideoFlipResult.
            settingsView.showProgressDialog(R2.string.common_msg_wait, false);
            openVideoFlipPage();
        } else if (id == R2.id.device_settings_video_flip_icon) {
            settingsView.showProgressDialog(R2.string.common_msg_wait, false);
            // Saves to the channel set earlier through setChannelIndex.
            saveVideoFlip(channelIndex);
        } else if (id == R2.id.device_settings_share) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", device.getSN());
            ProviderLocator.getAppProvider().goDeviceShareActivity(activity, bundle);
        } else if (id == R2.id.device_settings_wifi_info) {
            // An available device opens its Wi-Fi list; otherwise the add-device flow starts with
            // the device's serial and model name.
            if (DeviceUtils.isDeviceAvailable(device)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                openActivity(DevWifiListActivity.class, bundle);
            } else {
                DeviceUtils.openDeviceAdd(activity, device.getSN(), device.getDevModelName());
            }
        } else if (id == R2.id.device_settings_time_zone_config) {
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            openActivity(TimeZoneConfigActivity.class, bundle);
        } else if (id == R2.id.device_settings_info_serial_sn_img_shared) {
            showDevCodePopup(204);
        } else if (id == R2.id.device_settings_delete_shared_dev) {
            // onButtonClick acts only on this id, where it starts removal of the shared device.
            settingsView.showConfirmDialog(R2.string.device_settings_delete_device_confirm, id);
        }
    }

    public void showDevCodePopup(int type) {
        if (device != null) {
            new DevCodeDialog().show(activity, OldDeviceConstant.PopWindowType.DevCodePop, device);
        }
    }

    @Override
    public void onButtonClick(OldDeviceAlertDialog dialog, int id) {
        settingsView.showProgressDialog(R2.string.common_msg_wait, false);
        // Removes the current user's access to a device shared with them. A handler message with
        // what 1 means success.
        if (id == R2.id.device_settings_delete_shared_dev) {
            ProviderLocator.getDeviceNetProvider()
                .deleteSharedDevice(device.getSN(), "", wrapHandler(new BaseHandler() {
                    @Override
                    public void processMessage(Message msg) {
                        settingsView.dismissProgressDialog();
                        if (msg != null && msg.what == 1) {
                            settingsView.showToast(activity.getString(R2.string.common_delete_success));
                            // On success, the alarm config and shared count stored for this serial
                            // are reset and the cached cover image "<sn>.jpg" is deleted. Then the
                            // home page opens and this screen closes.
                            AlarmPrefs.setDeviceAlarmConfig(device.getSN(), "");
                            AlarmPrefs.setSharedDeviceCount(device.getSN(), 0);

                            String fileDir = ProviderLocator.getAppProvider().getCoverImageDir();
                            File file = new File(fileDir, device.getSN() + ".jpg");
                            if (file.exists()) {
                                file.delete();
                            }
                            DeviceUtils.openHomePage(activity);
                            settingsView.finishPage();
                        } else if (msg != null) {
                            // A failed message shows the failure text with what as the error code;
                            // a null message shows the text alone.
                            settingsView.showErrorToast(activity.getString(R2.string.device_setting_delete_failed), msg.what);
                        } else {
                            settingsView.showToast(activity.getString(R2.string.device_setting_delete_failed));
                        }
                    }
                }));
        }
    }

    public void deleteDevice(boolean deletedByThirdParty) {
        settingsView.showProgressDialog(R2.string.common_msg_wait, false);
        // The delete request is started while holding the lock from the app provider. Its result
        // is handled later in the wrapped handler.
        synchronized (ProviderLocator.getAppProvider().getLock()) {
            deleteDeviceBySn(device.getSN(), deletedByThirdParty);
        }
    }

    private void deleteDeviceBySn(String sn, boolean deletedByThirdParty) {
        ProviderLocator.getDeviceNetProvider()
            .deleteDevice(sn, deletedByThirdParty, wrapHandler(new BaseHandler() {
                @Override
                public void processMessage(Message msg) {
                    settingsView.dismissProgressDialog();
                    if (msg != null && msg.what == 1) {
                        // With what 1, obj carries a Boolean success flag. The cast unboxes it, so
                        // obj has to be a Boolean here.
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            settingsView.showToast(activity.getString(R2.string.common_delete_success));
                            AlarmPrefs.setDeviceAlarmConfig(device.getSN(), "");
                            AlarmPrefs.setSharedDeviceCount(device.getSN(), 0);

                            String fileDir = ProviderLocator.getAppProvider().getCoverImageDir();
                            File file = new File(fileDir, device.getSN() + ".jpg");
                            if (file.exists()) {
                                file.delete();
                            }

                            // Unlike the shared-device removal, a successful delete of an owned
                            // device also cancels every notification the app has posted.
                            NotificationManager manager = (NotificationManager) activity
                                                                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.cancelAll();

                            DeviceUtils.openHomePage(activity);

                            settingsView.finishPage();
                        } else {
                            // This branch runs only when what is 1, so the error toast receives 1
                            // as its code.
                            settingsView.showErrorToast(activity.getString(R2.string.device_setting_delete_failed),
                                    msg.what);
                        }
                    }
                }
            }));
    }

    /**
     * Opens the alarm messages for the device; nothing happens for a shared device (isShared ==
     * 1). A device with more than one channel goes to the channel list, others go straight to the
     * detail page, and the multiChannel extra records which path was taken.
     */
    public void releaseHelper() {
        if (device.getIsShared() == 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("devSN", device.getSN());
        if (device.getChannelCount() > 1) {
            bundle.putBoolean("multiChannel", true);
            openActivity(AlarmMessageChannelsActivity.class, bundle);
        } else {
            bundle.putBoolean("multiChannel", false);
            openActivity(AlarmMessageDetailActivity.class, bundle);
        }
    }

    public void openVideoFlipPage() {
        // One blank options object per channel is allocated as the receive buffer. For example, a
        // 4-channel device gets 4 entries; a channel count of 0 gives an empty array.
        CFG_VIDEO_IN_OPTIONS[] videoInOptions = new CFG_VIDEO_IN_OPTIONS[device.getChannelCount()];
        for (int i = 0; i < device.getChannelCount(); i++) {
            videoInOptions[i] = new CFG_VIDEO_IN_OPTIONS();
        }
        ConfigResponse response = new ConfigResponse();
        response.setConfigName("VideoInOptions");
        response.setConfig(videoInOptions);
        // getFlipSubscriber then opens VideoFlipActivity with the state of each channel.
        Subscription subscription = deviceInterface.getConfig(device, response, getFlipSubscriber);
        addSubscription(subscription);
    }

    @Override
    public void onVideoFlipResult(int result, Object object) {
        settingsView.dismissProgressDialog();
        if (result == 0 && object instanceof CFG_VIDEO_IN_OPTIONS[]) {
            CFG_VIDEO_IN_OPTIONS[] mVideoOption =
                    (CFG_VIDEO_IN_OPTIONS[]) object;

            for (int i = 0; i < mVideoOption.length; i++) {
                LogUtils.log("nxw_flip",
                        "mVideoOption " + i + " flip state :" + mVideoOption[i].bFlip);
            }

            ArrayList<CFG_VIDEO_IN_OPTIONS> options = new ArrayList<>();
            Collections.addAll(options, mVideoOption);
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            bundle.putSerializable("options", options);
            openActivity(VideoFlipActivity.class, bundle);
        } else {
            LogUtils.log("nxw_flip", "result_error" + result);
            settingsView.showErrorToast(
                activity.getResources().getString(R2.string.common_msg_get_cfg_failed), result);
        }
    }

    /*设置当前翻转的通道*/
    public void setChannelIndex(int index) {
        this.channelIndex = index;
    }

    /**
     * Receives the single-channel read started by requestVideoFlip.
     */
    Subscriber<ConfigResponse> setFlipSubscriber = new Subscriber<ConfigResponse>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // On error only the loading view is hidden; the switch keeps its current state.
            settingsView.hideLoading();
        }

        @Override
        public void onNext(ConfigResponse response) {
            handleFlipResponse(response);
        }

        private void handleFlipResponse(ConfigResponse response) {
            settingsView.hideLoading();
            // SDK responses carry the filled options object, with 0 as success. PAAS responses
            // carry a mode string, with 20000 as success.
            switch (deviceInterface.getInterfaceType()) {
                case SDK_TYPE:
                    handleFlipSet(response);
                    break;
                case PAAS_TYPE:
                    handleFlipQuery(response);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the result code of the save started by saveVideoFlip.
     */
    Subscriber<Integer> saveFlipSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            settingsView.dismissProgressDialog();
            settingsView.showToast(activity.getResources().getString(R2.StringRes2.common_msg_save_cfg_failed));
        }

        @Override
        public void onNext(Integer result) {
            handleSaveResponse(result);
        }

        private void handleSaveResponse(Integer result) {
            settingsView.dismissProgressDialog();

            switch (deviceInterface.getInterfaceType()) {
                case SDK_TYPE:
                    handleSaveResult(result);
                    break;
                case PAAS_TYPE:
                    // PAAS reports success as 20000, which is mapped to 0 so handleSaveResult
                    // treats both interface types alike. For example, 20000 becomes 0 and shows
                    // the success toast, while 5 stays 5 and shows the mapped error.
                    if (result == 20000) {
                        result = 0;
                    }
                    handleSaveResult(result);
                    break;
                default:
                    break;
            }
        }
    };

    Subscriber<ConfigResponse> getFlipSubscriber = new Subscriber<ConfigResponse>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            settingsView.dismissProgressDialog();
            settingsView.showToast(activity.getResources().getString(R2.string.common_msg_get_cfg_failed));
        }

        @Override
        public void onNext(ConfigResponse response) {
            handleGetFlipResponse(response);
        }

        private void handleGetFlipResponse(ConfigResponse response) {
            switch (deviceInterface.getInterfaceType()) {
                case SDK_TYPE:
                    // SDK reads go through onVideoFlipResult, which dismisses the dialog and
                    // checks the result code.
                    onVideoFlipResult(response.getResultCode(), response.getConfig());
                    break;
                case PAAS_TYPE:
                    settingsView.dismissProgressDialog();
                    // PAAS returns one boolean per channel. Each is wrapped in a new options
                    // object with only bFlip set; for example, {true, false} gives two entries
                    // with only channel 0 flipped.
                    boolean[] flipStates = response.getFlipStates();
                    int count = flipStates.length;
                    CFG_VIDEO_IN_OPTIONS[] options = new CFG_VIDEO_IN_OPTIONS[count];
                    for (int i = 0; i < count; i++) {
                        options[i] = new CFG_VIDEO_IN_OPTIONS();
                        options[i].bFlip = flipStates[i];
                    }
                    ArrayList<CFG_VIDEO_IN_OPTIONS> videoOptions = new ArrayList<>();
                    Collections.addAll(videoOptions, options);
                    Bundle bundle = new Bundle();
                    bundle.putString("devSN", device.getSN());
                    bundle.putSerializable("options", videoOptions);
                    openActivity(VideoFlipActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any mode other than "normal" counts as flipped, including a null mode. A result code other
     * than 20000 leaves the switch unchanged.
     */
    private void handleFlipQuery(ConfigResponse response) {
        boolean isFlip;
        if (response.getResultCode() == 20000) {
            // This local flipState hides the field, which this method leaves unchanged.
            String flipState = response.getMode();
            isFlip = (!"normal".equals(flipState));
            settingsView.setFlipState(isFlip);
        }
    }

    /**
     * Only a zero result carrying a single options object updates the switch. That object is then
     * stored as the base for the next save.
     */
    private void handleFlipSet(ConfigResponse response) {
        if (response.getResultCode() != 0) {
            return;
        }
        if (!(response.getConfig() instanceof CFG_VIDEO_IN_OPTIONS)) {
            return;
        }
        CFG_VIDEO_IN_OPTIONS options = (CFG_VIDEO_IN_OPTIONS) response.getConfig();
        settingsView.setFlipState(options.bFlip);
        videoInOptions = options;
    }

    /**
     * A nonzero code is turned into text by ErrorCodeMapper. On 0, the switch is set to flipState,
     * the value requested by saveVideoFlip.
     */
    private void handleSaveResult(Integer result) {
        if (result != 0) {
            settingsView.showToast(ErrorCodeMapper.getErrorMessage(result, activity));
        } else {
            settingsView.showToast(activity.getResources()
                                  .getString(R2.string.common_msg_save_cfg_success));
            settingsView.setFlipState(flipState);
        }
    }

    public void setDevice(Device device) {
        // A null argument is ignored, so the presenter keeps its last device.
        if (null != device) {
            this.device = device;
        }
    }
}
