/*
 * Reads and sets a device's sound volume. dispatchIntentData supplies the device id. queryVolume
 * asks the model for the raw value, turns it into a level label and then into the view's option
 * index, which it keeps in volume. restoreVolume rebuilds that index from saved state and falls
 * back to a query when the label is unknown. setVolume sends a new value and reports it to the
 * view on success. release cancels both handlers and frees the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.SoundVolumeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class SoundVolumePresenter<T extends SoundVolumeContract.RingtoneView, F extends DeviceModel> extends BasePresenter<T> implements SoundVolumeContract.RingtonePresenter {

    protected String deviceId;
    protected String channelId;
    protected F model;

    public SoundVolumePresenter(T view) {
        super(view);
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Each id is overwritten only when its key is present, so earlier values survive an intent
        // that lacks it.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("device_id")) {
                deviceId = bundle.getString("device_id");
            }
            if (bundle.containsKey("channel_id")) {
                channelId = bundle.getString("channel_id");
            }
        }
    }

    /**
     * -1 means no volume is known yet, so isVolumeChanged reports any index other than -1 as
     * changed until a query or restore succeeds.
     */
    private int volume = -1;

    @Override
    public boolean isVolumeChanged(int volume) {
        return this.volume != volume;
    }

    @Override
    public void restoreVolume(Bundle savedInstanceState) {
        // Does nothing when no SOUND_VOLUME entry was saved.
        if (savedInstanceState.containsKey("SOUND_VOLUME")) {
            String level = savedInstanceState.getString("SOUND_VOLUME");
            int volume = viewRef.get().getVolumeIndex(level);
            // -1 from getVolumeIndex means the view does not know the saved label, so the device
            // is asked again.
            if (volume == -1) {
                this.queryVolume();
            } else {
                this.volume = volume;
                viewRef.get().showVolume(volume);
            }
        }
    }

    MessageCallback volumeQueryHandler;

    @Override
    public void queryVolume() {
        // Cancels a query that is still in progress, so only the latest answer reaches the view.
        if (volumeQueryHandler != null) {
            volumeQueryHandler.cancel();
            volumeQueryHandler = null;
        }
        volumeQueryHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    int volume = (int) msg.obj;
                    // The raw value goes through its label text to the view's index, so both sides
                    // must use the same labels.
                    SoundVolumePresenter.this.volume = viewRef.get().getVolumeIndex(volumeLevelText(volume));
                    viewRef.get().showVolume(SoundVolumePresenter.this.volume);

                } else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };

        model.getSoundVolume(deviceId, DHDevice.SoundVolumeType.decible, volumeQueryHandler);
    }

    private String volumeLevelText(int volumeValue) {
        // Values 1 to 50 give the 50 label, and each band of ten above that gives the next label.
        // The value 0, values above 80 and anything outside 0 to 100 give the 90 label. For
        // example, 65 gives the 70 label.
        if (volumeValue >= 0 && volumeValue <= 100) {
            if (volumeValue > 0 && volumeValue <= 50) {
                return viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_50);
            } else if (volumeValue > 50 && volumeValue <= 60) {
                return viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_60);
            } else if (volumeValue > 60 && volumeValue <= 70) {
                return viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_70);
            } else if (volumeValue > 70 && volumeValue <= 80) {
                return viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_80);
            } else if (volumeValue > 80 && volumeValue <= 90) {
                return viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_90);
            } else {
                return viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_90);
            }
        } else {
            return viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_90);
        }
    }

    MessageCallback volumeSetHandler;

    @Override
    public void setVolume(final String volume) {
        if (volumeSetHandler != null) {
            volumeSetHandler.cancel();
            volumeSetHandler = null;
        }

        volumeSetHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // Only a true result reports the new level. The volume field is not updated
                    // here, so isVolumeChanged keeps comparing with the last queried or restored
                    // index.
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        viewRef.get().onVolumeChanged(volume);
                    }
                } else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };

        // volume must be a decimal integer string, because parseInt throws otherwise and no
        // request is sent.
        model.setSoundVolume(deviceId, DHDevice.SoundVolumeType.decible, Integer.parseInt(volume), volumeSetHandler);
    }

    @Override
    public void release() {
        // Clearing queued messages after cancel keeps a late response from reaching a destroyed
        // view.
        if (volumeQueryHandler != null) {
            volumeQueryHandler.cancel();
            volumeQueryHandler.removeCallbacksAndMessages(null);
            volumeQueryHandler = null;
        }
        if (volumeSetHandler != null) {
            volumeSetHandler.cancel();
            volumeSetHandler.removeCallbacksAndMessages(null);
            volumeSetHandler = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }
}
