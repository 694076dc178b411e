/*
 * Drives the final screen of an accessory add through a gateway. setApResult stores the pairing
 * result and fills the view with the finish image, the result's name and, for app type 1, a list
 * of rename suggestions. submit checks the network and the typed name, then asks the add manager
 * to rename the accessory under its gateway. On success it re-queries the gateway in the device
 * cache before reporting success and closing the flow. Every callback first checks that the weakly
 * held view still exists and is active, so a screen closed while a request ran is left untouched.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.contract.BindSuccessContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;
import java.util.List;

public class ApFinishPresenter implements BindSuccessContract.Callback2 {
    /**
     * Held weakly so pending network callbacks do not keep a closed screen alive; the callbacks
     * check it before use.
     */
    WeakReference<BindSuccessContract.View2> viewRef;
    /**
     * Set only by setApResult and null until then, in which case showFinishInfo leaves the name
     * field unchanged.
     */
    AddApResult apResult;

    public ApFinishPresenter(BindSuccessContract.View2 viewRef) {
        this.viewRef = new WeakReference<BindSuccessContract.View2>(viewRef);
    }

    private void showFinishInfo() {
        DevIntroductionInfo introductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if (introductionInfo != null) {
            // The image is looked up by a fixed key; a missing key yields null, which is passed to
            // the view as is.
            String finishImage = introductionInfo.getImageMap().get("AccessoryModeFinishDeviceImage");
            viewRef.get().showDeviceImage(finishImage);
        }
        if (apResult != null) {
            viewRef.get().setDeviceName(apResult.getApName());
        }
        // Rename suggestions are loaded only for app type 1; other app types get no list.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            loadDeviceList();
        }
    }

    @Override
    public void submit() {
        // The network is checked before the loading indicator is shown, so no indicator is left on
        // when there is no connection.
        if (!DHNetworkUtil.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showError(DeviceAddResources.String.mobile_common_bec_common_network_exception);
            return;
        }

        final String deviceName = viewRef.get().getDeviceName();
        // An empty name stops here with a prompt, before any request or loading indicator.
        if (TextUtils.isEmpty(deviceName)) {
            viewRef.get().showError(DeviceAddResources.String.device_manager_input_device_name);
            return;
        }
        final DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        viewRef.get().showLoading();
        final String gatewayId = info.getGatewayInfo().getGatewayId();
        final String deviceSn = info.getDeviceSn();
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isActive()) {
                    return;
                }
                viewRef.get().hideLoading();
                // What 1 marks success, with a Boolean payload telling whether the cloud name
                // changed; only then does the cached entry for this gateway and serial get the new
                // name.
                if (1 == msg.what) {
                    Boolean isCloudUpdated = (Boolean) msg.obj;
                    if (isCloudUpdated) {
                        ProviderLocator.getDeviceCacheManager().updateGatewayDeviceName(gatewayId, deviceSn, deviceName);
                    }
                    // Completion runs whether or not the cloud name changed.
                    finishAddDevice();
                } else {
                    // A failure is reported with code 500 under the current add's request id, and
                    // the error text is mapped from msg.arg1.
                    DeviceAddHelper.reportResult(false, 500, "ModifyAPDevice", info.getRequestId());
                    viewRef.get().showError(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };

        // The device's ModifyName ability is sent with the rename request alongside the ids and
        // the name.
        boolean canModify = info.hasAbility("ModifyName");
        DeviceAddManager.getInstance().modifyApDeviceName(gatewayId, deviceSn, deviceName, canModify, callback);
    }

    @Override
    public void setApResult(AddApResult apResult) {
        this.apResult = apResult;
        showFinishInfo();
    }

    private void finishAddDevice() {
        viewRef.get().showLoading();
        final DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        final String gatewayId = info.getGatewayInfo().getGatewayId();
        // The cache is queried by gateway id, not by the accessory serial, before the add is
        // reported as a success with code 200.
        ProviderLocator.getDeviceCacheManager().queryDeviceInfo(gatewayId, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isActive()) {
                    return;
                }
                viewRef.get().hideLoading();
                // A failed cache query shows an error, but the add is still reported as a success
                // and finishWithEvent still runs.
                if (1 != msg.what) {
                    viewRef.get().showError(BecErrorMessages.getErrorStringId(msg.arg1));
                }
                DeviceAddHelper.reportResult(true, 200, "success", info.getRequestId());
                viewRef.get().finishWithEvent();
            }
        });
    }

    private void loadDeviceList() {
        viewRef.get().showLoading();

        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isActive()) {
                    return;
                }
                viewRef.get().hideLoading();
                // What 1 carries a raw List that goes to the view as rename suggestions; anything
                // else shows the error mapped from arg1.
                if (msg.what == 1) {
                    List deviceList = (List) msg.obj;
                    viewRef.get().showRenameSuggestions(deviceList);
                } else {
                    viewRef.get().showError(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        DeviceAddManager.getInstance().loadDeviceList(callback);
    }

}
