/*
 * Presenter for the description screen: it unpacks the ResetPwdInfo from the fragment arguments,
 * queries the model for the reset description by MAC and init status, and turns the reply into
 * navigation. On success it hands the returned description and the info's fields to
 * ResetPwdNavigator; any other result opens the alternate page. goToNext and cancelRequests both
 * clear the model's requesting flag before acting on the view.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;

public class ResetDescPresenter<T extends ResetContract.DescView,F extends ResetPwdModel> extends BasePresenter<T>
                            implements ResetContract.DescPresenter{

    /**
     * The model is always a ResetPwdModelImpl; F only types the field.
     */
    private F model = (F) new ResetPwdModelImpl();
    private MessageCallback handler;
    private ResetPwdInfo resetInfo;
    public ResetDescPresenter(T view, Bundle bundle) {
        super(view);
        // Without the info key, resetInfo stays null. loadDescription then builds its handler but
        // sends no query.
        if (bundle != null && bundle.containsKey("RESET_DEVICE_PWD_INFO_PARAM")) {
            resetInfo = (ResetPwdInfo) bundle.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
    }

    @Override
    public void loadDescription() {
        handler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
            }

            @Override
            protected void onFinish() {
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg == null){
                    return;
                }
                // A what of 1 means success, with msg.obj carrying the description. resetInfo
                // cannot be null here, because the query is sent only when it is set.
                if (msg.what == 1){
                    NET_OUT_DESCRIPTION_FOR_RESET_PWD descData = (NET_OUT_DESCRIPTION_FOR_RESET_PWD) msg.obj;
                    ResetPwdNavigator.navigateByResetInfo((Fragment) viewRef.get(),
                            resetInfo.getMac(),
                            resetInfo.getInitStatus(),
                            resetInfo.getPwdResetWay(),
                            descData,
                            true);
                }else{
                    viewRef.get().navigateToAlternate();
                }
            }
        };
        if (resetInfo != null){
            model.queryDescription(resetInfo.getMac(),resetInfo.getInitStatus(), handler);
        }
    }

    @Override
    public void cancelRequests() {
        viewRef.get().resetCountdown();
        if (model != null) {
            model.setRequesting(false);
        }
    }

    @Override
    public void goToNext() {
        if (model != null) {
            model.setRequesting(false);
        }
        viewRef.get().navigateToInput(resetInfo);
    }
}
