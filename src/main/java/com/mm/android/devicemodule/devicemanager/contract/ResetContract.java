package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ResetContract {

    interface ResetPresenter extends Presenter {
        /**
         * Both new-password fields are passed, so the comparison can happen in the presenter.
         */
        void resetDevice(String account, String code, String newPwd, String confirmPwd);
    }

    interface ResetView extends BaseView {
        public void showResetSuccess();
    }
}
