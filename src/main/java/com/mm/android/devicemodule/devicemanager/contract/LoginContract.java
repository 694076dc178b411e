/*
 * Declares a password page. The presenter verifies a security code, submits or modifies a
 * password, starts the password page and the forgot-password flow, and answers capability checks.
 * The view shows loading, errors, tips and dialogs and opens pages with Bundles.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface LoginContract {
    /**
     * startPasswordActivity takes the password type and the access token in one call.
     */
    interface LoginPresenter extends Presenter {
        void showSetPassword();

        void verifyPassword(String securityCode);

        void checkPasswordEntry();

        void submitPassword(String password);

        void showModifyPassword();

        void startPasswordActivity(String passwordType, String accessToken);

        boolean supportsPasswordSettings();

        void forgetPassword();

        boolean isLiveShareEnabled();
    }

    /**
     * startPasswordPage and startForgetPasswordPage take an Android Bundle with the page
     * arguments.
     */
    interface LoginView extends BaseView {
        void setLoading(boolean loading);

        void showErrorMessage(String message);

        void updateCustomEncryptView(boolean enabled);

        void showLiveShareTip();

        /**
         * The view gets the verify result as a success flag plus an access token, the same kind of
         * token that startPasswordActivity takes.
         */
        void onVerifyResult(boolean success, String accessToken);

        void startPasswordPage(Bundle bundle);

        void startForgetPasswordPage(Bundle bundle);

        void showLivePublicTip();

        void showPasswordDialog();
    }

}
