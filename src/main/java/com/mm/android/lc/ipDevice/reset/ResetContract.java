/*
 * Contract pairing the description screen's view and presenter: the presenter loads the
 * description and picks the next page, and the view resets its countdown and navigates.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ResetContract {

    static interface DescView extends BaseView{

        void resetCountdown();

        void navigateToInput(ResetPwdInfo resetInfo);

        void navigateToAlternate();
    }

    static interface DescPresenter extends Presenter{

        void loadDescription();

        void cancelRequests();

        void goToNext();

    }
}
