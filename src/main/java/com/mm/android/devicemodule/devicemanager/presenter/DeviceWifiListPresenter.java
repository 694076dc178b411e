/*
 * Shows a device's current Wi-Fi network and the networks it can see. dispatchIntentData takes the
 * device and current network from the intent and shows the current one at once. scanWifi then
 * starts two independent model requests, one refreshing the current network and one replacing the
 * visible list. getWifi maps a list position back to an entry of the list last passed to
 * showWifiList. unInit cancels both requests and releases the model, after which scanWifi returns
 * without doing anything.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.WifiContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Wi-Fi networks a device can see, beside the one it is connected to.
 */
public class DeviceWifiListPresenter<T extends WifiContract.WifiView, F extends DeviceModel> extends BasePresenter<T> implements WifiContract.WifiPresenter {

    /**
     * Created here and released in unInit, which sets it to null; scanWifi checks for that.
     */
    private F model = (F) new DeviceModelImpl();
    private DHDevice device;
    private CurWifiInfo currentWifi;
    /**
     * Never null: it starts empty, and each successful scan replaces it with a new list.
     */
    private List<WifiInfo> wifiList = new ArrayList<>();
    private MessageCallback currentTask, scanTask;

    public DeviceWifiListPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null && intent.getExtras() != null) {
            // Each extra is read by its own key; a missing one leaves its field null.
            device = (DHDevice) intent.getSerializableExtra("DHDEVICE_INFO");
            currentWifi = (CurWifiInfo) intent.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO");
        }
        if (currentWifi != null) {
            viewRef.get().showCurrentWifi(currentWifi);
        }
    }

    @Override
    public WifiInfo getWifi(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing, e.g.
        // position 3 on a three-entry list gives null.
        return position >= 0 && position < wifiList.size() ? wifiList.get(position) : null;
    }

    @Override
    public CurWifiInfo getCurrentWifi() {
        return currentWifi;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    /**
     * Reads the current network and the visible ones again.
     */
    @Override
    public void scanWifi() {
        // Without a device, or after unInit has released the model, the scan does nothing.
        if (device == null || model == null) {
            return;
        }
        currentTask = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // A failed or empty read of the current network changes nothing and shows no
                // message.
                if (msg.what == 1 && msg.obj != null) {
                    currentWifi = (CurWifiInfo) msg.obj;
                    viewRef.get().showCurrentWifi(currentWifi);
                }
            }
        };
        // The two requests are not chained, so their answers may arrive in either order.
        model.getCurrentWifi(device.getDeviceId(), currentTask);

        scanTask = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setScanState(true, false);
                viewRef.get().showLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().setScanState(false, true);
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // A new list replaces the old one, so a successful scan with no networks, or
                    // with a null obj, shows an empty list.
                    wifiList = new ArrayList<>();
                    if (msg.obj != null && ((WifiConfig) msg.obj).getWifiInfos() != null) {
                        wifiList.addAll(((WifiConfig) msg.obj).getWifiInfos());
                    }
                    viewRef.get().showWifiList(wifiList);
                } else {
                    // A failed scan keeps the previous list and only shows the error text for
                    // arg1.
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getWifiList(device.getDeviceId(), scanTask);
    }

    @Override
    public void unInit() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
