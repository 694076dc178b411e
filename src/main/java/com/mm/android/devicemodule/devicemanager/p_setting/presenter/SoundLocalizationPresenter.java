/*
 * Drives a toggle row for a channel's sound-localization switch, read and written through the
 * device net provider under the smartLocate ability name. The constructor names the row, enables
 * it only when the channel can be operated, and never touches visibility. loadData copies the
 * device's state into the row and disables the row if the read fails. A click sends the opposite
 * of the current check mark and flips the mark once the device confirms. queryTask and toggleTask
 * each hold at most one live handler, and release cancels both and removes their queued messages.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class SoundLocalizationPresenter<T extends BaseView> extends BasePresenter<T> {

    protected MessageCallback queryTask;
    protected MessageCallback toggleTask;
    protected DHChannel channel;

    public SoundLocalizationPresenter(T view, DHChannel channel) {
        super(view);

        this.channel = channel;
        // A null channel leaves the name unset. loadData and clicks then do nothing.
        if (this.channel == null) {
            return;
        }

        boolean canOperate = DeviceUtils.canOperate(this.channel);

        settings.setEnabled(canOperate);

        settings.setName(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_localization));
    }

    @Override
    public void loadData() {
        if (channel == null) {
            return;
        }
        // The earlier query handler is cancelled and dropped, so the field refers only to the
        // newest request.
        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }

        queryTask = new CallbackHandler<T>(contextRef) {
            @Override
            public void onStart() {
                SoundLocalizationPresenter.this.showLoading();
            }

            @Override
            protected void onComplete() {
                SoundLocalizationPresenter.this.hideLoading();
            }

            @Override
            protected void onResult(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // A false state just leaves the row unchecked; only a failed read shows
                // load-failed and disables the row.
                if (msg.what == 1) {
                    boolean isSupported = (boolean) msg.obj;
                    SoundLocalizationPresenter.this.settings.setChecked(isSupported);
                } else {
                    SoundLocalizationPresenter.this.settings.setSummary(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                    SoundLocalizationPresenter.this.settings.setEnabled(false);
                }
            }
        };

        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(),
                channel.getChannelId(),
                DHDevice.AbilitysSwitch.smartLocate.name(),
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
     * Nothing is sent when there is no channel.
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
                SoundLocalizationPresenter.this.showLoading();
            }

            @Override
            protected void onComplete() {
                SoundLocalizationPresenter.this.hideLoading();
            }

            @Override
            protected void onResult(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // Only what == 1 with true flips the mark. Both failure paths show the network
                // toast and keep the mark as it is.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        settings.setChecked(!settings.isChecked());
                    } else {
                        contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                }
            }
        };

        // The value sent is the inverse of the mark at send time, while the handler flips the mark
        // when the reply arrives. Example: the row is checked, so false is sent and on success the
        // row turns unchecked.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(),
                channel.getChannelId(),
                DHDevice.AbilitysSwitch.smartLocate.name(),
                !settings.isChecked(),
                toggleTask);
    }
}
