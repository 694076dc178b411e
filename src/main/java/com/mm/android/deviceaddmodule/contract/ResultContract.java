package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for a login step that submits one input and shows a message resource as its result.
 */
public interface ResultContract {
    interface LoginView extends BaseView<LoginPresenter> {
        void onSubmit();

        String getInput();

        /**
         * Takes a string resource id, not a text.
         */
        void showResult(int message);

        void showError();

        void showLoading();

        void hideLoading();

        void onFinish();

        void onBack();
    }

    interface LoginPresenter {
        void login();
    }
}
