/*
 * Presenter for the phone-input screen: it reads the reset type and ResetPwdInfo from the
 * arguments, shows the tip only for type 1002, and on submit asks the model to send a reset code
 * for the info's QR code to the entered number. A progress dialog is shown for the length of the
 * request. The reply then leads to navigation, a failure page or a toast.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

public class ResetInputPresenter<T extends ResetInputContract.InputView,F extends ResetPwdModel> extends BasePresenter<T> implements ResetInputContract.InputPresenter {

    private F model = (F) new ResetPwdModelImpl();
    private MessageCallback handler;
    private int resetType;
    private ResetPwdInfo resetInfo;
    public ResetInputPresenter(T view, Bundle bundle) {
        super(view);
        if (bundle != null && bundle.containsKey(LCConfiguration.RESET_PWD_TYPE)) {
            // When the type key is absent, resetType stays 0, so initView hides the tip.
            resetType = bundle.getInt(LCConfiguration.RESET_PWD_TYPE);
        }

        if (bundle != null && bundle.containsKey("RESET_DEVICE_PWD_INFO_PARAM")) {
            resetInfo = (ResetPwdInfo) bundle.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
    }

    @Override
    public void initView() {
        viewRef.get().setTipVisible(resetType == 1002);
    }

    @Override
    public void submitPhone() {
        handler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().dismissProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg == null){
                    return;
                }
                if (msg.what == 1){
                    // Success with a false result does nothing. The number and reserve flag are
                    // read from the view again when the reply arrives, not captured when the
                    // request is sent.
                    if ((boolean)msg.obj){
                        viewRef.get().navigateToDescription(
                                viewRef.get().getPhoneNumber(),
                                viewRef.get().isReserveChecked(),
                                resetInfo);
                    }
                }else if (msg.arg1 == 12001){
                    // Error 12001 opens failure page 3002 with msg.obj as its text. Every other
                    // error code becomes a toast whose text BecErrorMessages maps from arg1.
                    viewRef.get().onResetFailed(3002, (String)msg.obj);
                }else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        if (resetInfo != null){

            model.sendResetCode(resetInfo.getQrCode(), viewRef.get().getPhoneNumber(), handler);
        }
    }


}
