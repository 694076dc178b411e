package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

/**
 * F is fixed by the caller, but mModel is always built as ResetPwdModelImpl through an unchecked
 * cast, so F must be a type that ResetPwdModelImpl satisfies.
 */
public class ResetTipPresenter<T extends ResetTipContract.ResetPwdView, F extends ResetPwdModel> extends com.mm.android.mobilecommon.base.mvp.BasePresenter<T> implements ResetTipContract.ResetPwdPresenter {
    /**
     * Stays 0 when the Bundle lacks the key. In that case onRetry takes the default failure branch
     * and onOperate does nothing.
     */
    private int mState;
    /**
     * Null when the Bundle lacks the key. The masked phone is then empty and requestResetCode
     * sends nothing.
     */
    private ResetPwdInfo mResetPwdInfo;
    /**
     * Optional server text, read only in the 3002 branch of onRetry.
     */
    private String msg;
    /**
     * Replaced with a new handler on every requestResetCode call.
     */
    private MessageCallback mCallbackHandler;
    private F mModel = (F)new ResetPwdModelImpl();

    /**
     * A null Bundle, or missing keys, leaves the matching fields at their defaults.
     */
    public ResetTipPresenter(T view, Bundle param) {
        super(view);
        if (param != null && param.containsKey(LCConfiguration.RESET_STATE)) {
            this.mState = param.getInt(LCConfiguration.RESET_STATE);
        }
        if (param != null && param.containsKey("RESET_DEVICE_PWD_INFO_PARAM")) {
            this.mResetPwdInfo = (ResetPwdInfo)param.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
        if (param != null && param.containsKey("RESET_DEVICE_PWD_MSG_PARAM")) {
            this.msg = param.getString("RESET_DEVICE_PWD_MSG_PARAM");
        }
    }

    @Override
    public void onRetry() {
        // Stays empty when there is no info, no number or fewer than 5 characters, so the send
        // confirmation text gets an empty phone.
        String phone = "";
        if (this.mResetPwdInfo != null) {
            String phoneNumber = this.mResetPwdInfo.getPhoneNumber();
            // keep only the first three and the last four digits visible
            if (phoneNumber != null && phoneNumber.length() >= 5) {
                // Example: "13812345678" becomes "138****5678". With 5 or 6 characters the two
                // parts overlap, so "12345" becomes "123****2345".
                StringBuffer sb = new StringBuffer(phoneNumber.substring(0, 3));
                sb.append("****");
                sb.append(phoneNumber.substring(phoneNumber.length() - 4));
                phone = sb.toString();
            }
        }
        // The view is dereferenced through viewRef.get() without a check, so this assumes the
        // view is still attached.
        switch (this.mState) {
            // 1001 and 2002 build the same confirmation and differ only in the final boolean, true
            // here and false for 2002.
            case 1001: {
                String retry = this.viewRef.get().getContext().getString(R.string.device_pwd_reset_tip_send_reset, phone);
                String retryUri = "drawable://" + R.drawable.passwordreset_confirm_send;
                this.viewRef.get().showSendConfirm(R.string.device_pwd_reset_tip_whether_send_reset, retry, retryUri, true);
                break;
            }
            case 1104: {
                String reset = "drawable://" + R.drawable.passwordreset_fail_nosupport;
                this.viewRef.get().showFailTip(R.string.device_pwd_reset_tip_not_support_app, R.string.device_pwd_reset_tip_go_gui, reset);
                break;
            }
            case 1106: {
                String reset = "drawable://" + R.drawable.passwordreset_fail_nosupport;
                this.viewRef.get().showFailTip(R.string.device_pwd_reset_tip_not_support_app, R.string.device_pwd_reset_tip_go_web, reset);
                break;
            }
            // These codes share the generic failure title and image. The detail text comes from
            // ResetPwdNavigator.getErrorTipRes for the exact code.
            case 1018: 
            case 1108: 
            case 1109: 
            case 1110: 
            case 1111: 
            case 1112: 
            case 1113: 
            case 1114: {
                String reset = "drawable://" + R.drawable.passwordreset_icon_fail;
                this.viewRef.get().showFailTip(R.string.device_pwd_reset_tip_failed, ResetPwdNavigator.getErrorTipRes(this.mState), reset);
                break;
            }
            case 2001: {
                String reset = "drawable://" + R.drawable.passwordreset_fail_notreserved;
                this.viewRef.get().showFailTip(R.string.device_pwd_reset_tip_not_has_phone, R.string.device_pwd_reset_tip_contact_dahua, reset);
                break;
            }
            // Reached through goStateWithMessage(3002, text) from the request handler. A non-empty
            // msg is shown as given; otherwise a fixed tip is shown.
            case 3002: {
                String reset = "drawable://" + R.drawable.passwordreset_fail_unable;
                if (TextUtils.isEmpty(this.msg)) {
                    this.viewRef.get().showFailTip(R.string.device_pwd_reset_tip_system_can_not_deal, R.string.device_pwd_reset_tip_call_phone, reset);
                    break;
                }
                this.viewRef.get().showMessageTip(this.msg, reset);
                break;
            }
            case 3001: {
                String success = "drawable://" + R.drawable.passwordreset_icon_success;
                this.viewRef.get().showResultTip(R.string.device_pwd_reset_tip_success, success, false);
                break;
            }
            // Renders exactly like 2001.
            case 1105: {
                String reset = "drawable://" + R.drawable.passwordreset_fail_notreserved;
                this.viewRef.get().showFailTip(R.string.device_pwd_reset_tip_not_has_phone, R.string.device_pwd_reset_tip_contact_dahua, reset);
                break;
            }
            case 2002: {
                String reset = this.viewRef.get().getContext().getString(R.string.device_pwd_reset_tip_send_reset, phone);
                String success = "drawable://" + R.drawable.passwordreset_confirm_send;
                this.viewRef.get().showSendConfirm(R.string.device_pwd_reset_tip_whether_send_reset, reset, success, false);
                break;
            }
            // In 3003 and 3004 the tip's button leads to onOperate, which asks the view to reload
            // the reset info.
            case 3003: {
                String success = "drawable://" + R.drawable.common_netsetting_power;
                this.viewRef.get().showOperateTip(R.string.device_pwd_reset_tip_reboot_device, success, R.string.device_pwd_reset_tip_device_reboot_complete);
                break;
            }
            case 3004: {
                String success = "drawable://" + R.drawable.common_failhrlp_default;
                this.viewRef.get().showOperateTip(R.string.device_pwd_reset_get_desc_timeout_tip, success, R.string.mobile_common_retry);
                break;
            }
            case 3005: {
                String getDeveloperInfoFailed = "drawable://" + R.drawable.common_failhrlp_default;
                this.viewRef.get().showResultTip(R.string.mobile_common_get_info_failed, getDeveloperInfoFailed, true);
                break;
            }
            // Catches every unlisted code, including the default 0 when no state was passed.
            default: {
                String fail = "drawable://" + R.drawable.passwordreset_icon_fail;
                this.viewRef.get().showFailTip(R.string.device_pwd_reset_tip_failed, ResetPwdNavigator.getErrorTipRes(this.mState), fail);
            }
        }
    }

    /**
     * Only states 1001, 2002, 3003 and 3004 act here; any other state ignores the call.
     */
    @Override
    public void onOperate() {
        switch (this.mState) {
            case 1001: 
            case 2002: {
                this.requestResetCode();
                break;
            }
            case 3003: 
            case 3004: {
                this.viewRef.get().reloadPwdInfo(this.mResetPwdInfo);
                break;
            }
        }
    }

    /**
     * The handler is built before the null check, so with no reset info a handler is created but
     * no request is sent.
     */
    private void requestResetCode() {
        this.mCallbackHandler = new CallbackHandler(this.viewRef){

            // Shows the progress dialog when the handler's start hook runs; onFinish below hides
            // it.
            @Override
            public void onStart() {
                ((ResetTipContract.ResetPwdView)ResetTipPresenter.this.viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onFinish() {
                ((ResetTipContract.ResetPwdView)ResetTipPresenter.this.viewRef.get()).cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg == null) {
                    return;
                }
                // what 1 carries a Boolean, and only true moves on to code verification; false
                // does nothing. Otherwise arg1 12001 moves to state 3002 with obj as the message,
                // and any other arg1 becomes a toast.
                if (msg.what == 1) {
                    boolean success = (Boolean)msg.obj;
                    if (success) {
                        ((ResetTipContract.ResetPwdView)ResetTipPresenter.this.viewRef.get()).goVerifyCode(ResetTipPresenter.this.mResetPwdInfo.getPhoneNumber(), ResetTipPresenter.this.mResetPwdInfo);
                    }
                } else if (msg.arg1 == 12001) {
                    ((ResetTipContract.ResetPwdView)ResetTipPresenter.this.viewRef.get()).goStateWithMessage(3002, (String)msg.obj);
                } else {
                    ((ResetTipContract.ResetPwdView)ResetTipPresenter.this.viewRef.get()).showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        if (this.mResetPwdInfo != null) {
            // The second argument is always an empty string here.
            this.mModel.sendResetCode(this.mResetPwdInfo.getQrCode(), "", this.mCallbackHandler);
        }
    }

    /**
     * Always moves to state 3003 and passes the current reset info along, even if it is null.
     */
    @Override
    public void onChangePhoneConfirmed() {
        this.viewRef.get().goState(3003, this.mResetPwdInfo);
    }
}
