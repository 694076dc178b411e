/*
 * Drives the row for an AP's "linkageSiren" ability switch. loadData checks whether the AP's
 * parent device has any AlarmBell AP; if it does, it queries the switch through the model, and if
 * not, the row is unchecked and disabled. A click asks the model to set the opposite state and
 * flips the switch only on a successful reply. Each request has its own CallbackHandler, a newer
 * one cancels the older one of the same kind, and release cancels both and frees the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.EmptyViewContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class LinkageSirenPresenter<T extends EmptyViewContract.EmptyView, F extends DeviceModel> extends BasePresenter<T> {
    protected F model;

    protected DHAp ap;

    protected MessageCallback loadRequest;
    protected MessageCallback toggleRequest;

    public LinkageSirenPresenter(T view, DHAp ap) {
        super(view);

        this.ap = ap;
        if (this.ap == null) {
            return;
        }
        // A null AP skips this, so model and title stay unset and loadData does nothing.
        this.model = (F) new DeviceModelImpl();
        settings.setEnabled(true);

        this.settings.setTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_linkage_scout_siren));
    }

    @Override
    public void loadData() {
        // The switch only makes sense when the parent device has a siren, so the device's AP list
        // is searched first.
        DHDevice metaData = ap == null ? null : ap.getDhDevice();
        if (metaData != null) {
            boolean hasSirenAp = false;
            for (DHAp dhAp : metaData.getAps()) {
                // AP types are compared with the AlarmBell name ignoring case; the first match
                // ends the search.
                if (dhAp.getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name())) {
                    hasSirenAp = true;
                    break;
                }
            }
            if (hasSirenAp) {
                requestSirenState();
            } else {
                // Without a siren AP the row is forced off and disabled and no request is sent.
                settings.setChecked(false);
                settings.setEnabled(false);
            }
        }
    }

    private void requestSirenState() {
        // The older query is cancelled so only the latest reply sets the switch.
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest = null;
        }

        loadRequest = new CallbackHandler<T>(contextRef) {
            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void handleBusiness(Message message) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }
                // A what of 1 carries the switch state as a Boolean; any other reply shows the
                // load-failed text and disables the row.
                if (message.what == 1) {
                    boolean isOpen = (boolean) message.obj;
                    settings.setChecked(isOpen);
                } else {
                    settings.setSubTitle(contextRef.get().getContextInfo().getString(ResStrings.device_manager_load_failed));
                    settings.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };

        // The same ability key is used for reading and writing, keyed by device id and AP id.
        model.queryApAbilitySwitch(ap.getDeviceId(), ap.getApId(), "linkageSiren", loadRequest);
    }

    @Override
    public void onViewClicked(View view) {
        // An earlier toggle that has not answered is cancelled, so only the newest reply flips the
        // switch.
        if (toggleRequest != null) {
            toggleRequest.cancel();
            toggleRequest = null;
        }

        toggleRequest = new CallbackHandler<T>(contextRef) {
            @Override
            protected void onStart() {
                showLoading();
            }

            @Override
            protected void handleBusiness(Message message) {
                if (!contextRef.get().isViewActive()) {
                    return;
                }
                if (message.what == 1) {
                    boolean isSuccess = (boolean) message.obj;
                    if (isSuccess) {
                        // The switch flips locally only after success; a failure leaves it
                        // unchanged and shows a toast.
                        settings.setChecked(!settings.isChecked());
                    } else {
                        contextRef.get().showToastInfo(ResStrings.mobile_common_bec_common_network_unusual);
                    }
                } else {
                    contextRef.get().showToastInfo(ResStrings.mobile_common_bec_common_network_unusual);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };

        // The request asks for the opposite of the current switch state; the switch changes only
        // in the callback.
        model.setApAbilitySwitch(ap.getDeviceId(), ap.getApId(), "linkageSiren", !settings.isChecked(), toggleRequest);
    }

    @Override
    public void release() {
        // Both handlers are cancelled and their queued messages removed before the model is
        // released, so no callback runs against a released presenter.
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest.removeCallbacksAndMessages(null);
            loadRequest = null;
        }
        if (toggleRequest != null) {
            toggleRequest.cancel();
            toggleRequest.removeCallbacksAndMessages(null);
            toggleRequest = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
