/*
 * Shows a read-only row with an AP's lid sensor state, open or not open. The constructor decides
 * visibility from the AP's restriction, its "SASQ" ability, and whether it is shared while
 * advanced mode is on, and keeps the device and AP ids. loadData releases any earlier request,
 * builds a fresh model and handler, and queries the lid status; the handler turns the reply into a
 * subtitle. release cancels the handler and frees the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;

public class LidDetectorPresenter<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {

    protected DeviceModel model;
    protected MessageCallback handler;
    protected String deviceId;
    protected String apId;

    public LidDetectorPresenter(T view, DHAp ap) {
        super(view);

        // Hidden for restricted APs, for APs without the lid ability, and for shared APs while
        // advanced mode is on.
        boolean canShowLidDetector = !DeviceUtils.isRestrictedAp(ap) && isLidDetectorSupported(ap) && !(DeviceAbilityChecker.isAdvancedMode() && ap.isShared());
        settings.setVisible(canShowLidDetector);
        if (!canShowLidDetector) {
            return;
        }

        settings.setTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_lid_detector));
        // The row only displays status, so it stays disabled.
        settings.setEnabled(false);

        deviceId = ap.getDeviceId();
        apId = ap.getApId();
    }

    /**
     * Only a DHAp with the "SASQ" ability qualifies; anything else returns false.
     */
    private boolean isLidDetectorSupported(DataInfo dataInfo) {
        if (dataInfo instanceof DHChannel) {
            return false;
        }

        if (dataInfo instanceof DHAp) {
            DHAp ap = (DHAp) dataInfo;
            return ap.hasAbility("SASQ");
        }
        return false;
    }

    @Override
    public void loadData() {
        // Releasing first means each load replaces the previous handler and model.
        release();
        model = new DeviceModelImpl();
        handler = new CallbackHandler<T>(contextRef) {
            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void handleBusiness(Message message) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }
                // The load-failed text is the default; on a what of 1 only the exact lower-case
                // strings "on" and "off" replace it, so "ON" or an unknown value still shows
                // failure.
                String result = contextRef.get().getContextInfo().getString(ResStrings.device_manager_load_failed);
                if (message.what == 1) {
                    String status = (String) message.obj;
                    if ("on".equals(status)) {
                        result = contextRef.get().getContextInfo().getString(ResStrings.common_open);
                    } else if ("off".equals(status)) {
                        result = contextRef.get().getContextInfo().getString(ResStrings.device_manager_not_open);
                    }
                    settings.setSubTitle(result);
                } else {
                    settings.setSubTitle(result);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };
        model.queryLidStatus(deviceId, apId, handler);
    }

    @Override
    public void release() {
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
}
