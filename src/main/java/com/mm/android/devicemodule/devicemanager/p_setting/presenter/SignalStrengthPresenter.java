/*
 * Shows an access point's signal strength as a read-only row, never as a switch. The constructor
 * makes the row visible only for an available AP with the SigInfo ability, and in advanced mode
 * only when the AP is not shared; it also keeps the device and AP ids for the query. loadData
 * first releases any earlier model and handler, then builds fresh ones and asks the model for the
 * strength list. The first entry's intensity becomes a weak, normal or strong label.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

public class SignalStrengthPresenter<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {

    protected MessageCallback queryTask;
    protected DeviceModel model;

    protected String deviceId;
    protected String apId;

    public SignalStrengthPresenter(T view, DHAp ap) {
        super(view);

        // Outside advanced mode, sharing is ignored. Example: an available, shared AP with SigInfo
        // is shown in normal mode and hidden in advanced mode.
        boolean isSupported = !DeviceUtils.isUnavailable(ap) && isSignalInfoSupported(ap) && (!DeviceAbilityChecker.isAdvancedMode() || !ap.isShared());

        settings.setVisible(isSupported);
        if (!isSupported) {
            return;
        }

        settings.setName(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_signal_strength));
        // The row is display-only; this class handles no clicks.
        settings.setEnabled(false);

        deviceId = ap.getDeviceId();
        apId = ap.getApId();
    }

    /**
     * Channels never qualify. An AP qualifies only with the SigInfo ability, and any other data
     * type is rejected.
     */
    private boolean isSignalInfoSupported(DataInfo dataInfo) {
        if (dataInfo instanceof DHChannel) {
            return false;
        } else if (dataInfo instanceof DHAp) {
            return ((DHAp) dataInfo).hasAbility("SigInfo");
        } else {
            return false;
        }
    }

    @Override
    public void loadData() {
        // Calling release first cancels any earlier query and releases its model, so each load
        // owns exactly one model and one handler.
        release();
        model = new DeviceModelImpl();
        queryTask = new CallbackHandler<T>(contextRef) {
            @Override
            public void onStart() {
                SignalStrengthPresenter.this.showLoading();
            }

            @Override
            protected void onComplete() {
                SignalStrengthPresenter.this.hideLoading();
            }

            @Override
            protected void onResult(Message msg) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    List<SignalStrengthInfo> signalStrengthInfoList = (List<SignalStrengthInfo>) msg.obj;
                    // An empty list leaves the summary as it was.
                    if (signalStrengthInfoList.size() > 0) {
                        String strength = "";
                        // Only the first entry counts. Intensity 0-1 maps to weak, 2-3 to normal
                        // and 4-5 to strong; any other value, such as -1 or 6, maps to
                        // load-failed.
                        switch (signalStrengthInfoList.get(0).getIntensity()) {
                            case 0:
                            case 1:
                                strength = contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_weak);
                                break;
                            case 2:
                            case 3:
                                strength = contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_normal);
                                break;
                            case 4:
                            case 5:
                                strength = contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_strong);
                                break;
                            default:
                                strength = contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_load_failed);
                                break;
                        }

                        settings.setSummary(strength);
                    }
                } else {
                    settings.setSummary(contextRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
                }
            }
        };

        model.getSignalStrength(deviceId, apId, queryTask);
    }

    @Override
    public void release() {
        // Also called from loadData. Clearing both fields makes repeated calls do nothing.
        if (queryTask != null) {
            queryTask.cancel();
            queryTask.removeCallbacksAndMessages(null);
            queryTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
