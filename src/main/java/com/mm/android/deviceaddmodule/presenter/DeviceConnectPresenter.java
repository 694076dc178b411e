/*
 * Drives the step after a device has been put on the network. It polls the cloud until the
 * device's record comes back, decides from the device's status, abilities and add mode which
 * screen comes next, and binds the device to the account. The constructor picks the countdown and
 * retry figures from the current add type. A successful queryDeviceInfo leads into
 * checkConnectResult, which either adds the device locally in Wi-Fi offline mode or sends the view
 * to the password, registration-code or binding screen, after which bindDevice handles the bind
 * reply. Both requests keep their callback in a field so stopPolling and stopTasks can cancel
 * them, and all device data is read from and written to the shared DeviceAddManager instance.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.SelectContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;

public class DeviceConnectPresenter implements SelectContract.Presenter {

    /**
     * Held weakly so a pending reply does not keep the screen reachable; every callback checks it
     * for null and for isActive before touching the view.
     */
    WeakReference<SelectContract.View2> viewRef;
    /**
     * Wall-clock start of the connect step, set by recordConnectStartTime and sent by
     * reportConnectTime; it stays 0 if recordConnectStartTime is never called.
     */
    long connectStartTime;

    /**
     * Countdown and middle-time figures, chosen per add type in the constructor; defaultTimeout is
     * also the timeout passed to every queryDeviceInfo request.
     */
    static int defaultTimeout = 60;
    static int defaultRetryCount = 50;
    static int softApTimeout = 120;
    static int softApRetryCount = 100;
    static int nbiotTimeout = 180;
    /**
     * Callbacks of the latest bind and poll requests, kept only so stopTasks and stopPolling can
     * cancel them; each new request overwrites the stored one.
     */
    MessageCallback bindCallback;
    MessageCallback pollCallback;

    public DeviceConnectPresenter(SelectContract.View2 view) {
        viewRef = new WeakReference<>(view);

        // Starts from 60 and 50. A SOFTAP add raises both to 120 and 100, an NBIOT add raises only
        // the countdown to 180 and keeps 50, and any other type keeps 60 and 50.
        int timeout = defaultTimeout;
        int retryCount = defaultRetryCount;
        DeviceAddInfo.DeviceAddType deviceAddType = DeviceAddManager.getInstance().getDeviceInfo()
                .getCurDeviceAddType();
        if (DeviceAddInfo.DeviceAddType.SOFTAP.equals(deviceAddType)) {
            timeout = softApTimeout;
            retryCount = softApRetryCount;
        } else if (DeviceAddInfo.DeviceAddType.NBIOT.equals(deviceAddType)) {
            timeout = nbiotTimeout;
        }
        // The view is called directly from the constructor, so the view passed in must already be
        // able to show the countdown.
        viewRef.get().updateCountdown(timeout);
        viewRef.get().updateMiddleTime(retryCount);
    }

    /**
     * Sends the bind request with credentials taken from the shared device info and handles the
     * reply in the callback; the user name sent is always the literal admin.
     */
    @Override
    public void bindDevice() {
        final DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        String deviceSn = deviceInfo.getDeviceSn();
        String password = deviceInfo.getDevicePwd();
        // A null or empty password is sent as an empty string without encryption; otherwise the
        // password, like the admin name, is AES-encrypted with the device serial number as the
        // key, so the serial must be set before binding.
        if (TextUtils.isEmpty(password)) {
            password = "";
        } else {
            password = SecureStringUtils.encryptAes(password, deviceSn);
        }
        String admin = SecureStringUtils.encryptAes("admin", deviceSn);

        DeviceAddInfo.GpsInfo gpsInfo = deviceInfo.getGpsInfo();
        String regCode = deviceInfo.getRegCode();
        String imeiCode = deviceInfo.getImeiCode();

        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {

                // The screen may be gone or inactive by the time the reply arrives; the reply is
                // then ignored without any change to state.
                if (viewRef.get() == null) {
                    return;
                }

                if (viewRef.get() != null && !viewRef.get().isActive()) {
                    return;
                }

                // When what is 1 the request is treated as a success and the bind status stored on
                // the shared device info decides the outcome; any other or empty status counts as
                // a fresh bind.
                if (msg.what == 1) {
                    // Already bound to this account: failure 205 is reported with the request id
                    // and the screen goes back.
                    if (DeviceAddInfo.BindStatus.bindByMe.name().equals(deviceInfo.getBindStatus())) {
                        DeviceAddHelper.reportResult(false, 205,
                                "bindByMe", deviceInfo.getRequestId());
                        viewRef.get().showMessage(R.string.add_device_device_bind_by_yourself);
                        viewRef.get().goBack();
                    } else if (DeviceAddInfo.BindStatus.bindByOther.name().equals(deviceInfo.getBindStatus())) {
                        DeviceAddHelper.reportResult(false, 206,
                                "bingByOther", deviceInfo.getRequestId());
                        viewRef.get().showBoundByOther();
                    } else {
                        viewRef.get().onDeviceAddSuccess();

                        // 绑定设备成功后，保存设备信息
                        ProviderLocator.getDeviceAddCustomProvider().saveDeviceInfo(deviceInfo);

                        // Writes the same object back into the manager after the custom provider
                        // has saved it.
                        DeviceAddManager.getInstance().updateDeviceInfo(deviceInfo);
                    }
                } else {
                    // The failure code in arg1 is matched against specific codes first. Each
                    // handled code returns early, so the generic message and timeout screen at the
                    // end are not shown as well.
                    if (msg.arg1 == 3031) {
                        viewRef.get().openSettingsPageForResult(7009);
                        return;
                    }
                    if (msg.arg1 == 3032) {
                        viewRef.get().openSettingsPageForResult(7010);
                        return;
                    }
                    if (msg.arg1 == 3030) {
                        viewRef.get().openSettingsPageForResult(7011);
                        return;
                    }
                    if (msg.arg1 == 3019) {
                        viewRef.get().openSettingsPageForResult(7012);
                        return;
                    }
                    if (msg.arg1 == 3048) {
                        viewRef.get().openSettingsPageForResult(7005);
                        return;
                    }
                    // Clears the stored registration code so that a newly entered one replaces it;
                    // the RegCode branch of checkConnectResult treats an empty code as needing
                    // input.
                    if (msg.arg1 == 3018) {
                        viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                        viewRef.get().showRegCodeInput();
                        deviceInfo.setRegCode("");
                        return;
                    }
                    // Clears the stored password, so the next bindDevice call sends an empty
                    // password unless a new one is set first.
                    if (msg.arg1 == 3036) {
                        viewRef.get().showPasswordSetup();
                        deviceInfo.setDevicePwd("");
                        return;
                    }
                    if (msg.arg1 == 3059) {
                        viewRef.get().openSettingsPageForResult(7013);
                        return;
                    }

                    // Any code not matched above shows the mapped error text and ends in the
                    // cloud-connect timeout screen.
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                    viewRef.get().onCloudConnectTimeout();
                }

            }
        };
        // Stored so stopTasks can cancel this bind; a second bindDevice call replaces the
        // reference.
        bindCallback = messageCallback;
        // The registration code and IMEI come from the device info and the third argument is
        // always empty.
        DeviceAddManager.getInstance().bindDevice(deviceSn, regCode, "", imeiCode, gpsInfo.getLongitude(), gpsInfo.getLatitude(),
                admin, password, messageCallback);
    }

    /**
     * Polls the cloud for the device's record by serial, model and IMEI, with defaultTimeout as
     * the timeout; a success moves on to checkConnectResult.
     */
    @Override
    public void queryDeviceInfo() {
        String deviceSn = DeviceAddManager.getInstance().getDeviceInfo().getDeviceSn();
        String deviceModel = DeviceAddManager.getInstance().getDeviceInfo().getModelName();
        String imeiCode = DeviceAddManager.getInstance().getDeviceInfo().getImeiCode();
        // Captured when the poll starts, so the 3059 failure report uses that request id.
        final String requestId = DeviceAddManager.getInstance().getDeviceInfo().getRequestId();
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {

                if (viewRef.get() == null) {
                    return;
                }

                if (viewRef.get() != null && !viewRef.get().isActive()) {
                    return;
                }

                if (msg.what == 1) {
                    checkConnectResult();
                } else {
                    // Code 3059 ends polling: failure 13016 is reported, the manager's connecting
                    // flag is cleared and the settings page opens. Every other failure falls
                    // through to the re-query below, and no retry count is kept here.
                    if (msg.arg1 == 3059) {
                        DeviceAddHelper.reportResult(false, 13016, "UserDeviceInfoToBindGet", requestId);
                        DeviceAddManager.getInstance().setConnecting(false);
                        viewRef.get().openSettingsPageForResult(7013);
                    } else {
                        // query again until the device info arrives
                        queryDeviceInfo();
                    }

                }
            }
        };

        // Each re-query replaces this reference, so stopPolling cancels the newest poll.
        pollCallback = messageCallback;
        DeviceAddManager.getInstance().queryDeviceInfo(deviceSn, deviceModel, imeiCode, defaultTimeout, messageCallback);
    }

    /**
     * Offline mode is a flag on the shared device info, set through the manager and read back by
     * isWifiOfflineMode, which checkConnectResult consults.
     */
    @Override
    public void exitWifiOfflineMode() {
        DeviceAddManager.getInstance().setWifiOfflineMode(false);
    }

    @Override
    public boolean isWifiOfflineMode() {
        return DeviceAddManager.getInstance().getDeviceInfo().isWifiOfflineMode();
    }

    @Override
    public void enterWifiOfflineMode() {
        DeviceAddManager.getInstance().setWifiOfflineMode(true);
    }

    @Override
    public void recordConnectStartTime() {
        connectStartTime = System.currentTimeMillis();
    }

    /**
     * Reports the interval from the recorded start time to now as the platform-connect time event.
     */
    @Override
    public void reportConnectTime() {
        EventReporter.report(EventBean.EventType.ad_connect_platform_time.type, EventBean.EventType.ad_connect_platform_time.object,
                EventBean.EventType.ad_connect_platform_time.name, connectStartTime, System.currentTimeMillis());
    }

    /**
     * Runs after a successful poll and picks the next screen. It calls the view without its own
     * null check because the poll callback has just checked.
     */
    private void checkConnectResult() {

        // The time is reported and the connecting flag cleared before branching, so both happen
        // whatever the outcome below.
        reportConnectTime();

        DeviceAddManager.getInstance().setConnecting(false);
        final DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        String status = deviceInfo.getStatus();
        // A missing status counts as offline, so such a device can pass only through the in-server
        // P2P case below.
        if (TextUtils.isEmpty(status)) {
            status = DeviceAddInfo.Status.offline.name();
        }
        // Example: status sleep passes at once, while status offline passes only when
        // isDeviceInServer and isP2PDev are both true; otherwise the else branch reports 202.
        if (DeviceAddInfo.Status.online.name().equals(status)
                || DeviceAddInfo.Status.sleep.name().equals(status)
                || DeviceAddInfo.Status.upgrading.name().equals(status)
                || (DeviceAddInfo.Status.offline.name().equals(status) && deviceInfo.isDeviceInServer() && deviceInfo.isP2PDev())) {

            if (isWifiOfflineMode()) {

                final String deviceSn = deviceInfo.getDeviceSn();
                // With the SCCode ability the manager verifies the security code before the device
                // is added; a failed check shows the failure text and goes back.
                if (deviceInfo.hasAbility("SCCode")) {
                    DeviceAddManager.getInstance().verifySecCode(deviceSn, new MessageCallback() {
                        @Override
                        public void onMessage(Message msg) {
                            if (viewRef.get() == null || !viewRef.get().isActive()) {
                                return;
                            }
                            if (msg.what == 1) {
                                ProviderLocator.getDeviceProvider().addDevice(deviceSn, deviceInfo.getDevicePwd(), null);
                                viewRef.get().onDeviceAddSuccess();
                                DeviceAddHelper.reportResult(true, 200,
                                        "success", deviceInfo.getRequestId());
                                viewRef.get().showMessage(R.string.add_device_wifi_config_success);
                            } else {
                                viewRef.get().showMessage(R.string.add_device_config_failed);
                                viewRef.get().goBack();
                            }
                        }
                    });
                } else {
                    String securityCode = deviceInfo.getDevicePwd();
                    // App type 1 skips saving the password through the custom provider. Every app
                    // type then adds the device with the stored password and reports success 200.
                    if (ProviderLocator.getAppProvider().getAppType() != 1) {
                        ProviderLocator.getDeviceAddCustomProvider().saveDevicePassword(deviceInfo.getDeviceSn(), securityCode);
                    }
                    ProviderLocator.getDeviceProvider().addDevice(deviceSn, securityCode, null);

                    viewRef.get().onDeviceAddSuccess();
                    DeviceAddHelper.reportResult(true, 200,
                            "success", deviceInfo.getRequestId());
                    viewRef.get().showMessage(R.string.add_device_wifi_config_success);
                }
            } else {

                String deviceSecurity = DeviceAddManager.getInstance().getDeviceInfo().getDevicePwd();

                // Outside offline mode the device goes on to cloud binding, and the first screen
                // shown depends on the app type and the device's abilities.
                if (ProviderLocator.getAppProvider().getAppType() == 1) {

                    if (TextUtils.isEmpty(deviceSecurity)) {
                        viewRef.get().showPasswordSetup();
                    } else {
                        viewRef.get().showBindingAccount();
                    }

                } else {
                    // Example for app types other than 1: an Auth device with an empty stored
                    // password opens password setup; a RegCode device without Auth and with an
                    // empty registration code opens code input; a device with neither ability goes
                    // straight to binding.
                    if (deviceInfo.hasAbility("Auth")) {
                        if (TextUtils.isEmpty(deviceSecurity)) {
                            viewRef.get().showPasswordSetup();
                        } else {
                            viewRef.get().showBindingAccount();
                        }
                    } else if (deviceInfo.hasAbility("RegCode")) {
                        if (TextUtils.isEmpty(deviceInfo.getRegCode())) {
                            viewRef.get().showRegCodeInput();
                        } else {
                            viewRef.get().showBindingAccount();
                        }
                    } else {
                        viewRef.get().showBindingAccount();
                    }
                }
            }

        } else {
            // A status not accepted above reports failure 202. Offline mode then leaves the
            // screen, while normal mode shows the timeout screen.
            DeviceAddHelper.reportResult(false, 202,
                    "ConnectCloudTimeOut", deviceInfo.getRequestId());
            if (isWifiOfflineMode()) {
                viewRef.get().showMessage(R.string.add_device_config_failed);
                viewRef.get().goBack();
            } else {
                viewRef.get().onCloudConnectTimeout();
            }
        }
    }



    /**
     * Stops asking the cloud for the device; a reply still under way is dropped.
     */
    @Override
    public void stopPolling() {
        if (pollCallback != null) {
            pollCallback.cancel();
        }
    }

    /**
     * Stops asking and binding; replies still under way are dropped.
     */
    @Override
    public void stopTasks() {
        stopPolling();
        // The poll is cancelled before the bind; each null check covers a request that was never
        // started.
        if (bindCallback != null) {
            bindCallback.cancel();
        }
    }
}
