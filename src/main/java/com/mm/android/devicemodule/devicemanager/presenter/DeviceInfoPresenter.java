/*
 * Fills a device information page for one of three subjects picked by the intent's DATA_TYPE: an
 * AP (DATA_AP), a whole device (DATA_DEVICE) or one channel (DATA_CHANNEL). initData reads the
 * ids, loadEntities fetches the cached AP, device and channel, bindView writes name, model, serial
 * and cover and sets row visibility, and bindStatus derives online state for the log entry and
 * item clickability. The later user actions (rename, cover, label, copy serial, password, alarm
 * entries) read the same fields, so initData has to run first. Only the label request is
 * asynchronous; a new label request or unInit cancels the pending one.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.contract.DeviceBaseInfoContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class DeviceInfoPresenter<T extends DeviceBaseInfoContract.DeviceInfoView, F extends DeviceModel> extends BasePresenter<T> implements DeviceBaseInfoContract.Presenter {
    /**
     * Unchecked cast: the model always starts as a DeviceModelImpl regardless of F.
     */
    protected F model = (F) new DeviceModelImpl();
    Bundle extras;
    protected DHChannel channel;
    /**
     * Stays null when the intent has no DATA_TYPE; then bindView binds no subject, the label
     * layout is hidden and copyDeviceSn copies an empty string.
     */
    private String dataType;
    String deviceId;
    String channelId;
    String apId;
    DHAp ap;
    DHDevice device;

    MessageCallback labelTask;


    public DeviceInfoPresenter(T view) {
        super(view);
    }

    @Override
    public void initData(Intent intent) {
        if (intent.getExtras() != null) {
            // Kept so modifyName can pass the same bundle on. It is changed in place there.
            extras = intent.getExtras();
            deviceId = intent.getStringExtra("device_id");
            // An empty device id stops binding here: extras are kept, but no entity is loaded and
            // the view is left unfilled.
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            loadEntities(intent);
            bindView();
            bindStatus();
        }
    }

    private void loadEntities(Intent intent) {
        // Channel and AP are fetched only for non-empty ids; otherwise they stay null and every
        // channel or AP branch later is skipped.
        if (intent.hasExtra("channel_id")) {
            channelId = intent.getStringExtra("channel_id");
            if (!TextUtils.isEmpty(channelId)) {
                channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            }
        }
        if (intent.hasExtra("ap_id")) {
            apId = intent.getStringExtra("ap_id");
            if (!TextUtils.isEmpty(apId)) {
                ap = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId);
            }
        }
        // When called from initData this check always passes, since a non-empty device_id was
        // already read from the same intent.
        if (intent.hasExtra("device_id")) {
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        }
        if (intent.hasExtra("DATA_TYPE")) {
            dataType = intent.getStringExtra("DATA_TYPE");
        }
    }

    private void bindView() {
        // AP page: no cover, name and model fall back to an empty string, and the AP id is shown
        // as the serial.
        if (TextUtils.equals(dataType, "DATA_AP")) {
            if (ap != null) {
                viewRef.get().setCoverVisible(false);
                viewRef.get().setDeviceName(TextUtils.isEmpty(ap.getApName()) ? "" : ap.getApName());
                viewRef.get().setDeviceModel(TextUtils.isEmpty(ap.getApModel()) ? "" : ap.getApModel());
                viewRef.get().setDeviceSn(ap.getApId());
            }
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (device != null) {
                viewRef.get().setCoverVisible(false);
                viewRef.get().setDeviceName(TextUtils.isEmpty(device.getName()) ? "" : device.getName());
                String deviceModel = TextUtils.isEmpty(device.getDeviceModel()) ? "" : device.getDeviceModel();
                String deviceModelName = device.getDeviceModelName();
                // The model name wins over the raw model: an empty model name with model "X" shows
                // "X".
                viewRef.get().setDeviceModel(TextUtils.isEmpty(deviceModelName) ? deviceModel : deviceModelName);
            }

            // The serial is the device id even when the device is missing from the cache.
            viewRef.get().setDeviceSn(deviceId);
        } else if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (channel != null) {
                String picUrl = channel.getPicUrl();
                // In auto cover mode (matched ignoring case) the locally stored cover path
                // replaces the channel's picture URL.
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
                    picUrl = ProviderLocator.getDHDeviceCustomProvider().getCoverPath(channel.getDeviceId(), channel.getChannelId());
                }
                viewRef.get().setCoverImage(picUrl, channel.getDeviceId());

                if (!DeviceUtils.isDeviceEmpty(device)) {
                    viewRef.get().setDeviceName(TextUtils.isEmpty(device.getName()) ? "" : device.getName());
                }
                viewRef.get().setChannelName(TextUtils.isEmpty(channel.getChannelName()) ? "" : channel.getChannelName());
                // Reads the device from the cache again into a local that shadows the field for
                // the rest of this block.
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                String deviceModel = TextUtils.isEmpty(device.getDeviceModel()) ? "" : device.getDeviceModel();
                String deviceModelName = device.getDeviceModelName();
                viewRef.get().setDeviceModel(TextUtils.isEmpty(deviceModelName) ? deviceModel : deviceModelName);
                // Devices that use channel codes show the channel code as serial, others the
                // device id; copyDeviceSn applies the same rule.
                viewRef.get().setDeviceSn(DeviceUtils.usesChannelCode(device) ? channel.getChannelCode() : channel.getDeviceId());
                viewRef.get().setPairHub(DeviceUtils.usesChannelCode(device), device.getName());
            }
        }
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (device != null) {
                // On a channel page of a multi-channel device, name and model rows are hidden and
                // the serial row shows only with channel codes; for one channel or fewer, the
                // channel row is hidden unless in advanced mode.
                if (device.getChannelNum() > 1) {
                    viewRef.get().setNameVisible(false);
                    viewRef.get().setModelVisible(false);
                    viewRef.get().setSnLayoutVisible(DeviceUtils.usesChannelCode(device));
                } else {
                    if (!DeviceAbilityChecker.isAdvancedMode()) {
                        viewRef.get().setChannelVisible(false);
                    }
                }
            }
        } else if (TextUtils.equals(dataType, "DATA_AP") || TextUtils.equals(dataType, "DATA_DEVICE")) {
            // Device and AP pages never show the channel row.
            viewRef.get().setChannelVisible(false);
        }

        bindVisibility();
    }

    private void bindStatus() {
        if (channel != null) {
            // A channel counts as online when its status is not "offline" (ignoring case) and it
            // is enabled; this one value drives both the log entry and bindSettings.
            boolean isOnline = !"offline".equalsIgnoreCase(channel.getStatus()) && DeviceUtils.isChannelEnabled(channel);
            viewRef.get().setLogVisible(isOnline);
            bindSettings(isOnline);
        } else if (TextUtils.isEmpty(apId) && device != null) {
            if ("offline".equalsIgnoreCase(device.getStatus()) || DeviceUtils.isDeviceDisabled(device)) {
                viewRef.get().setLogVisible(false);
                bindSettings(false);
            } else {
                viewRef.get().setLogVisible(true);
                bindSettings(true);
            }
        }
    }

    @Override
    public void unInit() {
        // After model is nulled, modifyLabel must not be called.
        if (model != null) {
            model.release();
            model = null;
        }
        if (labelTask != null) {
            labelTask.cancel();
            labelTask.removeCallbacksAndMessages(null);
            labelTask = null;
        }
    }

    @Override
    public String getCoverKey() {
        // Null when the intent carried no channel id.
        return channelId;
    }

    @Override
    public void modifyCover(Fragment fragment) {
        DeviceNavigator.openCoverSetting(fragment, channel);
    }

    @Override
    public void modifyName(boolean isChannel) {
        if (extras != null) {
            // Only in advanced mode is channel_id adjusted: removed when renaming the device, set
            // when renaming the channel; otherwise the bundle keeps whatever channel_id it arrived
            // with.
            if (DeviceAbilityChecker.isAdvancedMode()) {
                if (!isChannel) {
                    extras.remove("channel_id");
                } else {
                    extras.putString("channel_id", channelId);
                }
            }
            // Passes the name currently shown on the view as the starting text for the edit page.
            extras.putString("DEVICE_NAME", isChannel ? viewRef.get().getChannelName() : viewRef.get().getDeviceName());
            DeviceNavigator.openNameEdit(viewRef.get().getSafeActivity(), extras, 201);
        }
    }

    @Override
    public void openLogEntry() {
        DeviceNavigator.openDeviceDetail(viewRef.get().getSafeActivity(), deviceId);
    }

    @Override
    public void copyDeviceSn() {
        ClipboardManager clip = (ClipboardManager) viewRef.get().getSafeActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip != null) {
            String copyContent = "";
            // Picks the serial with the same rules as bindView; an AP page without a cached AP
            // copies an empty string.
            if (TextUtils.equals(dataType, "DATA_AP")) {
                copyContent = ap != null ? ap.getApId() : "";
            } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
                copyContent = deviceId;
            } else if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
                copyContent = DeviceUtils.usesChannelCode(ProviderLocator.getDeviceCacheManager().getDevice(deviceId)) ? channel.getChannelCode() : channel.getDeviceId();
            }
            ClipData clipData = ClipData.newPlainText(null, copyContent);
            clip.setPrimaryClip(clipData);
            viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.common_copy_success);
        }
    }

    @Override
    public void updateCover(String type, String picUrl) {
        // Only the in-memory channel object is updated; nothing is sent to the device here.
        if (channel != null) {
            channel.setPicType(type);
            channel.setPicUrl(picUrl);
        }
    }

    @Override
    public void modifyLabel() {
        if (labelTask != null) {
            labelTask.cancel();
            labelTask = null;
        }
        labelTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // Success alone is not enough: without a cached device the failure toast is shown
                // too.
                if (msg.what == 1 && device != null) {
                    DeviceLabelInfo deviceLabelInfo = (DeviceLabelInfo) msg.obj;
                    String deviceModel = TextUtils.isEmpty(device.getDeviceModel()) ? "" : device.getDeviceModel();
                    String deviceModelName = device.getDeviceModelName();
                    // The label's type uses the same model-name-over-model rule as bindView before
                    // the label page opens.
                    deviceLabelInfo.setType(TextUtils.isEmpty(deviceModelName) ? deviceModel : deviceModelName);
                    DeviceNavigator.openDeviceLabel(viewRef.get().getSafeActivity(), device, deviceLabelInfo);
                } else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };
        model.getDeviceLabel(deviceId, labelTask);
    }

    private void bindSettings(boolean isOnline) {
        // Items are forced unclickable in four cases: not in advanced mode with a device lacking
        // both SCCode and TCM, a channel page of a multi-channel device, an AP page, or a disabled
        // device. Otherwise clickability follows online state; for example an online, enabled
        // device page in advanced mode is clickable.
        if ((!DeviceAbilityChecker.isAdvancedMode() && null != device && !device.hasAbility("SCCode") && !device.hasAbility("TCM"))
                || (TextUtils.equals(dataType, "DATA_CHANNEL") && null != device && device.getChannelNum() > 1)
                || TextUtils.equals(dataType, "DATA_AP")
                || DeviceUtils.isDeviceDisabled(device)) {
            viewRef.get().setItemsClickable(false);
        } else {
            viewRef.get().setItemsClickable(isOnline);
        }
    }

    private void bindVisibility() {
        boolean isAbilityDeviceOrChannel;
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            // A channel page shows the label row only for a device with one channel or fewer: a
            // channel count of 1 shows it, 4 hides it.
            isAbilityDeviceOrChannel = null != device && device.getChannelNum() <= 1;
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            isAbilityDeviceOrChannel = true;
        } else {
            isAbilityDeviceOrChannel = false;
        }

        viewRef.get().setLabelLayoutVisible(isAbilityDeviceOrChannel);
    }

    @Override
    public void refreshTelephoneEntry() {
        boolean bindTelephone = false;
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (channel != null) {
                // The entry needs permission (the seniorConfigure function in advanced mode,
                // otherwise a device not shared) plus phone or message alarm support; the result
                // drives setPasswordVisible.
                bindTelephone = (DeviceAbilityChecker.isAdvancedMode() ? DeviceUtils.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name()) : !device.isShare()) && (DeviceAbilityChecker.channelSupportsPhoneAlarm(channel)
                        || DeviceAbilityChecker.channelSupportsMessageAlarm(channel));
            }
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (device != null) {
                bindTelephone = (DeviceAbilityChecker.isAdvancedMode() ? DeviceUtils.hasDeviceFunction(device, DHDevice.Function.seniorConfigure.name()) : !device.isShare()) && (DeviceAbilityChecker.deviceSupportsPhoneAlarm(device)
                        || DeviceAbilityChecker.deviceSupportsMessageAlarm(device));
            }
        }

        viewRef.get().setPasswordVisible(bindTelephone);
    }

    @Override
    public boolean supportsPhoneAlarm() {
        // AP pages, a null or unknown type, and a missing channel or device all give false.
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (channel != null) {
                return DeviceAbilityChecker.channelSupportsPhoneAlarm(channel);
            }
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (device != null) {
                return DeviceAbilityChecker.deviceSupportsPhoneAlarm(device);
            }
        }

        return false;
    }

    @Override
    public boolean supportsMessageAlarm() {
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (channel != null) {
                return DeviceAbilityChecker.channelSupportsMessageAlarm(channel);
            }
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (device != null) {
                return DeviceAbilityChecker.deviceSupportsMessageAlarm(device);
            }
        }

        return false;
    }

    /**
     * The remote debug log switch (RD ability) of the page's device or channel.
     */
    @Override
    public boolean supportLogSetting() {
        // Every type other than DATA_CHANNEL, AP pages included, is checked against the device.
        return TextUtils.equals(dataType, "DATA_CHANNEL") ? DeviceAbilityChecker.isRDChannel(channel) : DeviceAbilityChecker.isRDDevice(device);
    }

    /**
     * The device log switch of the newer remote debug (RDV2 ability).
     */
    @Override
    public boolean supportDeviceLog() {
        return TextUtils.equals(dataType, "DATA_CHANNEL") ? DeviceAbilityChecker.isRDV2Channel(channel) : DeviceAbilityChecker.isRDV2Device(device);
    }

    @Override
    public void modifyPassword() {
        DeviceNavigator.openModifyDevicePassword(viewRef.get().getSafeActivity(), deviceId);
    }

    @Override
    public DHDevice getDeviceInfo() {
        // May be null after a cache miss or before initData has run.
        return device;
    }
}
