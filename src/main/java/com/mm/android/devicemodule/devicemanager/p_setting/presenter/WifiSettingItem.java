/*
 * Builds the network configuration row for a device and shows the name of its current Wi-Fi
 * network (SSID). bindDevice records whether the device is online, hides the row only for an
 * online device without "WLAN", and stores the device in the row's bundle. A click opens the Wi-Fi
 * list for an online device, whose result with code 209 comes back through onActivityResult. For
 * an offline device, a click routes to the add-device flow in offline configuration mode. loadData
 * fetches the current Wi-Fi through the model, and release cancels that request and releases the
 * model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_networkconfig.DeviceWifiListActivity;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.router.ProviderLocator;

import java.io.Serializable;

public class WifiSettingItem<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel> extends BasePresenter<T> {

    protected F model;
    protected MessageCallback wifiCallback;
    protected DHDevice device;
    /**
     * Stays false unless bindDevice receives a non-null device, and while false, loadData returns
     * at once.
     */
    protected boolean online;

    public WifiSettingItem(T view, DHChannel channel) {
        super(view);

        if (channel == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // A channel whose device is multi-channel gets no row here.
        boolean show = !DeviceUtils.isMultiChannelDevice(device);
        settings.setVisible(show);
        if (!show) {
            return;
        }

        bindDevice(device);
    }

    public WifiSettingItem(T view, DHDevice device) {
        super(view);

        bindDevice(device);
    }

    protected void bindDevice(DHDevice device) {
        this.device = device;

        if (this.device == null) {
            return;
        }

        online = !"offline".equalsIgnoreCase(this.device.getStatus());
        // An offline device always keeps the row, and its click leads to offline configuration; an
        // online device needs the WLAN ability. For example, offline without WLAN means shown, and
        // online without WLAN means hidden.
        boolean show = !online || this.device.hasAbility("WLAN");
        settings.setVisible(show);
        if (!show) {
            return;
        }

        // A dormant device that is online gets a disabled row; a dormant device that is offline is
        // marked dormant instead.
        if(DeviceUtils.isDormantDevice(this.device)) {
            if(online) {
                settings.setEnabled(false);
            }
            else {
                settings.setDormant(true);
            }
        }

        settings.setName(contextRef.get().getContextInfo().getString(ResStrings.mobile_common_network_config));
        model = (F) new DeviceModelImpl();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", this.device);
        settings.setBundle(bundle);
        // No target class is set; navigation is done in startSettingActivity below.
        settings.setCustomClick(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a Wi-Fi list result with code 209, RESULT_OK and data is used. The returned info
        // replaces the bundle entry, so the next opening of the list receives it, and the SSID is
        // shown only when the link is enabled.
        if (requestCode == 209 && resultCode == Activity.RESULT_OK && data != null) {
            CurWifiInfo wifiInfo = (CurWifiInfo) data.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO");
            if (wifiInfo != null) {
                settings.getBundle().putSerializable("DEVICE_CURRENT_WIFI_INFO", wifiInfo);
                if (wifiInfo.isLinkEnable()) {
                    settings.setDescription(wifiInfo.getSSID());
                }
            }
        }
    }

    @Override
    public void startSettingActivity(View view) {
        ProviderLocator.getStatisticsProvider().onEvent("device_deviceDetail_setWifi", "device_deviceDetail_setWifi");
        // An online device opens the Wi-Fi list with the row's bundle, which holds the device and
        // any cached current Wi-Fi info; request code 209 matches onActivityResult.
        if(online) {
            Intent intent = new Intent(contextRef.get().getContextInfo(), DeviceWifiListActivity.class);
            intent.putExtras(settings.getBundle());
            ((Activity)contextRef.get().getContextInfo()).startActivityForResult(intent, 209);
        }
        else {
            // An offline device opens the add-device flow by route path, passing its model name,
            // IMEI and id, with the offline configuration flag set to true.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").withString("device_model_name_param", device.getDeviceModelName()).withString("device_imei_param", device.getImei()).withSerializable("device_param", (Serializable) device.getDeviceId()).withBoolean("offline_config_param", true).navigation();
        }
    }

    @Override
    public void loadData() {
        if(!online) {
            return;
        }

        // Any earlier request is cancelled before a new one starts, so only the latest reply
        // updates the row.
        if(wifiCallback != null) {
            wifiCallback.cancel();
            wifiCallback = null;
        }

        wifiCallback = new CallbackHandler<T>(contextRef) {

            @Override
            public void onFinish() {
                WifiSettingItem.this.hideLoading();
            }

            @Override
            protected void onStart() {
                WifiSettingItem.this.showLoading();

            }

            @Override
            protected void handleBusiness(Message msg) {

                if(!WifiSettingItem.this.contextRef.get().isViewActive()) {
                    return;
                }

                // On success, the Wi-Fi info is stored in the bundle for the Wi-Fi list, and the
                // SSID is shown when the link is enabled. On failure, the description becomes a
                // load-failed text.
                if(msg.what == 1) {
                    CurWifiInfo info = (CurWifiInfo)msg.obj;
                    WifiSettingItem.this.settings.getBundle().putSerializable("DEVICE_CURRENT_WIFI_INFO", info);
                    if(info.isLinkEnable()) {
                        WifiSettingItem.this.settings.setDescription(info.getSSID());
                    }
                }
                else {
                    WifiSettingItem.this.settings.setDescription(WifiSettingItem.this.contextRef.get().getContextInfo().getString(ResStrings.device_manager_load_failed));
                }
            }
        };

        model.getCurrentWifi(device.getDeviceId(), wifiCallback);
    }

    @Override
    public void release() {

        if(wifiCallback != null) {
            // Clearing the handler's queued messages as well as cancelling means a reply already
            // posted is not handled after release.
            wifiCallback.cancel();
            wifiCallback.removeCallbacksAndMessages(null);
            wifiCallback = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }
}
