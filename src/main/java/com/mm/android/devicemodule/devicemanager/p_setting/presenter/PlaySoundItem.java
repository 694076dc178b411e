/*
 * Drives a switch row that shows and toggles the "play sound" ability of a channel's device. The
 * constructor decides whether the row is visible and whether the switch can be used. loadData
 * reads the current state into the checked flag, and each click sends the opposite of that flag
 * and flips the flag only when the device confirms. Both requests report through CallbackHandler
 * instances held in fields, so release can cancel them and drop their queued messages.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class PlaySoundItem<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {

    /**
     * statusCallback serves loadData and switchCallback serves clicks; each call replaces the
     * handler stored in its field.
     */
    protected CallbackHandler statusCallback;
    protected CallbackHandler switchCallback;
    protected DHChannel channel;
    protected F model;

    public PlaySoundItem(T view, DHChannel channel) {
        super(view);
        this.channel = channel;

        if(this.channel == null) {
            return;
        }

        // When the channel lacks the ability, the row is hidden and model stays null.
        boolean show = DeviceAbilityChecker.canPlaySoundChannel(channel);
        settings.setVisible(show);
        if (!show) {
            return;
        }
        settings.setName(contextRef.get().getContextInfo().getString(ResStrings.device_manager_play_sound));
        model = (F) new DeviceModelImpl();

        boolean enable;
        // In advanced mode, the seniorConfigure function on the channel decides whether the switch
        // is enabled. Otherwise any channel that is not shared may toggle, so a shared channel
        // gets a disabled switch.
        if(DeviceAbilityChecker.isAdvancedMode()) {
            enable = DeviceUtils.hasFunction(this.channel, DHDevice.Function.seniorConfigure.name());
        }
        else {
            enable = !this.channel.isShared();
        }
        settings.setEnabled(enable);
    }

    @Override
    public void loadData() {

        statusCallback = new CallbackHandler<T>(contextRef) {

            @Override
            public void onFinish() {
                PlaySoundItem.this.hideLoading();
            }

            @Override
            protected void onStart() {
                PlaySoundItem.this.showLoading();

            }

            @Override
            protected void handleBusiness(Message msg) {

                // Replies that arrive after the view became inactive are dropped.
                if(!PlaySoundItem.this.contextRef.get().isViewActive()) {
                    return;
                }

                // what == 1 marks a successful read whose obj is the current on/off state. Any
                // other reply shows a load-failed text and disables the switch, which stops
                // toggles after a failed read.
                if(msg.what == 1) {

                    boolean opened = (boolean) msg.obj;
                    PlaySoundItem.this.settings.setChecked(opened);
                }
                else {
                    PlaySoundItem.this.settings.setDescription(PlaySoundItem.this.contextRef.get().getContextInfo().getString(ResStrings.device_manager_load_failed));
                    PlaySoundItem.this.settings.setEnabled(false);
                }
            }
        };

        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(), DHDevice.AbilitysSwitch.playSound.name(), statusCallback);
    }

    @Override
    public void release() {

        if (model != null) {
            model.release();
            model = null;
        }

        // Each handler is cancelled and its queued messages are cleared, so replies already posted
        // are not handled after release.
        if(statusCallback != null) {
            statusCallback.cancel();
            statusCallback.removeCallbacksAndMessages(null);
            statusCallback = null;
        }

        if(switchCallback != null) {
            switchCallback.cancel();
            switchCallback.removeCallbacksAndMessages(null);
            switchCallback = null;
        }
    }


    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        toggleSoundSwitch();
    }

    private void toggleSoundSwitch() {

        switchCallback = new CallbackHandler<T>(contextRef) {

            @Override
            public void onFinish() {
                PlaySoundItem.this.hideLoading();
            }

            @Override
            protected void onStart() {
                PlaySoundItem.this.showLoading();
            }

            @Override
            protected void handleBusiness(Message msg) {

                if(!PlaySoundItem.this.contextRef.get().isViewActive()) {
                    return;
                }

                if(msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    // The request asked for the negation of the old checked state, so on success
                    // the row just flips: checked false leads to a request for true, and checked
                    // becomes true. A false result leaves the row as it was and shows a toast.
                    if(result) {
                        PlaySoundItem.this.settings.setChecked(!PlaySoundItem.this.settings.isChecked());
                    }
                    else {
                        PlaySoundItem.this.contextRef.get().showToastInfo(ResStrings.mobile_common_bec_operate_fail);
                    }
                }
                else {
                    PlaySoundItem.this.contextRef.get().showToastInfo(ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };

        // Sends the opposite of what the row shows now; the row itself changes only in the reply
        // handler.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), DHDevice.AbilitysSwitch.playSound.name(), !settings.isChecked(), switchCallback);
    }
}
