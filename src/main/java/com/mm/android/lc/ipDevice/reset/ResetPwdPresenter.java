/*
 * Presenter for the page where the user enters a verification code and a new device password. The
 * constructor reads the phone number, the by-phone flag and the ResetPwdInfo from the argument
 * bundle. submitReset checks the password rules and the Wi-Fi connection, then asks the model to
 * reset the password and reports the result to the view through a CallbackHandler. onBack asks the
 * model to send a reset code and restarts the view's countdown when that succeeds. unInit releases
 * the model and cancels both pending callbacks, so it belongs at the end of the view's life.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.router.ProviderLocator;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PasswordChecker;

public class ResetPwdPresenter<T extends ResetPwdContract.ResetPwdView, F extends ResetPwdModel> extends BasePresenter<T> implements ResetPwdContract.ResetPwdPresenter {
    /**
     * Always built as ResetPwdModelImpl, whatever F is declared as.
     */
    private F model = (F) new ResetPwdModelImpl();
    private ResetPwdInfo resetInfo;
    private String phoneNumber;
    private boolean isResetByPhone;
    /**
     * Callback for the reset request from submitReset; kept in a field so unInit can cancel it.
     */
    private MessageCallback checkPwdTask;
    /**
     * Callback for the send-code request from onBack; kept in a field so unInit can cancel it.
     */
    private MessageCallback resetTask;

    /**
     * Keys missing from the bundle, or a null bundle, leave the defaults: a null phone number,
     * false, and a null reset info.
     */
    public ResetPwdPresenter(T contractView, Bundle arguments) {
        super(contractView);
        if (arguments != null && arguments.containsKey("RESET_DEVICE_PWD_PHONE_NUMBER_PARAM")) {
            phoneNumber = arguments.getString("RESET_DEVICE_PWD_PHONE_NUMBER_PARAM");
        }
        if (arguments != null && arguments.containsKey("RESET_DEVICE_PWD_IS_RESET_PHONE_PARAM")) {
            isResetByPhone = arguments.getBoolean("RESET_DEVICE_PWD_IS_RESET_PHONE_PARAM");
        }
        if (arguments != null && arguments.containsKey("RESET_DEVICE_PWD_INFO_PARAM")) {
            resetInfo = (ResetPwdInfo) arguments.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
    }

    @Override
    public void loadDescription() {
        viewRef.get().showTip(maskPhoneNumber());
    }

    /**
     * For example, "13812345678" becomes "138****5678". A number shorter than 4 characters gives
     * "". With 4 to 6 characters the two parts overlap, so "12345" gives "123****2345".
     */
    private String maskPhoneNumber() {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 4) {
            return "";
        }
        // 保留前3位和后4位，中间用****代替
        return new StringBuffer().append(phoneNumber.substring(0, 3)).append("****").append(phoneNumber.substring(phoneNumber.length() - 4)).toString();
    }

    @Override
    public void unInit() {
        // Each resource is nulled after release or cancel, so a second unInit call does nothing.
        if (model != null) {
            model.release();
            model = null;
        }
        if (checkPwdTask != null) {
            checkPwdTask.cancel();
            checkPwdTask = null;
        }
        if (resetTask != null) {
            resetTask.cancel();
            resetTask = null;
        }
    }

    @Override
    public void submitReset(String validCode, String password, String repeat) {
        // Password rules are checked before Wi-Fi, so rule errors show even when offline; each
        // failed check has already shown its own toast.
        if (!checkPasswordRule(password, repeat)) {
            return;
        }

        if (!NetworkUtils.isWifiConnected(ProviderLocator.getAppProvider().getAppContext())) {
            viewRef.get().showToastInfo(R.string.device_pwd_reset_wifi_tip);
            return;
        }

        // The view shows a progress dialog while the request runs. msg.what == 1 shows error 3001;
        // any other result treats msg.obj as an Integer error code for showError.
        checkPwdTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                ResetPwdPresenter.this.viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                ResetPwdPresenter.this.viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg == null) {
                    return;
                }
                if (msg.what == 1) {
                    ResetPwdPresenter.this.viewRef.get().showError(3001);
                } else {
                    ResetPwdPresenter.this.viewRef.get().showError((Integer) msg.obj);
                }
            }
        };
        // Without reset info no request is sent, and the callback just built is never used.
        if (resetInfo != null) {
            // The phone number is passed only when it is non-empty and all digits, so a value like
            // "138-0000" is sent as "".
            String phoneNum = (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)) ? phoneNumber : "";
            model.resetPassword(resetInfo, password, validCode, isResetByPhone, phoneNum, checkPwdTask);
        }
    }

    private boolean checkPasswordRule(String password, String repeat) {
        // INVALID_CHARS, BAD_LENGTH and ONE_KIND share the general rule toast; NOT_SAME and
        // TOO_SIMPLE each have their own. Any other code passes.
        int code = PasswordChecker.checkPassword(password, repeat, viewRef.get().getViewContext());
        if (code == PasswordChecker.INVALID_CHARS || code == PasswordChecker.BAD_LENGTH || code == PasswordChecker.ONE_KIND) {
            viewRef.get().showToastInfo(R.string.mobile_common_device_password_rule_tip);
            return false;
        } else if (code == PasswordChecker.NOT_SAME) {
            viewRef.get().showToastInfo(R.string.mobile_common_pwd_not_match);
            return false;
        } else if (code == PasswordChecker.TOO_SIMPLE) {
            viewRef.get().showToastInfo(R.string.mobile_common_password_too_simple);
            return false;
        }
        return true;
    }

    @Override
    public void onBack() {
        // A success (what == 1) restarts the countdown only when msg.obj is true. A failure with
        // arg1 12001 shows error 3002 with msg.obj as text; any other failure shows a toast looked
        // up from arg1.
        resetTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                ResetPwdPresenter.this.viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                ResetPwdPresenter.this.viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg == null) {
                    return;
                }
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        ResetPwdPresenter.this.viewRef.get().resetCountdown();
                    }
                } else {
                    if (msg.arg1 == 12001) {
                        ResetPwdPresenter.this.viewRef.get().showError(3002, (String) msg.obj);
                    } else {
                        ResetPwdPresenter.this.viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                    }
                }
            }
        };
        if (resetInfo != null) {
            String phoneNum = (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)) ? phoneNumber : "";
            // The send-code request uses the QR code string from the reset info plus the same
            // digits-only phone filter as submitReset.
            model.sendResetCode(resetInfo.getQrCode(), phoneNum, resetTask);
        }
    }
}
