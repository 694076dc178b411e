/*
 * Loads the list of Wi-Fi networks the device can see and shows it, using the phone's current SSID
 * to reach the device. In soft-AP mode it asks the manager through connectWifi, and otherwise
 * through connectDevice with the stored device password. A single callback maps the reply to the
 * list, the empty state or the error screen.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.contract.WlanListContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.MessageCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WifiListPresenter implements WlanListContract.Presenter {

    WeakReference<WlanListContract.View> viewRef;
    String deviceSn;
    DHWifiUtil wifiUtil;

    private boolean softApMode;
    private List<WlanInfo> wifiList;

    /**
     * Loading starts inside the constructor, so the view must already accept showLoading when the
     * presenter is built.
     */
    public WifiListPresenter(WlanListContract.View view, boolean softap) {
        viewRef = new WeakReference<>(view);
        wifiUtil = new DHWifiUtil(viewRef.get().getContext().getApplicationContext());
        deviceSn = DeviceAddManager.getInstance().getDeviceInfo().getDeviceSn();
        wifiList = new ArrayList<>();
        softApMode = softap;
        loadWifiList();
    }

    @Override
    public void loadWifiList() {
        viewRef.get().showLoading();
        // The previous list is emptied on every reload; a successful reply then replaces the list
        // reference rather than filling it.
        wifiList.clear();

        String softApDeviceSsid = wifiUtil.getCurrentSSID();
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null) {
                    return;
                }

                if (viewRef.get() != null && !viewRef.get().isActive()) {
                    return;
                }

                viewRef.get().hideLoading();

                if (msg.what == 1) {
                    onWifiListReceived(msg);
                } else if (msg.what == 3) {
                    viewRef.get().showNoWifi();
                } else {
                    String requestId = DeviceAddManager.getInstance().getDeviceInfo().getRequestId();
                    DeviceAddHelper.reportResult(false, DeviceAddHelper.getLoginErrorCode(),
                            "getSoftApWifiList", requestId);
                    viewRef.get().showWifiListError();
                }
            }
        };

        String devicePwd = DeviceAddManager.getInstance().getDeviceInfo().getDevicePwd();
        if (softApMode) {
            DeviceAddManager.getInstance().connectWifi(softApDeviceSsid, messageCallback);
        } else {
            DeviceAddManager.getInstance().connectDevice(softApDeviceSsid, devicePwd, messageCallback);
        }
    }

    private void onWifiListReceived(Message msg) {
        viewRef.get().hideEmptyState();
        // obj is cast unchecked to a list of WlanInfo, and the view receives the same list object
        // now held in wifiList.
        wifiList = (List<WlanInfo>) msg.obj;
        viewRef.get().showWifiList(wifiList);
    }

}
