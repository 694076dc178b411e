/*
 * Declares a verification-code flow. The presenter requests a code, checks the code the user
 * enters and switches between ways of verifying. The view switches between phone and domestic
 * modes, shows the sent tip and gets back a key once the code is checked.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface DeviceResetContract {
    interface DeviceResetPresenter extends Presenter {
        void checkValidCode(String validCode);

        void switchVerifyWay();

        void requestValidCode();
    }

    interface DeviceResetView extends BaseView {
        void setPhoneMode(boolean isPhone);

        void startVerify(String type);

        void setSwitchVisible(boolean isVisible);

        void onValidCodeSent();

        void setSendText(int resId);

        void onValidCodeChecked(String key);

        void setDomesticMode(boolean isDomestic);

        void setSwitchText(int resId);

        /**
         * The tip comes as a string resource with the account as its argument.
         */
        void showSentTip(int tipRes, String account);

        void finishActivity();
    }

}
