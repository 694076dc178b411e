package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ModifyContract {

    interface ModifyPresenter extends Presenter {
        boolean isChanged();

        /**
         * All three values are saved in one call; isChanged compares them against the loaded
         * state.
         */
        void saveValues(String groupName, String deviceName, String introduction);
    }

    interface ModifyView extends BaseView {
        void showDone();
    }
}
