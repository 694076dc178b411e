package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ResetContract {

    interface ResetPresenter extends Presenter {
        /**
         * The password type and the access token travel with the encrypted new password.
         */
        void submitPassword(String deviceId, String newPassword, String type, String accessToken);
    }

    interface ResetView extends BaseView {
        public void onModifyPasswordSuccess();
    }
}
