package com.mm.android.deviceaddmodule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the LAN device search of SeachDeviceService while an add flow is open and keeps the devices
 * it found, by serial number. A device not heard of for a while is dropped.
 */
public class SearchDeviceManager {
    /**
     * Result code when the device being added is not among the devices found.
     */
    public static final int ERROR_DEVICE_NOT_FOUND = -1;
    private static final long RESULT_LIFETIME = 10 * 1000;

    private static volatile SearchDeviceManager instance;

    volatile boolean searching;
    private final Map<String, DEVICE_NET_INFO_EX> devices = new ConcurrentHashMap<>();
    private final Map<String, Long> seenTimes = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<SearchListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private SeachDeviceService.LocalBinder binder;

    public interface SearchListener {
        void onDeviceSearched(String sn, DEVICE_NET_INFO_EX info);
    }

    private final SearchListener resultListener = new SearchListener() {
        @Override
        public void onDeviceSearched(String sn, DEVICE_NET_INFO_EX info) {
            devices.put(sn, info);
            seenTimes.put(sn, System.currentTimeMillis());
            for (SearchListener listener : listeners) {
                listener.onDeviceSearched(sn, info);
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (SeachDeviceService.LocalBinder) service;
            binder.addListener(resultListener);
            if (searching) {
                binder.startSearch();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public static SearchDeviceManager getInstance() {
        if (instance == null) {
            synchronized (SearchDeviceManager.class) {
                if (instance == null) {
                    instance = new SearchDeviceManager();
                }
            }
        }
        return instance;
    }

    public void startSearch(Context context) {
        searching = true;
        if (binder != null) {
            binder.startSearch();
        } else if (this.context == null) {
            this.context = context.getApplicationContext();
            this.context.bindService(new Intent(this.context, SeachDeviceService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void stopSearch() {
        searching = false;
        if (binder != null) {
            binder.stopSearch();
            binder.removeListener(resultListener);
            binder = null;
        }
        if (context != null) {
            context.unbindService(connection);
            context = null;
        }
        devices.clear();
        seenTimes.clear();
    }

    public void addListener(SearchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SearchListener listener) {
        listeners.remove(listener);
    }

    /**
     * The device with this serial number as last found on the LAN, or null.
     */
    public DEVICE_NET_INFO_EX findDevice(String sn) {
        if (sn == null) {
            return null;
        }
        return devices.get(sn);
    }

    /**
     * The device answers the search but has no account yet, so it must be initialised first.
     */
    public static boolean isUninitialized(DEVICE_NET_INFO_EX device) {
        return (device.byInitStatus & 0x03) == 1;
    }

    /**
     * A new search round begins: devices not heard of for a while are forgotten.
     */
    void resetSearchState() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> iterator = seenTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (now - entry.getValue() > RESULT_LIFETIME) {
                devices.remove(entry.getKey());
                iterator.remove();
            }
        }
    }

    /**
     * The phone changed network, so none of the devices found so far is reachable as found.
     */
    void onNetworkChanged() {
        devices.clear();
        seenTimes.clear();
    }
}
