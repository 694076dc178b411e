/*
 * Logs in to or binds a device with the password the user typed, choosing the route from the add
 * type and the device's abilities. SOFTAP devices that are not offline, and devices for which
 * isEasy4ipP2PDev is false that have the Auth ability, go through a cloud bind. Offline SOFTAP
 * devices log in over the device's access point, and the rest log in through the custom provider.
 * Both login routes end in handleLoginResult, which reads the channel count and remaining attempts
 * and shows failures. On success it stores the password and moves to the next screen or, in Wi-Fi
 * offline mode, adds the device directly.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.ResultContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLoginPresenter implements ResultContract.LoginPresenter {

    WeakReference<ResultContract.LoginView> viewRef;
    String deviceSn;
    boolean wifiOfflineMode;
    DHWifiUtil wifiUtil;

    /**
     * The serial and the offline flag are captured once here, so later changes to the shared
     * device info do not reach the offline check or the serial used for SDK login info.
     */
    public DeviceLoginPresenter(ResultContract.LoginView view) {
        viewRef = new WeakReference<>(view);
        deviceSn = DeviceAddManager.getInstance().getDeviceInfo().getDeviceSn();
        wifiOfflineMode = DeviceAddManager.getInstance().getDeviceInfo().isWifiOfflineMode();
        wifiUtil = new DHWifiUtil(viewRef.get().getContext().getApplicationContext());
    }

    @Override
    public void startLogin() {

        // The network and password checks run before loading is shown, so a rejected attempt
        // leaves no indicator to hide.
        if (!DHNetworkUtil.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showMessage(R.string.mobile_common_bec_common_network_exception);
            return;
        }

        if (!isPasswordValid(viewRef.get().getPassword())) {
            viewRef.get().showMessage(R.string.device_manager_password_error);
            return;
        }

        viewRef.get().showLoading();

        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        deviceInfo.getDeviceModel();

        DeviceAddInfo.DeviceAddType deviceAddType = deviceInfo.getCurDeviceAddType();
        if (DeviceAddInfo.DeviceAddType.SOFTAP.equals(deviceAddType)) {
            // An empty status counts as offline, which sends a SOFTAP add to the local login over
            // the access point.
            String status = deviceInfo.getStatus();
            if (TextUtils.isEmpty(status)) {
                status = DeviceAddInfo.Status.offline.name();
            }
            if (!DeviceAddInfo.Status.offline.name().equals(status)) {
                bindDevice(deviceInfo.getDeviceSn(), "admin", viewRef.get().getPassword());
            } else {
                loginSoftAp();
            }
        } else if (!deviceInfo.isEasy4ipP2PDev() && deviceInfo.hasAbility("Auth")) {
            bindDevice(deviceInfo.getDeviceSn(), "admin", viewRef.get().getPassword());
        } else {
            loginDevice(deviceSn, viewRef.get().getPassword());
        }
    }

    /**
     * Rejects only an empty string, so a one-character password passes.
     */
    private boolean isPasswordValid(String password) {
        if (password.length() == 0) {
            return false;
        }
        return true;
    }

    private void loginDevice(String deviceSn, String password) {

        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void onMessage(Message message) {

                // Only what equal to 1 is acted on; obj is unboxed to the int result code, which
                // handleLoginResult treats as success when it is 0.
                if (message.what == 1) {
                    int lgnId = (int) message.obj;
                    handleLoginResult(lgnId, false);
                }
            }
        };

        ProviderLocator.getDeviceAddCustomProvider().loginDevice(deviceSn, password, messageCallback);

    }


    private void loginSoftAp() {
        // The access point's SSID is taken from the phone's current Wi-Fi connection, so the phone
        // must already be joined to the device's network.
        String softApDeviceSsid = wifiUtil.getCurrentSSID();
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (msg.what == 1) {
                    int lgnId = (int) msg.obj;
                    handleLoginResult(lgnId, false);
                }
            }
        };
        DeviceAddManager.getInstance().loginSoftAp(softApDeviceSsid, viewRef.get().getPassword(), messageCallback);
    }

    private void bindDevice(String deviceSn, String user, String password) {
        // Both the user name and the typed password are AES-encrypted with the serial as the key.
        String admin = SecureStringUtils.encryptAes(user, deviceSn);
        String devicePwd = SecureStringUtils.encryptAes(password, deviceSn);

        final DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        DeviceAddInfo.GpsInfo gpsInfo = deviceInfo.getGpsInfo();
        String regCode = deviceInfo.getRegCode();

        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null) {
                    return;
                }

                if (viewRef.get() != null && !viewRef.get().isActive()) {
                    return;
                }

                viewRef.get().hideLoading();

                if (msg.what == 1) {
                    if (DeviceAddInfo.BindStatus.bindByMe.name().equals(deviceInfo.getBindStatus())) {
                        viewRef.get().showMessage(R.string.add_device_device_bind_by_yourself);
                        viewRef.get().finishActivity();
                    } else if (DeviceAddInfo.BindStatus.bindByOther.name().equals(deviceInfo.getBindStatus())) {
                        // Bound to another account: the view goes to the user-bind tip and no
                        // failure is reported.
                        viewRef.get().navigateToUserBindTip();
                    } else {
                        viewRef.get().onLoadStart();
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
                    if (msg.arg1 == 3030) {
                        viewRef.get().navigateForResult(7011);
                        return;
                    }
                    if (msg.arg1 == 3019) {
                        viewRef.get().navigateForResult(7012);
                        return;
                    }
                    if (msg.arg1 == 3048) {
                        viewRef.get().navigateForResult(7005);
                        return;
                    }

                    // Code 3018 clears the stored registration code and asks for it again; 3036
                    // only shows a message and keeps the stored password.
                    if (msg.arg1 == 3018) {
                        viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                        viewRef.get().showRegCodeInput();
                        deviceInfo.setRegCode("");
                    } else if (msg.arg1 == 3036) {
                        viewRef.get().showMessage(R.string.add_device_verify_device_pwd_failed);
                    } else if (msg.arg1 == 3059) {
                        viewRef.get().navigateForResult(7013);
                        return;
                    } else {
                        viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                    }
                }
            }
        };

        DeviceAddManager.getInstance().bindDevice(deviceSn, regCode, "", "", gpsInfo.getLongitude(), gpsInfo.getLatitude(),
                admin, devicePwd, messageCallback);
    }


    /**
     * Turns a login result code into UI. It checks the view as the callbacks do, then for
     * non-SOFTAP adds reads the SDK's login-info JSON for the channel count and remaining
     * attempts.
     */
    private void handleLoginResult(int loginResult, boolean notShowRaw) {

        if (viewRef.get() == null) {
            return;
        }

        if (viewRef.get() != null && !viewRef.get().isActive()) {
            return;
        }

        viewRef.get().hideLoading();

        DeviceAddInfo.DeviceAddType deviceAddType = DeviceAddManager.getInstance().getDeviceInfo().getCurDeviceAddType();
        // Defaults are one channel and -1 attempts. They are kept for SOFTAP adds and for any
        // field not read when the JSON parse throws; a ChanNum read before a failing LeftLogTimes
        // keeps its parsed value.
        int chanNum = 1;
        int remainRetryCount = -1;
        if (!DeviceAddInfo.DeviceAddType.SOFTAP.equals(deviceAddType)) {
            String loginInfo = LCSDK_Login.getInstance().getDevLogInfo(deviceSn);
            try {
                JSONObject jsonObject = new JSONObject(loginInfo);
                chanNum = jsonObject.getInt("ChanNum");
                remainRetryCount = jsonObject.getInt("LeftLogTimes");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (loginResult != 0) {

            // Example: a login error code with LeftLogTimes 3 shows the formatted count 3; with
            // -1, or with 6 or more, this branch is skipped.
            if (DeviceAddHelper.isLoginErrorCode(loginResult) && remainRetryCount > 0 && remainRetryCount < 6) {
                String fmt = viewRef.get().getContext().getResources().getString(R.string.add_device_login_error_count);
                viewRef.get().showErrorMessage(String.format(fmt, remainRetryCount));
            } else if (205 == loginResult || -2147483544 == loginResult) {
                viewRef.get().navigateForResult(7005);
            } else {
                // notShowRaw is false at both call sites shown, so this branch runs only if a
                // caller passes true.
                if (notShowRaw) {
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(loginResult));
                } else if (DeviceAddHelper.isLoginErrorCode(loginResult)) {
                    viewRef.get().showMessage(R.string.add_device_password_error_and_will_lock);
                } else {
                    viewRef.get().showErrorMessage(ProviderLocator.getDeviceAddCustomProvider().getErrorMessage(loginResult));
                }
            }
            String requestId = DeviceAddManager.getInstance().getDeviceInfo().getRequestId();
            // The reported code comes from DeviceAddHelper.getLoginErrorCode, not from
            // loginResult.
            DeviceAddHelper.reportResult(false, DeviceAddHelper.getLoginErrorCode(),
                    "DevLogin", requestId);
        } else {

            DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
            // On success the typed password becomes the stored device password, which the add call
            // below and later steps read.
            deviceInfo.setDevicePwd(viewRef.get().getPassword());

            ProviderLocator.getDeviceAddCustomProvider().setChannelCount(chanNum);

            // Offline non-SOFTAP adds finish here: the device is added locally, success 200 is
            // reported, an ADD_SUCCESS event is posted on the default EventBus and the device home
            // opens.
            if (wifiOfflineMode) {
                if (DeviceAddInfo.DeviceAddType.SOFTAP.equals(deviceAddType)) {
                    viewRef.get().showPasswordSetup();
                } else {
                    ProviderLocator.getDeviceProvider().addDevice(deviceInfo.getDeviceSn(), deviceInfo.getDevicePwd(), null);
                    DeviceAddHelper.reportResult(true, 200,
                            "success", deviceInfo.getRequestId());
                    viewRef.get().showMessage(R.string.add_device_wifi_config_success);
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ADD_SUCCESS));
                    ProviderLocator.getDeviceAddCustomProvider().openDeviceHome(viewRef.get().getContext());
                }
            } else {
                if (DeviceAddInfo.DeviceAddType.SOFTAP.equals(deviceAddType)) {
                    viewRef.get().showPasswordSetup();
                } else {
                    viewRef.get().showLoginPage();
                }
            }
        }
    }


}
