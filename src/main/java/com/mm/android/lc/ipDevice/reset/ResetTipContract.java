/*
 * Contract between the reset tip page and its presenter. The view side draws the variants of the
 * tip page or hands off to another reset page. The presenter side reacts to retry, to the operate
 * button, and to a confirmed change of phone number.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.base.mvp.BaseView;

public interface ResetTipContract {

    interface ResetPwdView extends BaseView {
        void showFailTip(int pageTitle, int errorTip, String pictureUrl);

        void goState(int pageTitle, ResetPwdInfo info);

        void goStateWithMessage(int pageTitle, String message);

        void showOperateTip(int pageTitle, String pictureUrl, int operateText);

        void showSendConfirm(int pageTitle, String tip, String pictureUrl, boolean isChangePhoneNum);

        void showResultTip(int pageTitle, String pictureUrl, boolean isHideCancel);

        void reloadPwdInfo(ResetPwdInfo resetInfo);

        void goVerifyCode(String phoneNumber, ResetPwdInfo resetInfo);

        void showMessageTip(String message, String pictureUrl);
    }

    interface ResetPwdPresenter extends Presenter {
        void onRetry();

        void onOperate();

        void onChangePhoneConfirmed();
    }
}
