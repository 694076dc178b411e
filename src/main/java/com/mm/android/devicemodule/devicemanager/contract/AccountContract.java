/*
 * Pairs a view that shows an ExtraInfo and toggles a loading indicator with a presenter that sets,
 * checks and updates that ExtraInfo. Both sides extend the shared MVP base types.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.ExtraInfo;

public interface AccountContract {
    interface AccountView extends BaseView {
        void showAccount(ExtraInfo info);

        void hideLoading();

        void showLoading();
    }

    interface AccountPresenter extends Presenter {

        void setAccount(ExtraInfo info);

        /**
         * Takes two strings and answers with a boolean; the implementing presenter decides what
         * makes them acceptable.
         */
        boolean checkInput(String first, String second);

        void init();

        String currentKey();

        void updateAccount(ExtraInfo info);
    }

}
