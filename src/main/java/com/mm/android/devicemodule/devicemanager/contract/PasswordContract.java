package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * The presenter validates and checks the password; the view reflects empty and visible state plus
 * loading, success and failure.
 */
public interface PasswordContract {

    interface PasswordPresenter extends Presenter {
        public boolean isPasswordValid();
        public boolean isPasswordEmpty();
        public void reset();
        public void checkPassword();
        public void setVisible(boolean isVisible);
    }

    interface PasswordView extends BaseView {
        /**
         * Both flags arrive in one call, so the view updates from a single state.
         */
        public void updateState(boolean isEmpty, boolean isVisible);
        public void showPasswordError();
        public void showLoading();
        public void hideLoading();
        public void showSuccess();
        public void showFailure();
        public void onFinish();
        public void showTip(String tip);
    }
}
