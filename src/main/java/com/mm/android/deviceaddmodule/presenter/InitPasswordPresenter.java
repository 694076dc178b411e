/*
 * Drives the first-password page. setDeviceInfo and then initDeviceInfo capture the searched
 * device's MAC and reset way. start either jumps to time setting for a device that is already
 * initialised or plays the page's prompt sound. initDevice runs the SDK account init on a
 * background task, and the result comes back to the view through a message callback. recycle
 * cancels the pending callback and tasks and frees the player.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.media.MediaPlayer;
import android.os.Message;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.SearchDeviceManager;
import com.mm.android.deviceaddmodule.contract.ApContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;

import java.lang.ref.WeakReference;

/**
 * Sets the first password (user "admin") of a device found uninitialised on the LAN, through the
 * device SDK.
 */
public class InitPasswordPresenter implements ApContract.Presenter {
    /**
     * Timeout in milliseconds passed to the SDK init call.
     */
    private static final int TIMEOUT = 5000;

    WeakReference<ApContract.View> viewRef;
    DEVICE_NET_INFO_EX deviceInfo;
    String mac;
    byte pwdResetWay;
    MediaPlayer mediaPlayer;
    ApiClientImpl executor = new ApiClientImpl();
    MessageCallback callback;

    public InitPasswordPresenter(ApContract.View view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void setDeviceInfo(DEVICE_NET_INFO_EX info) {
        this.deviceInfo = info;
    }

    @Override
    public void initDeviceInfo() {
        // Without device info, mac stays null and initDevice then returns at once.
        if (deviceInfo == null) {
            return;
        }
        // String.trim removes every char at or below U+0020, so trailing NUL and space characters
        // from the fixed-size byte buffer are dropped.
        mac = new String(deviceInfo.szMac).trim();
        pwdResetWay = deviceInfo.byPwdResetWay;
    }

    @Override
    public void start() {
        ApContract.View view = viewRef.get();
        if (view == null) {
            return;
        }
        // A null deviceInfo does not skip ahead; it falls through to the sound, as an
        // uninitialised device does.
        if (deviceInfo != null && !SearchDeviceManager.isUninitialized(deviceInfo)) {
            view.gotoSetTime();
            return;
        }
        // MediaPlayer.create returns null when the resource can't be prepared, hence the check;
        // the sound used is the view's title resource id.
        mediaPlayer = MediaPlayer.create(view.getContext(), view.getTitleResId());
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void recycle() {
        // Cancelling the callback keeps a late SDK result from driving a page that is being torn
        // down.
        if (callback != null) {
            callback.cancel();
        }
        executor.cancelAll();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 8 to 32 characters; the page lets nothing else through.
     */
    @Override
    public boolean isPasswordValid() {
        ApContract.View view = viewRef.get();
        if (view == null) {
            return false;
        }
        String password = view.getPassword();
        // Length counts UTF-16 chars: 7 fails and shows the tip, while 8 and 32 both pass.
        boolean valid = password != null && password.length() >= 8 && password.length() <= 32;
        if (!valid) {
            view.showToastInfo(R.string.add_device_password_initial_tip);
        }
        return valid;
    }

    @Override
    public void initDevice() {
        final ApContract.View view = viewRef.get();
        if (view == null || mac == null) {
            return;
        }
        // The password is read once here and captured, so the background task and the success
        // branch use the same value.
        final String password = view.getPassword();
        view.showProgressDialog();
        callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                ApContract.View view = viewRef.get();
                if (view == null || !view.isViewActive()) {
                    return;
                }
                view.cancelProgressDialog();
                // what 1 is sent only by doBusiness after the SDK call returns true; any other
                // what value takes the failure branch.
                if (msg.what == 1) {
                    // Stored in the shared add info so later steps of the flow can use the new
                    // password.
                    DeviceAddManager.getInstance().getDeviceAddInfo().setDevicePwd(password);
                    view.gotoNextStep();
                } else {
                    DeviceAddHelper.reportSdkResult(false, "InitDevAccount", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                    view.gotoFailPage();
                }
            }
        };
        executor.submit(new HandlerTask(callback) {
            @Override
            public void doBusiness() throws BusinessException {
                NET_IN_INIT_DEVICE_ACCOUNT in = new NET_IN_INIT_DEVICE_ACCOUNT();
                copy(mac, in.szMac);
                copy("admin", in.szUserName);
                copy(password, in.szPwd);
                in.byPwdResetWay = pwdResetWay;
                // On failure the SDK's last error code is carried in the BusinessException.
                if (!INetSDK.InitDevAccount(in, new NET_OUT_INIT_DEVICE_ACCOUNT(), TIMEOUT, null)) {
                    throw new BusinessException(INetSDK.GetLastError());
                }
                // The success message is sent only when the task still has a handler.
                if (getHandler() != null) {
                    getHandler().obtainMessage(1).sendToTarget();
                }
            }
        });
    }

    /**
     * Copies at most target.length - 1 bytes and leaves the last byte untouched; for example, a
     * 40-byte text into a 33-byte field copies 32 bytes. getBytes uses the platform default
     * charset.
     */
    private static void copy(String text, byte[] target) {
        byte[] bytes = text.getBytes();
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }
}
