/*
 * Adds a Wi-Fi device for a settings screen through up to three asynchronous steps chained by
 * MessageCallback: the add request, then a cached introduction lookup, then an introduction fetch
 * if the cache gave nothing. A loading indicator is shown when the add starts. When the chain
 * ends, loading is hidden and a DeviceAddEvent of type TYPE_ADD_SUCCESS is posted to the default
 * EventBus. A failed add request instead shows the error and closes the screen, and each callback
 * drops its result once the view is collected or inactive.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.contract.SettingContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class DeviceAddPresenter implements SettingContract.Presenter {

    /**
     * Held weakly so a pending callback does not keep a closed screen alive; every callback checks
     * get() for null before using it.
     */
    WeakReference<SettingContract.View> view;

    public DeviceAddPresenter(SettingContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void addWifiDevice(String wifiSSID, final String deviceSN, String password) {
        // Called synchronously, so the view must still exist when addWifiDevice is invoked.
        view.get().showLoading();
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // Results that arrive after the view is gone or no longer active are dropped, so
                // nothing is pushed to a dead screen.
                if (view.get() == null || (view.get() != null && !view.get().isActive())) {
                    return;
                }
                // what == 1 marks success; any other value is a failure whose arg1 is mapped to a
                // string resource id.
                if (msg.what == 1) {
                    verifyDevice(deviceSN);
                } else {
                    view.get().hideLoading();
                    view.get().showError(BecErrorMessages.getErrorStringId(msg.arg1));
                    view.get().closeActivity();
                }
            }
        };
        // The second argument is passed as an empty string.
        DeviceAddManager.getInstance().addWifiDevice(wifiSSID, "", deviceSN, password, callback);
    }

    private void verifyDevice(final String deviceSN) {
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (view.get() == null || (view.get() != null && !view.get().isActive())) {
                    return;
                }
                // A null obj or any non-1 result leads to a fetch, while a cached introduction
                // ends the chain at once.
                DevIntroductionInfo deviceString = null;
                if (msg.what == 1) {
                    deviceString = (DevIntroductionInfo) msg.obj;
                }
                if (deviceString == null) {
                    checkDeviceStatus(deviceSN);
                } else {
                    notifyAddSuccess();
                }
            }
        };
        DeviceAddManager.getInstance().getCachedIntroduction(deviceSN, callback);
    }

    private void checkDeviceStatus(String deviceSN) {
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (view.get() == null || (view.get() != null && !view.get().isActive())) {
                    return;
                }
                // The fetch result is not inspected, so success and failure both end in
                // notifyAddSuccess.
                notifyAddSuccess();
            }
        };
        DeviceAddManager.getInstance().fetchIntroduction(deviceSN, callback);
    }

    @Override
    public void clearCache() {
        // Empties the cache held by the manager singleton's shared DeviceAddInfo.
        DeviceAddManager.getInstance().getDeviceAddInfo().clearCache();
    }

    private void notifyAddSuccess() {
        // Only reached from callbacks that have just checked the view, so get() is non-null here.
        view.get().hideLoading();
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.TYPE_ADD_SUCCESS));
    }
}
