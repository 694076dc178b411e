package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ModifyContract {

    interface ModifyPresenter extends Presenter {
        boolean isShowForgetPasswordTip();

        /**
         * All three values are checked and saved in one call.
         */
        void modifyPassword(String oldPwd, String newPwd, String rePwd);
    }

    interface ModifyView extends BaseView {
        void onModifySuccess();
    }
}
