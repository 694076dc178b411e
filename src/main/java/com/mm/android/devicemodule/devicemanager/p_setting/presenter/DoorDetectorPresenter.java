/*
 * Shows a read-only row with an AP's door sensor state, open or not open. The constructor decides
 * visibility from the AP's restriction, its "MGOCS" ability, and whether it is shared while
 * advanced mode is on, and keeps the device and AP ids. loadData releases any earlier request,
 * builds a fresh model and handler, and queries the door status, and the handler maps the reply to
 * a subtitle. release cancels the handler and frees the model.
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

public class DoorDetectorPresenter<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {
    protected String apId;
    protected String deviceId;
    protected MessageCallback handler;
    protected DeviceModel model;

    public DoorDetectorPresenter(T view, DHAp ap) {
        super(view);

        // Hidden for restricted APs, for APs without the door ability, and for shared APs while
        // advanced mode is on.
        boolean canShowDoorDetector = !DeviceUtils.isRestrictedAp(ap) && isDoorDetectorSupported(ap) && !(DeviceAbilityChecker.isAdvancedMode() && ap.isShared());
        this.settings.setVisible(canShowDoorDetector);
        if (!canShowDoorDetector) {
            return;
        }

        this.settings.setTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_door_detector));
        // The row only displays status, so it stays disabled and clicks do nothing.
        this.settings.setEnabled(false);

        this.deviceId = ap.getDeviceId();
        this.apId = ap.getApId();
    }

    /**
     * Only a DHAp with the "MGOCS" ability qualifies; a channel or any other DataInfo returns
     * false.
     */
    private boolean isDoorDetectorSupported(DataInfo dataInfo) {
        if (dataInfo instanceof DHChannel) {
            return false;
        }

        if (dataInfo instanceof DHAp) {
            DHAp ap = (DHAp) dataInfo;
            return ap.hasAbility("MGOCS");
        }
        return false;
    }

    @Override
    public void loadData() {
        // Releasing first drops the previous handler and model, so repeated loads leave one query
        // outstanding.
        release();
        this.model = new DeviceModelImpl();
        this.handler = new CallbackHandler<T>(this.contextRef) {
            protected void onStart() {
                DoorDetectorPresenter.this.showLoading();
            }

            protected void handleBusiness(Message msg) {
                String value;
                // The subtitle defaults to the load-failed text; on a what of 1 the status string
                // is matched to the DoorStatus names ignoring case, so "OPEN" shows the open text
                // and an unknown status keeps the failure text.
                if (DoorDetectorPresenter.this.contextRef.get().isViewActive()) {
                    value = DoorDetectorPresenter.this.contextRef.get().getContextInfo().getString(ResStrings.device_manager_load_failed);
                    if (msg.what == 1) {
                        String status = (String) msg.obj;
                        if (DHAp.DoorStatus.open.name().equalsIgnoreCase(status)) {
                            value = DoorDetectorPresenter.this.contextRef.get().getContextInfo().getString(ResStrings.common_open);
                        } else if (DHAp.DoorStatus.close.name().equalsIgnoreCase(status)) {
                            value = DoorDetectorPresenter.this.contextRef.get().getContextInfo().getString(ResStrings.device_manager_not_open);
                        }
                        DoorDetectorPresenter.this.settings.setSubTitle(value);
                        return;
                    }
                    DoorDetectorPresenter.this.settings.setSubTitle(value);
                }
            }

            public void onFinish() {
                DoorDetectorPresenter.this.hideLoading();
            }
        };
        // Uses the ids saved by the constructor; the reply arrives through the handler above.
        this.model.queryDoorStatus(this.deviceId, this.apId, this.handler);
    }

    @Override
    public void release() {

        if (this.handler != null) {
            this.handler.cancel();
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
    }
}
