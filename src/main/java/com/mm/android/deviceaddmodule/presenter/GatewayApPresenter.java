/*
 * Waits for an accessory to show up under its gateway during pairing. requestGatewayInfo clears
 * the manager's cancel flag and queries the gateway for the device serial, issuing the same query
 * again after every reply that is not a success. A success stores the result in the manager and
 * passes it to the view. cancelAdd only sets the shared cancel flag in the manager.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.contract.PairContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

public class GatewayApPresenter implements PairContract.Presenter{
    WeakReference<PairContract.View2> viewRef;
    public GatewayApPresenter(PairContract.View2 viewRef) {
        this.viewRef = new WeakReference<PairContract.View2>(viewRef);
    }

    @Override
    public void requestGatewayInfo() {
        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddInfo.GatewayInfo gatewayInfo = deviceInfo.getGatewayInfo();
        // Without gateway info in the add info, nothing is queried and the view gets no callback.
        if (gatewayInfo == null) {
            return;
        }
        DeviceAddManager.getInstance().setCancelled(false);
        fetchDeviceInfo(gatewayInfo.getGatewayId(), deviceInfo.getDeviceSn());
    }

    @Override
    public void cancelAdd() {
        DeviceAddManager.getInstance().setCancelled(true);
    }

    private void fetchDeviceInfo(final String gatewayId, final String deviceSn) {
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (1 == msg.what) {
                    AddApResult apResult = (AddApResult) msg.obj;
                    onApResult(apResult);
                } else {
                    // Any reply other than what 1 starts a new query with the same ids; this
                    // callback does not check the view.
                    fetchDeviceInfo(gatewayId, deviceSn);
                }
            }
        };
        DeviceAddManager.getInstance().queryDeviceInfo(gatewayId, deviceSn, callback);
    }

    private void onApResult(AddApResult apResult) {
        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        // The result is saved before the view is told, and the view call is skipped if the view
        // has been released.
        DeviceAddManager.getInstance().saveApResult(deviceInfo, apResult);
        if (viewRef.get() != null) {
            viewRef.get().onPairSuccess(apResult);
        }
    }
}
