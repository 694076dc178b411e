/*
 * Registers as a search listener, starts the LAN search and a 60-second timeout, and also checks
 * results that are already cached. A match for the device's serial is handled on the main thread.
 * There it stops the search and tells the view whether the device still needs its password set or
 * is already set up. The searching flag is checked at each step, so a timeout or result arriving
 * after stopSearch is ignored.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.SearchDeviceManager;
import com.mm.android.deviceaddmodule.contract.NetInfoContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;

import java.lang.ref.WeakReference;

/**
 * Looks for the device being added among the LAN search results until it shows up or the time is
 * up.
 */
public class SecurityCheckPresenter implements NetInfoContract.Presenter, SearchDeviceManager.SearchListener {
    /**
     * 60 000 ms from startSearch.
     */
    private static final long TIMEOUT = 60 * 1000;

    WeakReference<NetInfoContract.View> viewRef;
    String deviceSn;
    Handler handler = new Handler(Looper.getMainLooper());
    boolean searching;

    public SecurityCheckPresenter(NetInfoContract.View view) {
        viewRef = new WeakReference<>(view);
        // The serial is read once at construction, so later changes to the add info are not seen.
        deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
    }

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            NetInfoContract.View view = viewRef.get();
            if (searching && view != null && view.isViewActive()) {
                // stopSearch clears searching, so the fail callback fires at most once per search.
                stopSearch();
                view.onFindDeviceFail();
            }
        }
    };

    @Override
    public void startSearch() {
        NetInfoContract.View view = viewRef.get();
        if (view == null) {
            return;
        }
        searching = true;
        SearchDeviceManager.getInstance().addListener(this);
        SearchDeviceManager.getInstance().startSearch(view.getContext());
        // If the cached lookup below matches, the posted runnable calls stopSearch, which also
        // removes this timeout.
        handler.postDelayed(timeoutRunnable, TIMEOUT);
        DEVICE_NET_INFO_EX device = SearchDeviceManager.getInstance().findDevice(deviceSn);
        if (device != null) {
            onDeviceSearched(deviceSn, device);
        }
    }

    @Override
    public void stopSearch() {
        searching = false;
        // A null token removes every pending callback on this handler, including a queued match
        // runnable.
        handler.removeCallbacksAndMessages(null);
        SearchDeviceManager.getInstance().removeListener(this);
    }

    @Override
    public void onDeviceSearched(String sn, final DEVICE_NET_INFO_EX info) {
        if (!searching || sn == null || !sn.equals(deviceSn)) {
            return;
        }
        // The view is only touched on the main-looper handler. searching is checked again inside
        // because stopSearch may run between the post and its execution.
        handler.post(new Runnable() {
            @Override
            public void run() {
                NetInfoContract.View view = viewRef.get();
                if (!searching || view == null || !view.isViewActive()) {
                    return;
                }
                stopSearch();
                // An uninitialised device hands its info to the view for the password step; one
                // that is already set up sends the view back.
                if (SearchDeviceManager.isUninitialized(info)) {
                    view.onDeviceInfoReceived(info);
                } else {
                    view.gotoBack();
                }
            }
        });
    }
}
