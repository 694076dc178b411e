/*
 * Drives a toggle row for a channel's smart-track switch, read and written through the device net
 * provider under the smartTrack ability name. The constructor names the row and enables it only
 * when the channel can be operated; this class never sets visibility. loadData copies the device's
 * state into the row and reports it to the view through onToggleStateChanged. A click sends the
 * opposite of the current check mark and flips the row once the device confirms.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ToggleContract;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class SmartTrackPresenter<T extends ToggleContract.ToggleView> extends BasePresenter<T> {

    /**
     * At most one handler of each kind is kept; a new request cancels the previous one first.
     */
    protected MessageCallback queryTask;
    protected MessageCallback toggleTask;
    protected DHChannel channel;

    public SmartTrackPresenter(T view, DHChannel channel) {
        super(view);

        this.channel = channel;
        // A null channel leaves the name unset. loadData and clicks then do nothing.
        if (this.channel == null) {
            return;
        }

        // The enabled state comes only from whether the channel can be operated.
        boolean canOperate = DeviceUtils.canOperate(this.channel);

        settings.setEnabled(canOperate);

        settings.setName(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_smart_track));
    }

    @Override
    public void loadData() {
        if (channel == null) {
            return;
        }
        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }

        queryTask = new CallbackHandler<T>(contextRef) {
            @Override
            public void onStart() {
                SmartTrackPresenter.this.showLoading();
            }

            @Override
            protected void onComplete() {
                SmartTrackPresenter.this.hideLoading();
            }

            @Override
            protected void onResult(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // Success updates both the row and the view. Failure shows load-failed and
                // disables the row, so it cannot be toggled from an unknown state.
                if (msg.what == 1) {
                    boolean isSupported = (boolean) msg.obj;
                    SmartTrackPresenter.this.settings.setChecked(isSupported);
                    SmartTrackPresenter.this.contextRef.get().onToggleStateChanged(isSupported);
                } else {
                    SmartTrackPresenter.this.settings.setSummary(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                    SmartTrackPresenter.this.settings.setEnabled(false);
                }
            }
        };

        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(),
                channel.getChannelId(),
                DHDevice.AbilitysSwitch.smartTrack.name(),
                queryTask);
    }

    @Override
    public void release() {
        if (queryTask != null) {
            queryTask.cancel();
            queryTask.removeCallbacksAndMessages(null);
            queryTask = null;
        }
        if (toggleTask != null) {
            toggleTask.cancel();
            toggleTask.removeCallbacksAndMessages(null);
            toggleTask = null;
        }
    }

    /**
     * The value sent is read from the check mark when the request goes out, and the result handler
     * flips whatever the mark is when the reply arrives. Example: the row is unchecked, so true is
     * sent; on success the row becomes checked and the view gets onToggleStateChanged(true).
     */
    @Override
    public void onViewClicked(View view) {
        if (channel == null) {
            return;
        }
        if (toggleTask != null) {
            toggleTask.cancel();
            toggleTask = null;
        }

        toggleTask = new CallbackHandler<T>(contextRef) {
            @Override
            public void onStart() {
                SmartTrackPresenter.this.showLoading();
            }

            @Override
            protected void onComplete() {
                SmartTrackPresenter.this.hideLoading();
            }

            @Override
            protected void onResult(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // A false result and a failed call both show the network toast and leave the row
                // unchanged.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        SmartTrackPresenter.this.settings.setChecked(!SmartTrackPresenter.this.settings.isChecked());
                        SmartTrackPresenter.this.contextRef.get().onToggleStateChanged(SmartTrackPresenter.this.settings.isChecked());
                    } else {
                        contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                }
            }
        };

        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(),
                channel.getChannelId(),
                DHDevice.AbilitysSwitch.smartTrack.name(),
                !settings.isChecked(),
                toggleTask);
    }
}
