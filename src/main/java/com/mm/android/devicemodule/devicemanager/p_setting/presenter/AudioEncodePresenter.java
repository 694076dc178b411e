/*
 * Backs one settings row that shows and switches a channel's audio-encode control through the
 * device net provider. The constructor decides visibility from the channel's ability, and enabled
 * state from mode and permissions. loadData reads the current switch state into the row, and a
 * click requests the opposite state. Turning the control on is sent at once, while turning it off
 * is sent only from a confirmation dialog's button. queryTask and toggleTask each hold at most one
 * live request: an old one is cancelled and its queued messages removed before it is replaced, and
 * release does the same for both.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class AudioEncodePresenter<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {

    /**
     * Handlers for the state query and the toggle request. Replies with what == 1 carry a Boolean
     * in obj.
     */
    protected CallbackHandler queryTask;
    protected CallbackHandler toggleTask;
    /**
     * Created only when the channel supports the control; release releases it.
     */
    protected F mModel;
    protected DHChannel mChannel;

    public AudioEncodePresenter(T view, DHChannel channel) {
        super(view);

        mChannel = channel;
        // A null channel returns before any settings field is touched.
        if (mChannel == null) {
            return;
        }

        boolean hasAudioEncodeControl = DeviceAbilityChecker.hasAudioEncodeControl(mChannel);

        settings.setVisible(hasAudioEncodeControl);
        if (!hasAudioEncodeControl) {
            return;
        }

        settings.setName(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_audio_encode_control));

        mModel = (F) new DeviceModelImpl();

        // In advanced mode the row is enabled only with the seniorConfigure function permission.
        // Otherwise it is enabled for any channel that is not shared.
        boolean enabledControl = (DeviceAbilityChecker.isAdvancedMode()) ? DeviceUtils.hasFunctionPermission(mChannel, DHDevice.Function.seniorConfigure.name()) : !mChannel.isShared();
        settings.setEnabled(enabledControl);
    }

    @Override
    public void loadData() {
        // Dropping the previous handler and its pending messages keeps a late reply from an older
        // query from overwriting a newer result.
        if (queryTask != null) {
            queryTask.cancel();
            queryTask.removeCallbacksAndMessages(null);
            queryTask = null;
        }

        queryTask = new CallbackHandler<T>(contextRef) {
            @Override
            public void onStart() {
                AudioEncodePresenter.this.showLoading();
            }

            @Override
            protected void onComplete() {
                AudioEncodePresenter.this.hideLoading();
            }

            @Override
            protected void onResult(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // On failure the row shows load-failed and is disabled, so the user cannot toggle
                // from an unknown state.
                if (msg.what == 1) {
                    boolean isSupported = (boolean) msg.obj;
                    AudioEncodePresenter.this.settings.setChecked(isSupported);
                } else {
                    AudioEncodePresenter.this.settings.setSummary(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                    AudioEncodePresenter.this.settings.setEnabled(false);
                }
            }
        };

        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(mChannel.getDeviceId(),
                mChannel.getChannelId(),
                DHDevice.AbilitysSwitch.audioEncodeControl.name(),
                queryTask);
    }

    @Override
    public void release() {
        if (mModel != null) {
            mModel.release();
            mModel = null;
        }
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

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);

        toggleAudioEncode();
    }

    private void toggleAudioEncode() {
        if (toggleTask != null) {
            toggleTask.cancel();
            toggleTask.removeCallbacksAndMessages(null);
            toggleTask = null;
        }

        // The target is captured before the request and applied as is on success. Example: the row
        // is checked, so enabled is false; the confirmation runs, false is sent, and on success
        // the row becomes unchecked.
        final boolean enabled = !settings.isChecked();
        toggleTask = new CallbackHandler<T>(contextRef) {
            @Override
            public void onStart() {
                AudioEncodePresenter.this.showLoading();
            }

            @Override
            protected void onComplete() {
                AudioEncodePresenter.this.hideLoading();
            }

            @Override
            protected void onResult(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                // Only what == 1 with true counts as success. Both failure paths show a toast and
                // leave the check mark unchanged.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        settings.setChecked(enabled);
                    } else {
                        contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                    }
                } else {
                    contextRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };

        if (enabled) {
            ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(mChannel.getDeviceId(),
                    mChannel.getChannelId(),
                    DHDevice.AbilitysSwitch.audioEncodeControl.name(),
                    true,
                    toggleTask);
        } else {
            // turning it off needs a confirmation first
            String tip = contextRef.get().getContextInfo().getString(
                    !DeviceAbilityChecker.hasAudioEncodeControlV2Channel(mChannel) && !DeviceAbilityChecker.isMultiChannel(mChannel)
                            ? DeviceModuleResources.ResStrings.device_manager_audio_encode_control_tip
                            : DeviceModuleResources.ResStrings.device_manager_audio_encode_v2_control_tip);
            // The plain tip is shown only for a channel that has neither the V2 audio-encode
            // ability nor multiple channels; otherwise the V2 tip is used. The off request goes
            // out only from the button listener, so if that listener never runs, nothing is sent
            // and the row keeps its state.
            showDialogWithButton(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.common_hint),
                    tip,
                    contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_audio_encode_control_ctip),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                            // which and isChecked are ignored; every call of this listener sends
                            // the off request.
                            ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(mChannel.getDeviceId(),
                                    mChannel.getChannelId(),
                                    DHDevice.AbilitysSwitch.audioEncodeControl.name(),
                                    false,
                                    toggleTask);
                        }
                    });
        }
    }
}
