/*
 * Drives the upgrade screen for one of three targets: a whole device, an access point, or a
 * channel of a multi-channel device. dispatchIntentData picks the target from the intent and
 * records it in connectType. checkUpgrade fetches upgrade info, checkBatteryState picks a dialog,
 * downloadUpgrade sends the package URL to the target, and startUpgrade begins polling status.
 * Each step branches on connectType into a target-specific model call with its own
 * CallbackHandler. upgradeInfo, set only by the info handlers, is shared state that the download,
 * start, skip and show steps need. release cancels model requests and frees every handler.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mm.android.devicemodule.devicemanager.contract.UpgradeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;

public class DeviceUpgradePresenter<T extends UpgradeContract.UpgradeView, F extends DeviceModel> extends BasePresenter<T> implements UpgradeContract.UpgradePresenter {
    protected DHDevice device;
    protected DHChannel channel;
    protected DHAp apInfo;
    /**
     * Holds "deviceType", "apType" or "remoteDeviceType", always compared case-insensitively. It
     * stays null when a channel or its device is not in the cache; then every branch on it is
     * skipped and isOnline returns false.
     */
    protected String connectType;
    protected String deviceId;
    protected String apId;
    protected String channelId;
    /**
     * Starts true. dispatchIntentData clears it for remote channels, and the remote status poll
     * sets it back once the status reads downloading or upgrading.
     */
    protected boolean upgradeAllowed = true;

    /**
     * Filled only by a successful info reply and null until then; downloadUpgrade, startUpgrade,
     * skipVersion and showVersion do nothing useful without it.
     */
    protected UpgradeInfo upgradeInfo;
    protected F model;

    /**
     * Each request kind keeps its handler in a field so release can free it; a new request of the
     * same kind replaces the previous handler in that field.
     */
    private CallbackHandler deviceUpgradeHandler;
    private CallbackHandler apUpgradeHandler;
    private CallbackHandler remoteUpgradeHandler;

    private CallbackHandler deviceDownloadHandler;
    private CallbackHandler apDownloadHandler;
    private CallbackHandler remoteDownloadHandler;

    private CallbackHandler deviceStatusHandler;
    private CallbackHandler apStatusHandler;
    private CallbackHandler remoteStatusHandler;


    public DeviceUpgradePresenter(T view) {
        super(view);
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A missing device_id becomes an empty string rather than null.
        this.deviceId = extras.getString("device_id", "");
        if (extras.containsKey("ap_id")) {
            apId = extras.getString("ap_id", "");
            // Targets are looked up in the shared device cache at dispatch time; a cache miss
            // leaves the field null.
            apInfo = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId);
            connectType = "apType";
        } else if (extras.containsKey("channel_id")) {
            channelId = extras.getString("channel_id", "");
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if (channel != null && dhDevice != null) {
                if (DeviceUtils.isRemoteChannelDevice(dhDevice)) {
                    connectType = "remoteDeviceType";
                    upgradeAllowed = false;
                } else {
                    // For a local channel both channel and device are kept; the deviceType
                    // branches then use the channel for online status and the device for battery
                    // and download.
                    device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                    connectType = "deviceType";
                }
            }
        } else {
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            connectType = "deviceType";
        }
    }

    @Override
    public boolean isOnline() {
        if ("deviceType".equalsIgnoreCase(connectType)) {
            // A local channel reached through channel_id is judged by its own status before the
            // device's.
            if (channel != null) {
                return !"offline".equals(channel.getStatus());
            } else if (device != null) {
                return !"offline".equals(device.getStatus());
            }
        } else if ("apType".equalsIgnoreCase(connectType)) {
            return apInfo != null && !"offline".equals(apInfo.getApStatus());
        } else if ("remoteDeviceType".equalsIgnoreCase(connectType)) {
            return channel != null && !"offline".equals(channel.getStatus());
        }
        return false;
    }

    @Override
    public void checkUpgrade() {
        // An offline or unresolved target gets no request and no feedback.
        if (isOnline()) {
            if ("deviceType".equalsIgnoreCase(connectType)) {
                requestDeviceUpgradeInfo();
            } else if ("apType".equalsIgnoreCase(connectType)) {
                requestApUpgradeInfo();
            } else if ("remoteDeviceType".equalsIgnoreCase(connectType)) {
                requestRemoteUpgradeInfo();
            }
        }
    }

    private void requestDeviceUpgradeInfo() {
        // what == 1 with a non-null UpgradeInfo stores it for the later steps and shows it, and a
        // null result only hides loading. Any other what hides loading and shows the error string
        // mapped from arg1.
        deviceUpgradeHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msgObj.obj;
                    if (info != null) {
                        upgradeInfo = info;
                        viewRef.get().showUpgradeInfo(info);
                    } else {
                        viewRef.get().hideLoading();
                    }
                } else {
                    viewRef.get().hideLoading();
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msgObj.arg1));
                }
            }
        };
        model.getDeviceUpgradeInfo(deviceId, deviceUpgradeHandler);
    }

    private void requestApUpgradeInfo() {
        // Same reply handling as the device request, for the access point named by deviceId and
        // apId.
        apUpgradeHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msgObj.obj;
                    if (info != null) {
                        upgradeInfo = info;
                        viewRef.get().showUpgradeInfo(info);
                    } else {
                        viewRef.get().hideLoading();
                    }
                } else {
                    viewRef.get().hideLoading();
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msgObj.arg1));
                }
            }
        };
        model.getApUpgradeInfo(deviceId, apId, apUpgradeHandler);
    }

    private void requestRemoteUpgradeInfo() {
        // The remote request needs the cached channel's code; without a channel nothing is sent.
        if (channel == null) return;

        // Same reply handling as the device request, keyed by channel code instead of device id.
        remoteUpgradeHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msgObj.obj;
                    if (info != null) {
                        upgradeInfo = info;
                        viewRef.get().showUpgradeInfo(info);
                    } else {
                        viewRef.get().hideLoading();
                    }
                } else {
                    viewRef.get().hideLoading();
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msgObj.arg1));
                }
            }
        };
        model.getRemoteUpgradeInfo(channel.getChannelCode(), remoteUpgradeHandler);
    }

    @Override
    public void checkBatteryState() {
        // The low-battery dialog appears only when the app type is 1; with any other app type the
        // confirm dialog is shown regardless of battery.
        if (isLowBattery() && ProviderLocator.getAppProvider().getAppType() == 1) {
            viewRef.get().showLowBatteryDialog();
        } else {
            viewRef.get().showUpgradeConfirmDialog();
        }
    }

    /**
     * Access points are never treated as low on battery.
     */
    private boolean isLowBattery() {
        if ("deviceType".equalsIgnoreCase(connectType)) {
            return isDeviceLowBattery();
        } else if ("remoteDeviceType".equalsIgnoreCase(connectType)) {
            return isRemoteLowBattery();
        }

        return false;
    }
    //设备移动电池电量低于20%
    private boolean isDeviceLowBattery() {
        // Worked case: electric "15" with a null electricType gives true; "15" with a type other
        // than "battery" gives false; an empty or null reading gives false before any parsing.
        return !(device == null || TextUtils.isEmpty(device.getElectric())) && (Integer.parseInt(device.getElectric()) < 20 && (device.getElectricType() == null || "battery" .equals(device.getElectricType())));
    }
    //多通道设备从设备移动电池电量低于20%
    private boolean isRemoteLowBattery() {
        // Same test as the device check, applied to the cached channel's reading and type.
        return !(channel == null || TextUtils.isEmpty(channel.getElectric())) && Integer.parseInt(channel.getElectric()) < 20 && (channel.getElectricType() == null || "battery" .equals(channel.getElectricType()));
    }

    @Override
    public void downloadUpgrade() {
        // Downloading needs the URL from a prior successful info request; without it the call only
        // writes a log line.
        if (upgradeInfo != null && upgradeInfo.getUpgradeUrl() != null) {
            if ("deviceType".equalsIgnoreCase(connectType)) {
                downloadDevicePackage(upgradeInfo.getUpgradeUrl());
            } else if ("remoteDeviceType".equalsIgnoreCase(connectType)) {
                downloadRemotePackage(upgradeInfo.getUpgradeUrl());
            } else if ("apType".equalsIgnoreCase(connectType)) {
                downloadApPackage(upgradeInfo.getUpgradeUrl());
            }
        } else {
            LogUtils.log("CloudUpgrade", "mUpgradeInfo == null || mUpgradeInfo.getUpgradeUrl() == null");
        }
    }

    private void downloadDevicePackage(String url) {
        // Here what == 1 carries a Boolean. true goes straight into status polling with loading
        // still shown, while false or an error hides loading. onFinish leaves the indicator alone;
        // hiding it falls to the status poll handler, whose onFinish calls hideLoading.
        deviceDownloadHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    if ((Boolean) msgObj.obj) {
                        pollDeviceUpgradeStatus();
                    } else {
                        viewRef.get().hideLoading();
                    }
                } else {
                    viewRef.get().hideLoading();
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msgObj.arg1));
                }
            }

            @Override
            protected void onFinish() {

            }
        };
        model.upgradeDevice(deviceId, url, deviceDownloadHandler);
    }

    private void downloadApPackage(String url) {
        // Same flow as the device download, continuing into the access point status poll.
        apDownloadHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    if ((Boolean) msgObj.obj) {
                        pollApUpgradeStatus();
                    } else {
                        viewRef.get().hideLoading();
                    }
                } else {
                    viewRef.get().hideLoading();
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msgObj.arg1));
                }
            }

            @Override
            protected void onFinish() {

            }
        };
        model.upgradeAp(deviceId, apId, url, apDownloadHandler);
    }

    private void downloadRemotePackage(String url) {
        // Same flow as the device download, continuing into the remote status poll.
        remoteDownloadHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    if ((Boolean) msgObj.obj) {
                        pollRemoteUpgradeStatus();
                    } else {
                        viewRef.get().hideLoading();
                    }
                } else {
                    viewRef.get().hideLoading();
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msgObj.arg1));
                }
            }

            @Override
            protected void onFinish() {

            }
        };
        // channel is non-null here because connectType is set to remoteDeviceType only when the
        // channel was found in the cache.
        model.upgradeRemoteDevice(deviceId, channel.getChannelCode(), url, remoteDownloadHandler);
    }

    @Override
    public void startUpgrade() {
        // Polling starts only if the fetched info says an upgrade is possible, and the view is
        // marked as started before the first status request.
        if (this.upgradeInfo != null && this.upgradeInfo.isCanBeUpgrade()) {
            viewRef.get().setUpgradeStarted(true);
            if ("deviceType".equalsIgnoreCase(connectType)) {
                pollDeviceUpgradeStatus();
            } else if ("apType".equalsIgnoreCase(connectType)) {
                pollApUpgradeStatus();
            } else if ("remoteDeviceType".equalsIgnoreCase(connectType)) {
                pollRemoteUpgradeStatus();
            }
        }
    }

    private void pollDeviceUpgradeStatus() {
        // onStart shows nothing, so repeated polls do not stack loading indicators. A successful
        // reply shows the status once and sends no further request. A failed reply immediately
        // issues a fresh status request, which replaces this handler in its field.
        deviceStatusHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onFinish() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msgObj.obj;
                    if (info != null) {
                        viewRef.get().showUpgradeStatus(info);
                        Log.i("33084", " info.getStatus() = " + info.getStatus());
                        Log.i("33084", " info.getPercent() = " + info.getPercent());
                    }
                } else {
                    pollDeviceUpgradeStatus();
                }
            }
        };
        model.getDeviceUpgradeStatus(deviceId, deviceStatusHandler);
    }

    private void pollApUpgradeStatus() {
        // Same polling rule as the device poll, for the access point.
        apStatusHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onFinish() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msgObj.obj;
                    if (info != null) {
                        viewRef.get().showUpgradeStatus(info);
                    }
                } else {
                    pollApUpgradeStatus();
                }
            }
        };
        model.getApUpgradeStatus(deviceId, apId, apStatusHandler);
    }

    private void pollRemoteUpgradeStatus() {
        // Same polling rule as the device poll, plus re-enabling upgrades for the remote channel.
        remoteStatusHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onFinish() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void onMessage(Message msgObj) {
                if (msgObj.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msgObj.obj;
                    if (info != null) {
                        // Matches the status against the enum names downloading and upgrading,
                        // case-insensitively; any other status leaves upgradeAllowed unchanged.
                        if (!TextUtils.isEmpty(info.getStatus()) && (info.getStatus().equalsIgnoreCase(UpgradeStatusInfo.UpgradeStatus.downloading.name()) || info.getStatus().equalsIgnoreCase(UpgradeStatusInfo.UpgradeStatus.upgrading.name()))) {
                            upgradeAllowed = true;
                        }

                        viewRef.get().showUpgradeStatus(info);
                    }
                } else {
                    pollRemoteUpgradeStatus();
                }
            }
        };
        model.getRemoteUpgradeStatus(deviceId, channel.getChannelCode(), remoteStatusHandler);
    }

    @Override
    public void skipVersion() {
        // The offered version is reported back to the view, and for devices and access points the
        // cache marks the target as not upgradable at that version. Remote channels get no cache
        // update.
        if (upgradeInfo != null) {
            viewRef.get().returnUpgradeInfo(upgradeInfo.getUpgradeVersion());
            if ("deviceType".equalsIgnoreCase(connectType)) {
                ProviderLocator.getDeviceCacheManager().setDeviceCanBeUpgrade(deviceId, false, upgradeInfo.getUpgradeVersion());
            } else if ("apType".equalsIgnoreCase(connectType)) {
                ProviderLocator.getDeviceCacheManager().setApCanBeUpgrade(deviceId, apId, false, upgradeInfo.getUpgradeVersion());
            }
        }
    }

    @Override
    public void showVersion() {
        if (upgradeInfo != null) {
            viewRef.get().showCurrentVersion(upgradeInfo.getUpgradeVersion());
        }
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public String getApId() {
        return this.apId;
    }

    @Override
    public String getChannelCode() {
        return this.channel.getChannelCode();
    }

    @Override
    public void releaseModel() {
        // Only cancels outstanding requests; unlike release, the model itself is kept.
        if (model != null) {
            model.cancelRequests();
        }
    }

    @Override
    public boolean isUpgradeAllowed() {
        return upgradeAllowed;
    }

    @Override
    public void release() {
        // Requests are cancelled before the model is released and dropped, and each handler is
        // then released and nulled.
        if (model != null) {
            releaseModel();
            model.release();
            model = null;
        }

        if (deviceUpgradeHandler != null) {
            deviceUpgradeHandler.release();
            deviceUpgradeHandler = null;
        }

        if (apUpgradeHandler != null) {
            apUpgradeHandler.release();
            apUpgradeHandler = null;
        }

        if (remoteUpgradeHandler != null) {
            remoteUpgradeHandler.release();
            remoteUpgradeHandler = null;
        }

        if (deviceDownloadHandler != null) {
            deviceDownloadHandler.release();
            deviceDownloadHandler = null;
        }

        if (apDownloadHandler != null) {
            apDownloadHandler.release();
            apDownloadHandler = null;
        }

        if (remoteDownloadHandler != null) {
            remoteDownloadHandler.release();
            remoteDownloadHandler = null;
        }

        if (deviceStatusHandler != null) {
            deviceStatusHandler.release();
            deviceStatusHandler = null;
        }

        if (apStatusHandler != null) {
            apStatusHandler.release();
            apStatusHandler = null;
        }

        if (remoteStatusHandler != null) {
            remoteStatusHandler.release();
            remoteStatusHandler = null;
        }
    }

    @Override
    public String formatVersion(String currentVersion) {
        // Null and empty inputs are returned as they are.
        if (currentVersion == null || TextUtils.isEmpty(currentVersion)) {
            return currentVersion;
        }
        currentVersion = currentVersion.toUpperCase();
        StringBuilder currentVersionFormat = new StringBuilder();
        String vendor = "R";
        String[] strs = currentVersion.split("\\.");
        if (strs.length >= 4) {
            if (strs[0].contains("V")) {
                if(strs[0].length() >= 2) {
                    //start i = strs[0].length()-2
                    String i = strs[0].substring(strs[0].length() - 2, strs[0].length());
                    String v = strs[1];
                    String u = strs[strs.length - 1];
                    String a = strs.length >= 2 ? strs[strs.length - 2] : vendor;
                    currentVersionFormat.append(i).append(".").append(v).append(".").append(a).append(".").append(u);
                }else{
                    return currentVersion;
                }

            } else {
                return currentVersion;
            }
        } else {
            currentVersionFormat.append(currentVersion);
        }
        return currentVersionFormat.toString();
    }

}
