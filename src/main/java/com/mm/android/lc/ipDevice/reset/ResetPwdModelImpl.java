package com.mm.android.lc.ipDevice.reset;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the password reset calls off the main thread: the description comes from the device (by
 * MAC), the security code is sent by the cloud to the reserved phone, and the new password is set
 * on the device with that code. Results arrive as what 1 with the result in obj, errors as what 2
 * with the code in arg1 and in obj (the cloud's message text instead, when it gives one). Results
 * that come after setRequesting(false) or release() are dropped.
 */
public class ResetPwdModelImpl implements ResetPwdModel {
    private volatile boolean requesting;

    @Override
    public void queryDescription(final String mac, byte initStatus, Handler handler) {
        requesting = true;
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() {
                NET_OUT_DESCRIPTION_FOR_RESET_PWD out = new NET_OUT_DESCRIPTION_FOR_RESET_PWD();
                if (INetSDK.GetResetDescription(mac, out, 5000)) {
                    deliver(getHandler(), 1, 0, out);
                } else {
                    int error = INetSDK.GetLastError();
                    deliver(getHandler(), 2, error, error);
                }
            }
        };
    }

    @Override
    public void sendResetCode(final String qrCode, final String phone, Handler handler) {
        requesting = true;
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() {
                String reply = Easy4IpComponentApi.instance().SendResetCode(qrCode, phone);
                int code = -1;
                String message = null;
                try {
                    JSONObject json = new JSONObject(reply);
                    code = json.optInt("Result", -1);
                    message = json.optString("Msg", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 20000) {
                    deliver(getHandler(), 1, 0, Boolean.TRUE);
                } else {
                    deliver(getHandler(), 2, code, message != null ? message : Integer.valueOf(code));
                }
            }
        };
    }

    /**
     * The new password goes to the device's "admin" account, as everywhere on the LAN pages. With
     * isResetByPhone the phone becomes the device's reserved phone.
     */
    @Override
    public void resetPassword(final ResetPwdInfo info, final String password, final String securityCode,
                              final boolean isResetByPhone, final String phone, Handler handler) {
        requesting = true;
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() {
                if (INetSDK.ResetPassword(info.getMac(), "admin", password, securityCode,
                        isResetByPhone ? phone : "", 5000)) {
                    deliver(getHandler(), 1, 0, Boolean.TRUE);
                } else {
                    int error = INetSDK.GetLastError();
                    deliver(getHandler(), 2, error, error);
                }
            }
        };
    }

    @Override
    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    @Override
    public void release() {
        requesting = false;
    }

    private void deliver(Handler handler, int what, int arg1, Object obj) {
        if (requesting && handler != null) {
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}
