/*
 * start records the start time and calls resume, which schedules the wrong-password tip and the
 * first check on a main-looper handler. Each check ends the wait on timeout or when the LAN search
 * has the device. Otherwise it asks the cloud for the device's status and, unless that status is
 * online, schedules the next check. pause clears the handler without ending the wait, and resume
 * carries on with delays still measured from the original start. finish, reached through stop,
 * submit or any end result, sets finished so that resume won't restart.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.SearchDeviceManager;
import com.mm.android.deviceaddmodule.contract.ConnectWaitContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

/**
 * Waits while the device joins the Wi-Fi kept in the add info (the phone's own Wi-Fi when none
 * was given): it watches the LAN search and the device's status in the cloud until the device is
 * found or the time is up. The wrong-password tip shows after a while.
 */
public class WifiConfigPresenter implements ConnectWaitContract.DeviceAddPresenter {
    /**
     * Gap in ms between a cloud status reply and the next check.
     */
    private static final long CHECK_INTERVAL = 3000;
    private static final long WIFI_ERROR_TIP_DELAY = 30 * 1000;
    /**
     * 120 s measured from start, so paused time counts toward it.
     */
    private static final long TIMEOUT = 120 * 1000;

    WeakReference<ConnectWaitContract.DeviceAddView> viewRef;
    DeviceAddInfo deviceInfo;
    Handler handler = new Handler(Looper.getMainLooper());
    MessageCallback statusCallback;
    long startTime;
    boolean running;
    boolean finished;

    public WifiConfigPresenter(ConnectWaitContract.DeviceAddView view) {
        viewRef = new WeakReference<>(view);
        deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        if (deviceInfo.getWifiInfo() == null) {
            DeviceAddInfo.WifiInfo wifiInfo = new DeviceAddInfo.WifiInfo();
            // Falls back to the SSID the phone is currently on, with an empty password, stored in
            // the shared add info so later steps see it.
            wifiInfo.setSsid(new DHWifiUtil(view.getContext().getApplicationContext()).getCurrentSSID());
            wifiInfo.setPassword("");
            deviceInfo.setWifiInfo(wifiInfo);
        }
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkDevice();
        }
    };

    private final Runnable wifiErrorRunnable = new Runnable() {
        @Override
        public void run() {
            ConnectWaitContract.DeviceAddView view = viewRef.get();
            if (view != null && view.isViewActive()) {
                view.setWifiErrorVisible(true);
            }
        }
    };

    @Override
    public void start() {
        ConnectWaitContract.DeviceAddView view = viewRef.get();
        if (view == null) {
            return;
        }
        String configMode = deviceInfo.getConfigMode();
        // Sound-wave mode is detected by the enum name appearing anywhere in the config mode
        // string.
        boolean isSoundWave = configMode != null && configMode.contains(DeviceAddInfo.ConfigMode.SoundWave.name());
        view.updateTipText(isSoundWave, DeviceAddHelper.isJijiMode(deviceInfo));
        view.setWifiErrorVisible(false);
        startTime = System.currentTimeMillis();
        // Clearing finished lets a fresh start run again after an earlier end.
        finished = false;
        resume();
    }

    @Override
    public void pause() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resume() {
        // startTime 0 means start has not run; running keeps a second resume from scheduling a
        // second check loop.
        if (finished || running || startTime == 0) {
            return;
        }
        running = true;
        // For example, resumed 10 s after start, the tip is posted 20 s later; resumed at 45 s, it
        // is shown at once.
        long waited = System.currentTimeMillis() - startTime;
        if (waited < WIFI_ERROR_TIP_DELAY) {
            handler.postDelayed(wifiErrorRunnable, WIFI_ERROR_TIP_DELAY - waited);
        } else {
            handler.post(wifiErrorRunnable);
        }
        handler.post(checkRunnable);
    }

    private void checkDevice() {
        final ConnectWaitContract.DeviceAddView view = viewRef.get();
        if (!running || view == null || !view.isViewActive()) {
            return;
        }
        // Timeout is tested before the search, so a device found after 120 s still ends in
        // onConnectTimeout.
        if (System.currentTimeMillis() - startTime > TIMEOUT) {
            finish();
            view.stopCountDown();
            view.onConnectTimeout();
            return;
        }
        DEVICE_NET_INFO_EX device = SearchDeviceManager.getInstance().findDevice(deviceInfo.getDeviceSn());
        if (device != null) {
            finish();
            view.stopCountDown();
            // A device found but still uninitialised sends the view to retry the connection rather
            // than to onDeviceFound.
            if (SearchDeviceManager.isUninitialized(device)) {
                view.onRetryConnect();
            } else {
                view.onDeviceFound(device);
            }
            return;
        }
        statusCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                ConnectWaitContract.DeviceAddView view = viewRef.get();
                // A reply after pause or finish is dropped and schedules nothing; resume starts
                // the loop again with a fresh check.
                if (!running || view == null || !view.isViewActive()) {
                    return;
                }
                // The status is read only when what is 1; null, empty or "offline" all keep
                // polling.
                String status = msg.what == 1 ? (String) msg.obj : null;
                if (!TextUtils.isEmpty(status) && !DeviceAddInfo.Status.offline.name().equals(status)) {
                    finish();
                    view.stopCountDown();
                    view.onNavigateSuccess();
                } else {
                    // The next check is scheduled only after a reply, so the 3 s interval runs
                    // from the reply, not from the query.
                    handler.postDelayed(checkRunnable, CHECK_INTERVAL);
                }
            }
        };
        DeviceAddManager.getInstance().queryDeviceStatus(deviceInfo.getDeviceSn(), statusCallback);
    }

    private void finish() {
        finished = true;
        // pause removes pending checks and the tip; an in-flight status reply is then ignored
        // because running is false.
        pause();
    }

    @Override
    public void submit() {
        ConnectWaitContract.DeviceAddView view = viewRef.get();
        // Ending the wait first means no pending check can move the page while the Wi-Fi password
        // input is shown.
        finish();
        if (view != null) {
            view.onPopWifiPwd();
        }
    }

    @Override
    public void release() {
        // Only the callback of the most recent status query is cancelled.
        if (statusCallback != null) {
            statusCallback.cancel();
        }
    }

    @Override
    public void stop() {
        finish();
    }
}
