/*
 * Runs a repeating search for devices on the local network through the NetSDK, for clients that
 * bind and use LocalBinder to start, stop and add or remove SearchListener callbacks. Each round
 * is searchRunnable on the service's handler: it restarts the SDK search and passes the trimmed
 * serial and info of each IPv4 device found to every listener. lastResultTime, written by the
 * result callback, decides when the next round runs, and handler message 1 keeps polling it while
 * SearchDeviceManager reports a search in progress. A connectivity change tells
 * SearchDeviceManager and starts a new round at once.
 */
package com.mm.android.deviceaddmodule;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmodule.SearchDeviceManager.SearchListener;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.router.ProviderLocator;

import java.util.concurrent.CopyOnWriteArrayList;

public class SeachDeviceService extends Service {

    private BroadcastReceiver connectivityReceiver;
    /**
     * Handle of the running SDK search; 0 means none was started or the start failed.
     */
    private long searchHandle;
    /**
     * Time of the last search result in milliseconds; it starts at 0, so the first round always
     * counts as quiet.
     */
    long lastResultTime = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Polling ends once SearchDeviceManager no longer reports searching.
            if (!SearchDeviceManager.getInstance().searching) {
                return;
            }
            // Example: a result 2100 ms ago schedules a new round in 500 ms, while one 300 ms ago
            // polls again in 500 ms, so a round is restarted only after results go quiet for more
            // than 2 s.
            if (System.currentTimeMillis() - lastResultTime > 2000) {
                handler.removeMessages(1);
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 500);
            } else {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
            }

        }
    };

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            SearchDeviceManager.getInstance().resetSearchState();
            // The previous SDK search is stopped before a new one starts, so only one handle is
            // active.
            if (searchHandle != 0) {
                stopSearchWithRequestId();
            }
            searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
                @Override
                public void invoke(DEVICE_NET_INFO_EX device_net_info_ex) {
                    lastResultTime = System.currentTimeMillis();
                    if (device_net_info_ex != null) {
                        String deviceSN = new String(device_net_info_ex.szSerialNo).trim();
                        // The field is copied to a local first because onDestroy sets it to null.
                        CopyOnWriteArrayList<SearchListener> currentListeners = listeners;
                        if (device_net_info_ex.iIPVersion == 4 && currentListeners != null) {
                            for (int i = 0; i < currentListeners.size(); i++) {
                                SearchListener listener;
                                listener = currentListeners.get(i);
                                if (listener != null) {
                                    listener.onDeviceSearched(deviceSN, device_net_info_ex);
                                }
                            }
                        }
                    }
                }
            });
            // If no result came within 500 ms, the next round runs in 2000 ms; otherwise message 1
            // polls until results stop. With no devices at all, a round runs every 2 s.
            if (System.currentTimeMillis() - lastResultTime > 500) {
                handler.removeMessages(1);
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 2000);
            } else {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
            }
            if (searchHandle == 0) {
                // A 0 handle means the SDK search did not start; this is reported with the current
                // request id.
                DeviceAddHelper.reportSdkResult(false, "StartSearchDevices", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
            }
        }


    };

    private CopyOnWriteArrayList<SearchListener> listeners;

    @Override
    public void onCreate() {
        super.onCreate();
        listeners = new CopyOnWriteArrayList<SearchListener>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);
    }

    public SeachDeviceService() {

    }


    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    private void startSearch() {
        // Removing pending rounds first means repeated calls post a single new round.
        handler.removeCallbacks(searchRunnable);
        handler.post(searchRunnable);
    }

    private void stopSearch() {
        handler.removeCallbacks(searchRunnable);
        if (searchHandle != 0) {
            // Cancels pending rounds and stops the SDK search without a request id.
            ProviderLocator.getDeviceAddProvider().stopSearchDevices(searchHandle, (BaseHandler) null);
        }
    }

    private void stopSearchWithRequestId() {
        handler.removeCallbacks(searchRunnable);
        if (searchHandle != 0) {
            DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
            ProviderLocator.getDeviceAddProvider().stopSearchDevices(searchHandle, deviceAddInfo.getRequestId());
        }
    }

    private void addListener(SearchListener listener) {
        // A listener is added at most once, and not after onDestroy has cleared the list.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void removeListener(SearchListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the search is stopped and the listeners are dropped.
        unregisterReceiver(connectivityReceiver);
        stopSearch();
        if (listeners != null) {
            listeners.clear();
        }
        listeners = null;
    }

    /**
     * Forwards to the service's private methods, so bound clients reach them only through this
     * binder.
     */
    public class LocalBinder extends Binder {

        public void startSearch() {
            SeachDeviceService.this.startSearch();
        }

        public void stopSearch() {
            SeachDeviceService.this.stopSearch();
        }

        public void addListener(SearchListener listener) {
            SeachDeviceService.this.addListener(listener);
        }

        public void removeListener(SearchListener listener) {
            SeachDeviceService.this.removeListener(listener);
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // SearchDeviceManager is told of the change before the new round resets its search
                // state.
                SearchDeviceManager.getInstance().onNetworkChanged();
                startSearch();
            }
        }
    }
}
