package com.mm.android.olddevicemodule.view.callback;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.entity.WlanInfo;

import java.util.List;

/**
 * Wi-Fi list callbacks. onWlanSelected is overloaded so the device can be given either as a Device
 * or as a serial string.
 */
public interface WlanCallback {
    void showWlanList(List<WlanInfo> wlanList);
    void onEmpty();
    void onWlanSelected(Device device, WlanInfo wlanInfo);
    void onWlanSelected(String deviceSn, WlanInfo wlanInfo);
    void onError(String message);
    void onScan();
    void onConnect();
    void onDisconnect();
    void onRefresh();
    void onSsid(String ssid);
    void onPassword(String password);
    void onDone();
}
