/*
 * Contract for the phone-input step: the view supplies the typed number and the reserve choice,
 * and shows the tip, failures and the next page. The presenter sets up the tip and submits the
 * number.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ResetInputContract {

    static interface InputView extends BaseView{
        String getPhoneNumber();
        void navigateToDescription(String phone, boolean isReserve, ResetPwdInfo info);
        void setTipVisible(boolean visible);
        void onResetFailed(int type,String msg);
        boolean isReserveChecked();
    }

    static interface InputPresenter extends Presenter{
        void initView();
        void submitPhone();
    }
}
