package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for a security-code step: the code is checked, resent or counted down.
 */
public interface InitContract {
    interface SecCodeView extends BaseView<SecCodePresenter> {
        String getCode();

        void showError();

        void showLoading();

        void onSubmit();

        /**
         * Shows the remaining count for resending.
         */
        void showCount(int count);

        void onResend();
    }

    interface SecCodePresenter {
        void checkCode();
    }
}
