/*
 * Builds the program-version row of a settings screen for a whole device, for one channel, or for
 * an AP, and opens CloudUpgradeActivity when the row is used. Each constructor fills the inherited
 * settings object with a title, a version subtitle, an upgrade tip, an enabled state and a Bundle
 * of ids, and sets request code 207. For a channel of a multi-channel device the version arrives
 * asynchronously from the model through a CallbackHandler; the other paths read it from the cached
 * entity. onActivityResult then shows the version returned by the upgrade screen, and release
 * cancels the pending handler and frees the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.router.ProviderLocator;

/**
 * F is the model type; the constructors that create a model cast a DeviceModelImpl to it, so F
 * must be a type that DeviceModelImpl satisfies.
 */
public class CloudUpgradePresenter<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {
    protected F model;
    protected MessageCallback handler;

    /**
     * Whole-device variant: everything is read from the cached DHDevice and no model or handler is
     * created, so release finds both null here.
     */
    public CloudUpgradePresenter(T view, DHDevice device) {
        super(view);
        if (device == null) {
            return;
        }
        this.settings.setTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_program_version));
        String versionStr = formatVersion(device.getVersion());
        // While the device reports status "upgrade" (any case), the subtitle shows the updating
        // text instead of the version and the upgrade tip is left as it was.
        if ("upgrade".equalsIgnoreCase(device.getStatus())) {
            versionStr = contextRef.get().getContextInfo().getString(ResStrings.device_manager_updating);
        } else {
            this.settings.setTipVisible(device.isCanBeUpgrade());
        }
        this.settings.setSubTitle(versionStr);
        // An offline or restricted device keeps the row visible but disabled, so the upgrade
        // screen cannot be opened.
        boolean isDeviceOffline = "offline".equalsIgnoreCase(device.getStatus()) || DeviceUtils.isRestrictedDevice(device);
        this.settings.setEnabled(!isDeviceOffline);

        // The Bundle is handed to CloudUpgradeActivity, and request code 207 is the value
        // onActivityResult checks for when that screen returns.
        Bundle args = new Bundle();
        args.putString("device_id", device.getDeviceId());
        this.settings.setBundle(args);

        this.settings.setTargetClass(CloudUpgradeActivity.class);
        this.settings.setRequestCode(207);
    }

    public CloudUpgradePresenter(T view, DHChannel channel) {
        super(view);
        if (channel == null) {
            return;
        }
        // The channel alone does not hold version or status, so the owning device is looked up in
        // the cache; if it is not cached the row is left untouched.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return;
        }

        // A single-channel device always shows the row; a multi-channel device shows it only when
        // it supports per-channel upgrade.
        boolean canShow = DeviceUtils.isMultiChannelDevice(device) ? DeviceUtils.isChannelUpgradeSupported(device) : true;


        this.settings.setVisible(canShow);
        if (!canShow) {
            return;
        }

        // The model is created only after the visibility check, so a hidden row never starts a
        // query.
        model = (F) new DeviceModelImpl();

        this.settings.setTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_program_version));
        if (DeviceUtils.isMultiChannelDevice(device)) {
            if (DeviceUtils.isChannelUpgradeSupported(device)) {
                handler = new CallbackHandler<T>(contextRef) {
                    @Override
                    protected void onStart() {
                        showLoading();
                    }

                    @Override
                    protected void handleBusiness(Message message) {
                        // The reply can arrive after the screen is gone; an inactive view means no
                        // settings update.
                        if (!contextRef.get().isViewActive()) {
                            return;
                        }
                        // A what of 1 carries the channel's UpgradeInfo; any other reply shows
                        // "--" as the version.
                        if (message.what == 1) {
                            UpgradeInfo upgradeInfo = (UpgradeInfo) message.obj;
                            if (upgradeInfo == null) {
                                return;
                            }
                            settings.setSubTitle(upgradeInfo.getCurrentVersion());
                            settings.setTipVisible(upgradeInfo.isCanBeUpgrade());
                        } else {
                            settings.setSubTitle("--");
                        }

                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                };
                // The version is queried per channel code, so the subtitle stays unset until this
                // reply arrives.
                model.queryUpgradeInfo(channel.getChannelCode(), handler);
            }
        } else {
            String versionStr = formatVersion(device.getVersion());
            if ("upgrade".equalsIgnoreCase(device.getStatus())) {
                versionStr = contextRef.get().getContextInfo().getString(ResStrings.device_manager_updating);
            } else {
                this.settings.setTipVisible(device.isCanBeUpgrade());
            }
            this.settings.setSubTitle(versionStr);
        }

        // Unlike the device variant, the channel's own offline state decides, plus the device's
        // restricted flag.
        boolean isDeviceOffline = DeviceAbilityChecker.isChannelOffline(channel) || DeviceUtils.isRestrictedDevice(device);
        this.settings.setEnabled(!isDeviceOffline);

        Bundle args = new Bundle();
        args.putString("device_id", channel.getDeviceId());
        args.putString("channel_id", channel.getChannelId());
        this.settings.setBundle(args);

        this.settings.setTargetClass(CloudUpgradeActivity.class);
        this.settings.setRequestCode(207);
    }

    /**
     * AP variant: the row is always visible, and the version and upgrade tip come from the cached
     * DHAp.
     */
    public CloudUpgradePresenter(T view, DHAp ap) {
        super(view);
        if (ap == null) {
            return;
        }

        this.settings.setVisible(true);
        model = (F) new DeviceModelImpl();

        this.settings.setTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_program_version));
        // formatVersion returns null or empty input unchanged, so a missing AP version shows "--".
        String version = TextUtils.isEmpty(formatVersion(ap.getApVersion())) ? "--" : formatVersion(ap.getApVersion());
        this.settings.setSubTitle(version);
        this.settings.setTipVisible(ap.isCanBeUpgrade());

        // A restricted AP, a shared AP, or one without the "XUpgrade" ability disables the row.
        boolean isNotSupportUpgrade = DeviceUtils.isRestrictedAp(ap) || ap.isShared() || !ap.hasAbility("XUpgrade");
        this.settings.setEnabled(!isNotSupportUpgrade);

        Bundle args = new Bundle();
        args.putString("device_id", ap.getDeviceId());
        args.putString("ap_id", ap.getApId());
        this.settings.setBundle(args);

        this.settings.setTargetClass(CloudUpgradeActivity.class);
        this.settings.setRequestCode(207);
    }

    @Override
    public void loadData() {
    }

    // Shortens a dotted version of four or more parts to: tail of the first, the second and the last two parts.
    private static String formatVersion(String version) {
        // Null or empty input is returned as is, which lets callers test the result for emptiness.
        if (version == null || TextUtils.isEmpty(version)) {
            return version;
        }

        StringBuilder versionText = new StringBuilder();
        // Upper-casing first lets a lower-case "v" pass the "V" check, and the upper-cased text is
        // what gets returned.
        String text = version.toUpperCase();
        String[] arr = text.split("\\.");

        if (arr.length >= 4) {
            // A first part with no "V", or one shorter than two characters, returns the whole
            // upper-cased text unshortened.
            if (!arr[0].contains("V")) {
                return text;
            }
            if (arr[0].length() < 2) {
                return text;
            }

            // Example: "xv2.810.0.12.r.5" becomes "XV2.810.0.12.R.5"; the first part gives "V2",
            // the second "810", the second-last "R" and the last "5", so the result is
            // "V2.810.R.5".
            String firstVersionStr = arr[0].substring(arr[0].length() - 2, arr[0].length());
            String secondVersionStr = arr[1];
            String lastVersionStr = arr[arr.length - 1];

            String middleVersionStr = "R";
            if (arr.length >= 2) {
                middleVersionStr = arr[arr.length - 2];
            }

            versionText.append(firstVersionStr).append(".").append(secondVersionStr).append(".").append(middleVersionStr).append(".").append(lastVersionStr);
        } else {
            // Fewer than four parts, such as "1.2.3", only get upper-cased.
            versionText.append(text);
        }

        return versionText.toString();
    }

    @Override
    public void release() {
        // Cancelling and clearing queued messages keeps a late reply from touching settings after
        // release; nulling the fields makes a second release call a no-op.
        if (handler != null) {
            handler.cancel();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the upgrade screen started with 207 updates the row; the
        // returned version is shortened the same way and the tip is hidden.
        if (requestCode == 207 && resultCode == Activity.RESULT_OK && data != null) {
            String upgradeInfo = data.getStringExtra("UPGRADE_INFO");
            settings.setSubTitle(formatVersion(upgradeInfo));
            settings.setTipVisible(false);
        }
    }

}
