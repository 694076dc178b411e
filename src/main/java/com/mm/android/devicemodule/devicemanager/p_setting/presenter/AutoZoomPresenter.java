/*
 * Drives a settings row with an on/off switch for a channel's auto zoom focus. The constructor
 * hides the row unless the channel's device has the ZoomFocus ability. loadData then reads the
 * current switch value through the device setting service, and a click writes the opposite value
 * back. Each request gets its own CallbackHandler that shows the row's loading state while it runs
 * and hides it at the end, and release cancels both handlers.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ToggleContract;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class AutoZoomPresenter<T extends ToggleContract.ToggleView> extends BasePresenter<T> {

    /**
     * loadCallback serves loadData and switchCallback serves clicks; before a new request is made,
     * the older handler of the same kind is cancelled and dropped.
     */
    protected MessageCallback loadCallback, switchCallback;
    protected DHChannel channel;

    public AutoZoomPresenter(T view, DHChannel channel) {
        super(view);

        this.channel = channel;
        // A null channel leaves the row as the new SettingItemBuilder made it, and nothing below
        // runs.
        if (this.channel == null) {
            return;
        }

        boolean enable = this.channel.hasAbilityInDevice("ZoomFocus");
        settings.setVisible(enable);
        if (!enable) {
            return;
        }

        settings.setTitle(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_auto_zoom));
    }

    @Override
    public void loadData() {
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        loadCallback = new CallbackHandler<T>(contextRef) {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // A reply that arrives after the view has gone inactive is dropped, so no row or
                // toast is touched.
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // When what is 1, obj carries the Boolean switch value and the row becomes
                // editable. Any other value shows the load-failed text and marks the row not
                // editable.
                if (msg.what == 1) {
                    boolean enable = (Boolean) msg.obj;
                    settings.setChecked(enable);
                    settings.setEditable(true);
                } else {
                    settings.setContent(contextRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                    settings.setEditable(false);
                }
            }
        };
        ProviderLocator.getDeviceSettingService().getAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.autoZoomFocus.name(), loadCallback);
    }

    @Override
    public void release() {
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback.removeCallbacksAndMessages(null);
            loadCallback = null;
        }
        if (switchCallback != null) {
            switchCallback.cancel();
            switchCallback.removeCallbacksAndMessages(null);
            switchCallback = null;
        }
    }

    @Override
    public void onViewClicked(View view) {
        if (switchCallback != null) {
            switchCallback.cancel();
            switchCallback = null;
        }
        switchCallback = new CallbackHandler<T>(contextRef) {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // The switch is flipped only once the device accepts the write, so the row shows
                // the old value until then. A false reply or any other what leaves the switch as
                // it is and shows the network toast.
                if (msg.what == 1) {
                    boolean enable = (Boolean) msg.obj;
                    if (enable) {
                        settings.setChecked(!settings.isChecked());
                    } else {
                        contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                }
            }
        };
        // Sends the negation of the current switch: with the switch off this writes true, and a
        // true reply then checks it.
        ProviderLocator.getDeviceSettingService().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.autoZoomFocus.name(), !settings.isChecked(), switchCallback);
    }
}
