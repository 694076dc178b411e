package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.IBasePresenter;
import com.mm.android.mobilecommon.base.mvp.IBaseView;

/**
 * Contract between the reset tip page and its presenter. Titles and operate texts are string
 * resource ids, and the page treats 0 as "leave unchanged".
 */
public interface ResetPwdContract2 {

    interface ResetPwdView extends IBaseView {
        void showErrorTip(int pageTitle, int errorTip, String pictureUrl);

        void navigateToTipPageWithInfo(int pageTitle, ResetPwdInfo info);

        void navigateToTipPage(int pageTitle, String message);

        void showTipWithButton(int pageTitle, String pictureUrl, int operateText);

        void showImageTip(int pageTitle, String tip, String pictureUrl, boolean isChangePhoneNum);

        void showHideTip(int pageTitle, String pictureUrl, boolean isHideCancel);

        void navigateToSafeCodePage(ResetPwdInfo resetInfo);

        void navigateToInputPage(String phoneNumber, ResetPwdInfo resetInfo);

        void showMessageTip(String message, String pictureUrl);
    }

    /**
     * onRetry loads the page content, onOperate comes from the operate button, and
     * onChangePhoneConfirmed follows the change-phone dialog.
     */
    interface ResetPwdPresenter extends IBasePresenter {
        void onRetry();

        void onOperate();

        void onChangePhoneConfirmed();
    }
}
