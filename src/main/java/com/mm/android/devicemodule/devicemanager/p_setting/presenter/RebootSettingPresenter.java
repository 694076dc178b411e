/*
 * Offers a reboot action row for a device or a channel. Each constructor resolves the device, sets
 * visibility from the matching reboot ability and creates a DeviceModel; only the device
 * constructor also works out whether the row is enabled. A tap shows a confirmation dialog, and
 * its button runs reboot, which sends the request through the model. On success it opens the
 * add-device flow; otherwise it toasts an error string looked up from msg.arg1. There is nothing
 * to load, so loadData is empty.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract.ChannelBaseView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

/**
 * 设备/通道 -设置-重启 - 控制
 */
public class RebootSettingPresenter<T extends ChannelBaseView, F extends DeviceModel> extends
        BasePresenter<T> {

    protected MessageCallback rebootTask;
    protected F model;
    /**
     * Source of the id passed to rebootDevice; in the channel constructor it is the cached parent
     * device.
     */
    protected DHDevice device;


    public RebootSettingPresenter(T view, DHDevice device) {
        super(view);

        this.device = device;

        if (this.device == null) {
            return;
        }

        boolean canReboot = DeviceAbilityChecker.canRebootDevice(this.device);
        settings.setVisible(canReboot);

        // Set even when canReboot is false; visibility alone decides whether the row is seen.
        settings.setClickable(true);
        boolean isRebootEnabled = true;
        // Advanced mode grants reboot through the device's senior configure function; in the other
        // mode only a shared device is blocked.
        if (DeviceAbilityChecker.isAdvancedMode()) {
            isRebootEnabled = DeviceUtils.hasDeviceFunction(device, DHDevice.Function.seniorConfigure
                    .name());
        } else {
            isRebootEnabled = true;
            if (device.isShare()) {
                isRebootEnabled = false;
            }
        }

        settings.setEnabled(isRebootEnabled);

        settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings
                .device_manager_device_reboot));

        model = (F) new DeviceModelImpl();
    }

    /**
     * Leaves enablement at its default and takes only visibility from the channel's reboot
     * ability, while the request still targets the whole parent device.
     */
    public RebootSettingPresenter(T view, DHChannel channel) {
        super(view);

        this.device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

        if (this.device == null) {
            return;
        }

        boolean canReboot = DeviceAbilityChecker.canRebootChannel(channel);
        settings.setVisible(canReboot);

        settings.setClickable(true);
        settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings
                .device_manager_device_reboot));

        model = (F) new DeviceModelImpl();
    }


    @Override
    public void loadData() {

    }

    @Override
    public void startSettingActivity(View view) {
        showDialogWithButton(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings
                .common_hint), contextRef.get().getContext().getString(DeviceModuleResources.ResStrings
                .device_manager_device_reboot_tip), contextRef.get().getContext().getString(DeviceModuleResources
                .ResStrings.device_manager_device_reboot_dialog_ctip), new MessageDialog
                .ButtonClickListener() {

            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                // The button index and checkbox state are not examined, so any button that fires
                // this listener starts the reboot.
                reboot();
            }
        });
    }

    private void reboot() {

        // A repeat confirmation cancels the earlier pending request before a new one is issued.
        if (rebootTask != null) {
            rebootTask.cancel();
            rebootTask = null;
        }

        rebootTask = new CallbackHandler<T>(contextRef) {

            @Override
            public void onFinish() {
                contextRef.get().hideLoading();
            }

            @Override
            protected void onStart() {
                contextRef.get().showLoading();
            }

            @Override
            public void handleMessage(Message msg) {

                if (!contextRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {

                    // Success starts the add-device flow from the current context.
                    ProviderLocator.getDeviceAddCustomProvider().openAddDevice(contextRef
                            .get().getContext());

                } else {
                    // Failure shows the message mapped from the error code carried in arg1.
                    contextRef.get().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };

        model.rebootDevice(device.getDeviceId(), rebootTask);
    }


    @Override
    public void release() {
        if (rebootTask != null) {
            rebootTask.cancel();
            rebootTask.removeCallbacksAndMessages(null);
            rebootTask = null;
        }
        // release may run after a constructor returned early, and the null check covers a model
        // that was never created.
        if (model != null) {
            model.release();
            model = null;
        }
    }

}
