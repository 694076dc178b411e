/*
 * Handles the screen where the user types a code for the device and submits it. The input is
 * checked for length, then sent through the manager's bind request together with the encrypted
 * admin name and the currently stored password. The bind reply hides the loading indicator and
 * then, depending on the bind status or the failure code, finishes the screen, opens an error tip,
 * navigates for a result or shows a message.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.InitContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;

public class DeviceInitPresenter implements InitContract.SecCodePresenter {

    WeakReference<InitContract.SecCodeView> viewRef;
    String deviceSn;
    boolean wifiOfflineMode;
    DHWifiUtil wifiUtil;

    /**
     * The serial, the offline flag and the Wi-Fi helper are set up once here; the view must still
     * be present, since getContext is called on it.
     */
    public DeviceInitPresenter(InitContract.SecCodeView view) {
        viewRef = new WeakReference<>(view);
        deviceSn = DeviceAddManager.getInstance().getDeviceInfo().getDeviceSn();
        wifiOfflineMode = DeviceAddManager.getInstance().getDeviceInfo().isWifiOfflineMode();
        wifiUtil = new DHWifiUtil(viewRef.get().getContext());
    }

    @Override
    public void submitPassword() {
        // Rejects null, empty or shorter-than-six input and sends nothing; for example, 12345
        // fails and 123456 passes.
        if (!isValidPassword(viewRef.get().getInputCode())) {
            viewRef.get().showMessage(R.string.mobile_common_bec_add_device_valid_error);
            return;
        }

        viewRef.get().showLoading();

        // The input is read from the view again here rather than reusing the value just checked.
        initDevice(viewRef.get().getInputCode());

    }

    private boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    private void initDevice(String password) {
        final DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        String deviceSn = deviceInfo.getDeviceSn();
        // The stored password is AES-encrypted with the serial as the key and sent as the last
        // argument; an empty one is sent as an empty string.
        String oldPwd = deviceInfo.getDevicePwd();
        if (TextUtils.isEmpty(oldPwd)) {
            oldPwd = "";
        } else {
            oldPwd = SecureStringUtils.encryptAes(oldPwd, deviceSn);
        }
        String admin = SecureStringUtils.encryptAes("admin", deviceSn);

        DeviceAddInfo.GpsInfo gpsInfo = deviceInfo.getGpsInfo();
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {

                if (viewRef.get() == null) {
                    return;
                }

                if (viewRef.get() != null && !viewRef.get().isActive()) {
                    return;
                }

                // Loading is hidden before branching, so success and every failure both dismiss
                // it.
                viewRef.get().hideLoading();

                if (msg.what == 1) {
                    if (DeviceAddInfo.BindStatus.bindByMe.name().equals(deviceInfo.getBindStatus())) {
                        viewRef.get().showMessage(R.string.add_device_device_bind_by_yourself);
                        viewRef.get().finishActivity();
                    } else if (DeviceAddInfo.BindStatus.bindByOther.name().equals(deviceInfo.getBindStatus())) {
                        viewRef.get().navigateToErrorTip();
                    } else {
                        viewRef.get().onLoadStart();
                        // On a fresh bind the info is saved through the custom provider and
                        // written back to the manager after the view starts loading.
                        ProviderLocator.getDeviceAddCustomProvider().saveDeviceInfo(deviceInfo);
                        DeviceAddManager.getInstance().updateDeviceInfo(deviceInfo);
                    }
                } else {
                    if (msg.arg1 == 3031) {
                        viewRef.get().navigateForResult(7009);
                        return;
                    }
                    if (msg.arg1 == 3032) {
                        viewRef.get().navigateForResult(7010);
                        return;
                    }
                    if (msg.arg1 == 3019) {
                        viewRef.get().navigateForResult(7012);
                        return;
                    }
                    if (msg.arg1 == 3030) {
                        viewRef.get().navigateForResult(7011);
                        return;
                    }
                    if (msg.arg1 == 3018) {
                        viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                        return;
                    }
                    // Code 3036 clears the stored password, so the next submit sends an empty old
                    // password.
                    if (msg.arg1 == 3036) {
                        viewRef.get().showMessage(R.string.add_device_verify_device_pwd_failed);
                        viewRef.get().showPasswordError();
                        deviceInfo.setDevicePwd("");
                        return;
                    }
                    if (msg.arg1 == 3059) {
                        viewRef.get().navigateForResult(7013);
                        return;
                    }

                    // Any failure code not matched above only shows its mapped message, and the
                    // screen stays open for another try.
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };

        // The entered code goes in the second argument, the slot the connect step fills with the
        // registration code; the IMEI is sent empty here.
        DeviceAddManager.getInstance().bindDevice(deviceSn, password, "", "", gpsInfo.getLongitude(), gpsInfo.getLatitude(),
                admin, oldPwd, messageCallback);
    }

}
