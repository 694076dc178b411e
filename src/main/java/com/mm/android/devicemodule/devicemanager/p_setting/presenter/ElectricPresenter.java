/*
 * Shows a battery level row for a device, a channel or an AP. Each constructor decides visibility
 * and stores device, targetId and childType, and loadData reads these to choose one query or a
 * sub-page target, building a fresh model and electricListener on every call. A null childType
 * takes the device path, which asks for device-level electric. AP rows query the AP, and channel
 * rows query by the device's battery kind or else open CommonSubPageActivity. The listener writes
 * either a percentage or a no-electric text, and release tears down both after the base release.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.router.ProviderLocator;

public class ElectricPresenter<T extends ChannelBaseContract.ChannelBaseView> extends PopupPresenter<T> {


    /**
     * Replaced on every loadData call and destroyed in release.
     */
    protected DeviceModel model;
    protected MessageCallback electricListener;
    protected DHDevice device;
    protected String targetId;
    protected Constants.ChildType childType;

    public ElectricPresenter(T view, DHDevice device) {
        super(view, device.getDeviceId());
        boolean isEnable = !device.isOffline() && device.hasAbility("Electric");
        settings.setVisible(isEnable);
        if (!isEnable) {
            return;
        }
        this.device = device;
        settings.setTitle(contextRef.get().getContext().getString(R.string.mobile_common_electric));
    }

    public ElectricPresenter(T view, DHChannel channel) {
        super(view, channel.getDeviceId());
        if (channel == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // Any one of the five checks counts as electric support, from device or channel abilities
        // to the device's battery kind.
        boolean hasElectric = device.hasAbility("Electric") || channel.hasAbility("Electric") || DeviceUtils.supportsElectric(device) || DeviceUtils.isChannelBatteryDevice(device) || DeviceUtils.isBatteryDevice(device);
        // The row also needs an online channel and the configure function allowed on it.
        boolean isEnable = !DeviceAbilityChecker.isChannelOffline(channel) && hasElectric && DeviceAbilityChecker.isChannelFunctionAllowed(channel, DHDevice.Function.configure.name());
        settings.setVisible(isEnable);
        if (!isEnable) {
            return;
        }
        settings.setTitle(contextRef.get().getContext().getString(R.string.mobile_common_electric));
        // A shared channel without the shared configure function stays visible but restricted. It
        // returns before device, targetId and childType are set, so loadData later finds device
        // null and returns.
        boolean isRestricted = channel.isShared() && !DeviceUtils.hasSharedFunction(channel, DHDevice.Function.configure.name());
        settings.setRestricted(isRestricted);
        if (isRestricted) {
            return;
        }
        this.device = device;
        this.targetId = channel.getChannelId();
        this.childType = Constants.ChildType.CHANNEL;
    }

    public ElectricPresenter(T view, DHAp ap) {
        super(view, ap.getDeviceId());
        // An online AP shows the row when it has the ElecInfo ability or is of SmartLock type.
        boolean isEnable = !DeviceUtils.isApOffline(ap) && (ap.hasAbility("ElecInfo") || DHAp.ApType.SmartLock.name().equalsIgnoreCase(ap.getApType()));
        settings.setVisible(isEnable);
        if (!isEnable) {
            return;
        }
        settings.setTitle(contextRef.get().getContext().getString(R.string.mobile_common_electric));
        this.device = ap.getDhDevice();
        this.targetId = ap.getApId();
        this.childType = Constants.ChildType.AP;
    }

    @Override
    public void loadData() {
        // Cancels the previous listener and destroys the previous model so a reply to an earlier
        // call cannot overwrite the newer result.
        if (electricListener != null) {
            electricListener.cancel();
            electricListener.removeCallbacksAndMessages(null);
        }
        if (model != null) {
            model.destroy();
        }
        model = new DeviceModelImpl();
        electricListener = new CallbackHandler<T>(contextRef) {
            @Override
            public void hideProgress() {
                hideLoading();
            }

            @Override
            protected void showProgress() {
                showLoading();
            }

            @Override
            protected void handleResult(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // The reply is either a DeviceEletricInfo, whose minimum electric is used, or
                    // a plain int. Any negative value shows the no-electric text; for example, 57
                    // becomes "57%".
                    int electricPercent = -1;
                    if (msg.obj instanceof DeviceEletricInfo) {
                        electricPercent = ((DeviceEletricInfo) msg.obj).getMinElectric();
                    } else {
                        electricPercent = (int) msg.obj;
                    }
                    if (electricPercent < 0) {
                        settings.setContent(contextRef.get().getContext().getString(R.string.device_manager_no_electric));
                    } else {
                        settings.setContent(electricPercent + "%");
                    }
                } else {
                    settings.setContent(contextRef.get().getContext().getString(R.string.device_manager_load_failed));
                }
            }
        };
        // Each path that queries directly also turns off navigation, because the row content is
        // the value itself.
        if (childType == Constants.ChildType.AP) {
            settings.setNavigable(false);
            model.getApElectric(device.getDeviceId(), targetId, electricListener);
        } else if (childType == Constants.ChildType.CHANNEL) {
            if (DeviceUtils.isChannelBatteryDevice(device)) {
                settings.setNavigable(false);
                model.getChannelElectric(device.getDeviceId(), targetId, electricListener);
            } else if (DeviceUtils.isBatteryDevice(device) || DeviceUtils.isLowPowerDevice(device)) {
                settings.setNavigable(false);
                if (DeviceAbilityChecker.isAdvancedMode()) {
                    model.getDeviceElectricInfo(device.getDeviceId(), electricListener);
                } else {
                    model.getDeviceElectric(device.getDeviceId(), electricListener);
                }
            } else {
                // Other channels send no query. The row opens the electric sub-page with the
                // cached channel instead, and its content is not set here.
                Bundle dstBundle = new Bundle();
                dstBundle.putSerializable("DHCHANNEL_INFO", ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), targetId));
                dstBundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_ELECTRIC");
                settings.setTargetActivity(CommonSubPageActivity.class);
                settings.setBundle(dstBundle);
            }
        } else {
            // Reached by device rows and by rows whose constructor returned before setting
            // childType. device is null for any row that returned early in its constructor, so
            // those rows stop here.
            if (device == null) {
                return;
            }
            settings.setNavigable(false);
            model.getDeviceElectric(device.getDeviceId(), electricListener);
        }
    }

    @Override
    public void release() {
        // Runs the base release first, then cancels the listener and clears its queued messages
        // before dropping it and destroying the model.
        super.release();
        if (electricListener != null) {
            electricListener.cancel();
            electricListener.removeCallbacksAndMessages(null);
            electricListener = null;
        }
        if (model != null) {
            model.destroy();
            model = null;
        }
    }


}
