/*
 * Runs the settings step shown after a device is bound. The constructor reads the shared add info
 * and fills in the default name and image. For app type 1 (isSupported) it also sets up channel
 * arming, default summer time, the local time zone and rename suggestions. Time zone and summer
 * time pages report back through onActivityResult into beginSumTime, endSumTime and timeSetType.
 * uploadSummerTime is the commit step: it may upload summer time and, unless it stops earlier on
 * an error, ends in submitDeviceName. A successful rename leads to refreshView and then to
 * onDeviceBound on the view.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.contract.AddStepContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class DeviceSettingPresenter implements AddStepContract.Presenter {
    WeakReference<AddStepContract.View2> viewRef;
    /**
     * Snapshot of the manager's add info taken in init; most methods read device fields from it,
     * while the upload and rename paths read the manager again.
     */
    DeviceAddInfo deviceInfo;

    /**
     * Comes from the time page result (setTimeByType, default 1) and is handed to the view to
     * choose the next step.
     */
    int timeSetType;
    /**
     * Summer time bounds as text such as "03-01 00:00"; set in setDefaultSummerTime and replaced
     * by the results of request 151.
     */
    String beginSumTime;
    String endSumTime;

    /**
     * True only for app type 1; it gates the extra settings, the summer time upload and the rename
     * suggestions.
     */
    boolean isSupported;
    String defaultName;

    public DeviceSettingPresenter(AddStepContract.View2 viewRef) {
        this.viewRef = new WeakReference<AddStepContract.View2>(viewRef);
        // init calls the view at once, so the view passed in must already accept values during
        // construction.
        init();
    }

    private void init() {
        deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        // Falls back to the cached device's name for this serial when the add info has none; if
        // both are empty, the empty default is shown.
        defaultName = deviceInfo.getDeviceDefaultName();
        if (TextUtils.isEmpty(defaultName)) {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceInfo.getDeviceSn());
            if (device != null && !TextUtils.isEmpty(device.getName())) {
                defaultName = device.getName();
            }
        }
        viewRef.get().setDeviceName(defaultName);
        loadIntroImage();

        isSupported = (ProviderLocator.getAppProvider().getAppType() == 1);

        // Password change is offered only for app types other than 1 and for the "general" brand,
        // compared ignoring case.
        if (!isSupported && deviceInfo != null && "general".equalsIgnoreCase(deviceInfo.getBrand())) {
            viewRef.get().setModifyPwdVisibility(true);
        }

        // More settings show only for app type 1 and a model name other than "Chime".
        viewRef.get().setMoreSettingsVisibility(isSupported && isNotChime());

        if (isSupported) {
            updateChannelMode();
            setDefaultSummerTime();
            loadTimeZone();
            loadDeviceList();
        }
    }

    private boolean isNotChime() {
        return !"Chime".equalsIgnoreCase(deviceInfo.getModelName());
    }

    @Override
    public void refreshSwitches() {
        // Replaces the more-settings entry with individual switches. Summer time (the bottom area)
        // shows when supported and the helper reports the device has it. Motion detection shows
        // when supported, not a P2P device, and the code model is not DS11.
        viewRef.get().setMoreSettingsVisibility(false);
        viewRef.get().setBottomVisibility(isSupported && DeviceAddHelper.isSummerTimeSupported(deviceInfo));
        viewRef.get().setMotionDetectVisibility(isSupported && !deviceInfo.isP2PDev()
            && !"DS11".equalsIgnoreCase(deviceInfo.getDeviceCodeModel()));
    }

    private void loadIntroImage() {
        DevIntroductionInfo introductionInfo = deviceInfo.getDevIntroductionInfo();
        if (introductionInfo != null && introductionInfo.getImageMap() != null) {
            HashMap<String, String> imageMap = introductionInfo.getImageMap();
            String introImage = "";
            // Keys are tried in a fixed order and the first present wins; if none is present an
            // empty string is shown, and a null image map shows nothing.
            if (imageMap.containsKey("WifiModeFinishDeviceImage")) {
                introImage = imageMap.get("WifiModeFinishDeviceImage");
            } else if (imageMap.containsKey("SoftAPModeResultPromptImage")) {
                introImage = imageMap.get("SoftAPModeResultPromptImage");
            } else if (imageMap.containsKey("LocationModeFinishDeviceImage")) {
                introImage = imageMap.get("LocationModeFinishDeviceImage");
            }
            viewRef.get().showDeviceImage(introImage);
        }
    }


    /**
     * 设置默认起始时间
     */
    @Override
    public void setDefaultSummerTime() {
        // Defaults are March 1 to November 1 at midnight, shown before the user picks any times.
        beginSumTime = "03-01 00:00";
        endSumTime = "11-01 00:00";
        viewRef.get().setDateTimeFromText(beginSumTime);
        viewRef.get().setDateTimeToText(endSumTime);
    }

    public void updateChannelMode() {
        // Arm settings are visible only for access type "paas" (ignoring case) with exactly one
        // channel; getAccessType must not return null here.
        boolean isPaasAdd = (deviceInfo.getAccessType().equalsIgnoreCase("paas")
                && deviceInfo.getChannelNum() == 1);
        if (isPaasAdd) {
            viewRef.get().setArmSettingVisibility(View.VISIBLE);
        } else {
            viewRef.get().setArmSettingVisibility(View.GONE);
        }
    }

    private void loadTimeZone() {
        //设置时区
        viewRef.get().setTimeZoneText(ProviderLocator.getDeviceAddCustomProvider().toTimeZoneId(getTimeZoneString()));
    }

    private void loadDeviceList() {
        viewRef.get().showLoading();

        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isActive()) {
                    return;
                }
                viewRef.get().hideLoading();
                if (msg.what == 1) {
                    List deviceList = (List) msg.obj;
                    viewRef.get().showRenameSuggestions(deviceList);
                } else {
                    viewRef.get().showError(BecErrorMessages.getErrorStringId (msg.arg1));
                }
            }
        };
        DeviceAddManager.getInstance().loadDeviceList(callback);
    }

    private String getTimeZoneString() {
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset excludes daylight saving, so the shown zone is the standard offset.
        int offset = timeZone.getRawOffset();
        return formatGmtOffset(true, true, offset);
    }

    private String formatGmtOffset(boolean includeGmtPrefix, boolean includeMinuteSeparator, int offset) {
        // Integer division drops seconds. Example: -18000000 ms gives -300 minutes, sign '-',
        // hours 5 and minutes 0, so the result is "GMT-05:00"; +19800000 ms gives 330 minutes and
        // "GMT+05:30".
        int offsetMinutes = offset / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        StringBuilder builder = new StringBuilder(9);
        if (includeGmtPrefix) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendPadded(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendPadded(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private void appendPadded(StringBuilder builder, int width, int value) {
        String string = Integer.toString(value);
        // Pads with leading zeros up to the width: 5 becomes "05", while 12 or 123 is appended
        // unchanged.
        for (int i = 0; i < width - string.length(); i++) {
            builder.append("0");
        }
        builder.append(string);
    }

    /**
     * 跳转到时间设置界面
     */
    @Override
    public void openTimeSetting() {
        // The view's context is cast to Activity, so this page can only be opened from an Activity
        // context.
        ProviderLocator.getDeviceAddCustomProvider().openTimeSettingPage((Activity) viewRef.get().getContext());
    }

    @Override
    public void saveSummerTime() {
        ProviderLocator.getDeviceAddCustomProvider().saveSummerTimeSetting((Activity) viewRef.get().getContext(),
                beginSumTime, endSumTime, deviceInfo.getDeviceSn());
    }

    @Override
    public void uploadSummerTime(final int type) {
        if (!DHNetworkUtil.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showError(DeviceAddResources.String.mobile_common_bec_common_network_exception);
            return;
        }

        final String deviceId = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();

        // Summer time is uploaded only for app type 1 while the summer time area is visible; with
        // the switch off, empty start and end times are sent.
        if (isSupported && viewRef.get().isBottomVisible()) {
            if (viewRef.get().isSummerTimeSwitchOn()) {
                if (type == 1) {
                    long startMillis = DateUtils.parseToMillis(beginSumTime);
                    long endMillis = DateUtils.parseToMillis(endSumTime);

                    // Start and end must be more than one hour apart as parsed by DateUtils.
                    // "03-01 00:00" to "03-01 01:00" differs by exactly 3600000 ms and is
                    // rejected, which also skips the rename.
                    if (Math.abs(endMillis - startMillis) <= 60 * 60 * 1000) {
                        viewRef.get().showError(DeviceAddResources.String.device_manager_summer_time_rule);
                        return;
                    }
                    // Type 1 sends the shown times with ":00" seconds appended, e.g. "03-01
                    // 00:00:00".
                    ProviderLocator.getDeviceAddCustomProvider().uploadSummerTimeSetting(deviceId, type, viewRef.get().isSummerTimeSwitchOn(), beginSumTime + ":00", endSumTime + ":00");

                } else if (type == 2) {
                    // Type 2 converts both times with DateUtils.formatForUpload; any other type
                    // uploads nothing while the switch is on.
                    String uploadStartTime = DateUtils.formatForUpload(beginSumTime);
                    String uploadEndTime = DateUtils.formatForUpload(endSumTime);

                    LogUtils.debug("", "uploadStartTime--" + uploadStartTime + "---uploadEndTime---" + uploadEndTime);

                    ProviderLocator.getDeviceAddCustomProvider().uploadSummerTimeSetting(deviceId, type, viewRef.get().isSummerTimeSwitchOn(), uploadStartTime, uploadEndTime);
                }
            } else {
                ProviderLocator.getDeviceAddCustomProvider().uploadSummerTimeSetting(deviceId, type, viewRef.get().isSummerTimeSwitchOn(), "", "");
            }
        }

        if (!isSupported && viewRef.get().isMotionDetectSelected()) {
            MessageCallback callback = new MessageCallback() {
                @Override
                public void onMessage(Message msg) {

                }
            };

            DeviceAddManager.getInstance().loadDeviceInfo(deviceId, callback);
        }

        // Reached whenever the network check and the one-hour rule pass, whichever summer time
        // branch ran.
        submitDeviceName();
    }

    private void submitDeviceName() {
        final String deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        String deviceChannelId = "";
        // Channel id "0" is sent only for app types other than 1 with a single-channel device;
        // otherwise the channel id is empty.
        boolean isPaasAdd = (ProviderLocator.getAppProvider().getAppType() != 1
                && DeviceAddManager.getInstance().getDeviceAddInfo().getChannelNum() == 1);
        if (isPaasAdd) {
            deviceChannelId = "0";
        }

        final String newName = viewRef.get().getDeviceName();
        if (TextUtils.isEmpty(newName)) {
            viewRef.get().showError(DeviceAddResources.String.device_manager_input_device_name);
            return;
        }
        viewRef.get().showLoading();
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isActive()) {
                    return;
                }
                viewRef.get().hideLoading();
                // What 1 is success with a Boolean payload. The cached device is renamed only when
                // the cloud name changed, and the view is refreshed either way with summer time
                // passed as false.
                if (1 == msg.what) {
                    Boolean isCloudUpdated = (Boolean) msg.obj;
                    if (isCloudUpdated) {
                        ProviderLocator.getDeviceCacheManager().renameDevice(deviceSn, newName);
                    }
                    refreshView(false);
                } else {
                    // On failure the error is reported with code 500 and the current request id,
                    // and the screen stays open showing the error.
                    DeviceAddHelper.reportResult(false, 500, "DeviceNameModify", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                    viewRef.get().showError(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };

        DeviceAddManager.getInstance().modifyDeviceName(deviceSn, deviceChannelId, newName, callback);
    }

    /**
     * 返回结果处理
     */
    @Override
    public void onActivityResult(int requstCode, int resultCode, Intent data) {
        // Only OK results are used. Request 150 carries a time zone parsed by the provider, 151
        // carries the summer time bounds and the type that selects the next step, and other codes
        // are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requstCode) {
                case 150:
                    viewRef.get().setTimeZoneText(ProviderLocator.getDeviceAddCustomProvider().parseTimeZone(data));
                    break;
                case 151:
                    beginSumTime = data.getStringExtra("beginSumTime");
                    endSumTime = data.getStringExtra("endSumTime");
                    timeSetType = data.getIntExtra("setTimeByType", 1);

                    viewRef.get().setDateTimeFromText(beginSumTime);
                    viewRef.get().setDateTimeToText(endSumTime);
                    viewRef.get().setNextStep(timeSetType);
                    break;
            }
        }
    }

    @Override
    public void refreshView(final boolean summerTimeOn) {
        this.viewRef.get().showLoading();
        final String deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        ProviderLocator.getDeviceCacheManager().queryDeviceInfo(deviceSn, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isActive()) {
                    return;
                }
                viewRef.get().hideLoading();
                // A failed cache query shows an error but still goes on to onDeviceBound.
                if (1 != msg.what) {
                    viewRef.get().showError(BecErrorMessages.getErrorStringId(msg.arg1));
                }
                viewRef.get().onDeviceBound(summerTimeOn);
            }
        });
    }

    @Override
    public void openDefenceSettings() {
        Bundle bundle = new Bundle();
        // Defence settings open for channel "0" of this device through the router path.
        bundle.putString("device_id", deviceInfo.getDeviceSn());
        bundle.putString("channel_id", "0");
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/DHDeviceModule/activity/DefenceSettingActivity")
                .with(bundle)
                .navigation();
    }

}
