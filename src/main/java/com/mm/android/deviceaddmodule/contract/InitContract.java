package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for entering the device's registration code, which is sent with the bind.
 */
public interface InitContract {
    interface SecCodeView extends BaseView<SecCodePresenter> {
        boolean isActive();

        Context getContext();

        void showLoading();

        void hideLoading();

        void showMessage(int messageId);

        String getInputCode();

        /**
         * The device is bound: the add goes on.
         */
        void onLoadStart();

        /**
         * The device is in this account already.
         */
        void finishActivity();

        /**
         * The device is bound to another account.
         */
        void navigateToErrorTip();

        /**
         * The device password kept for the bind was wrong.
         */
        void showPasswordError();

        /**
         * Shows the error tip of this code.
         */
        void navigateForResult(int requestCode);

        void navigateToWifiSettings();

        void navigateToNotSupport5gTip();
    }

    interface SecCodePresenter {
        void submitPassword();
    }
}
