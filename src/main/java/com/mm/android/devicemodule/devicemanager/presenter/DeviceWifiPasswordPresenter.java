/*
 * Joins a device to the Wi-Fi network chosen on the previous page. dispatchIntentData takes the
 * device and the chosen network from the intent. connectWifi then sends the SSID, BSSID and the
 * password typed in the view, and only an accepted connect leads to queryConnectedWifi, which
 * reads the current network and passes it to onWifiConnected. The preference keys are a fixed
 * prefix plus getSsid, so saving and restoring depend on the same chosen network. connectTask
 * holds whichever of the two requests is pending, and unInit cancels it and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.WifiPasswordContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

/**
 * Sends the password the user typed for the chosen Wi-Fi to the device, then reads back the
 * network it joined. The password and the show-password state are kept per SSID so the page can
 * restore them.
 */
public class DeviceWifiPasswordPresenter<T extends WifiPasswordContract.WifiPasswordView, F extends DeviceModel> extends BasePresenter<T> implements WifiPasswordContract.WifiPasswordPresenter {

    /**
     * unInit releases this model and sets it to null; connectWifi checks for that and then does
     * nothing.
     */
    private F model = (F) new DeviceModelImpl();
    private DHDevice device;
    private WifiInfo wifiInfo;
    private MessageCallback connectTask;

    public DeviceWifiPasswordPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null && intent.getExtras() != null) {
            device = (DHDevice) intent.getSerializableExtra("DHDEVICE_INFO");
            wifiInfo = (WifiInfo) intent.getSerializableExtra("DEVICE_WIFI_INFO");
        }
    }

    @Override
    public String getSsid() {
        // Without a chosen network this falls back to an empty string, and both the preference
        // keys and the connect call then use that value.
        return wifiInfo != null ? wifiInfo.getSSID() : "";
    }

    @Override
    public String getSavedPassword() {
        // The key is the prefix plus the SSID, e.g. an SSID of Home reads WIFI_PASSWORD_Home, and
        // an SSID with nothing saved gives an empty password.
        return PreferenceHelper.getInstance(viewRef.get().getContextInfo()).getString("WIFI_PASSWORD_" + getSsid(), "");
    }

    @Override
    public boolean isSavedPasswordShown() {
        // Returns false, meaning hidden, when nothing has been saved for this SSID.
        return PreferenceHelper.getInstance(viewRef.get().getContextInfo()).getBoolean("WIFI_PASSWORD_SHOWN_" + getSsid(), false);
    }

    @Override
    public void savePasswordState() {
        // Both values are read from the view at call time, so this stores whatever is typed, even
        // before any connect attempt.
        PreferenceHelper helper = PreferenceHelper.getInstance(viewRef.get().getContextInfo());
        helper.putString("WIFI_PASSWORD_" + getSsid(), viewRef.get().getPassword());
        helper.putBoolean("WIFI_PASSWORD_SHOWN_" + getSsid(), viewRef.get().isPasswordShown());
    }

    @Override
    public void connectWifi() {
        if (device == null || model == null) {
            return;
        }
        connectTask = new CallbackHandler<T>(viewRef) {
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
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // There are three outcomes: what 1 with a true obj moves on to reading the joined
                // network, what 1 with anything else shows save-failed, and any other what shows
                // the error text for arg1.
                if (msg.what == 1 && msg.obj != null && (Boolean) msg.obj) {
                    queryConnectedWifi();
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        // Without a chosen network the BSSID is sent as null, along with the fallback SSID.
        model.connectWifi(device.getDeviceId(), getSsid(), wifiInfo != null ? wifiInfo.getBSSID() : null, viewRef.get().getPassword(), connectTask);
    }

    /**
     * Reads back the network the device joined and hands it to the page.
     */
    private void queryConnectedWifi() {
        // Replacing connectTask means unInit cancels this read rather than the connect request
        // that has already answered.
        connectTask = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // Unlike the connect step, a what of 1 passes obj to the view without checking
                    // it for null.
                    viewRef.get().onWifiConnected((CurWifiInfo) msg.obj);
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        // No progress dialog wraps this read; only the connect step shows one.
        model.getCurrentWifi(device.getDeviceId(), connectTask);
    }

    @Override
    public void unInit() {
        if (connectTask != null) {
            connectTask.cancel();
            connectTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
