package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Contract between the new-password page and its presenter. showError takes the state of the tip
 * page to show, and for state 3002 its message.
 */
public interface ResetPwdContract {

    interface ResetPwdView extends BaseView {
        /**
         * The reserved phone, masked, that the security code was sent to.
         */
        void showTip(String phone);

        void showError(int state);

        void showError(int state, String message);

        /**
         * A new code has been sent; the resend countdown starts again.
         */
        void resetCountdown();
    }

    /**
     * onBack asks for a new security code.
     */
    interface ResetPwdPresenter extends Presenter {
        void loadDescription();

        void submitReset(String securityCode, String password, String repeat);

        void onBack();

        void unInit();
    }
}
