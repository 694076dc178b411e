/*
 * Period editing screen for cruise periods, which reuses PeriodSettingActivity but saves through
 * CruiseSavePresenter instead of the base presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.ui.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.CruiseSavePresenter;

public class CruisePeriodSettingActivity<T extends PeriodSettingContract.PeriodSettingPresenter> extends PeriodSettingActivity<T> {

    @Override
    public PeriodSettingContract.PeriodSettingPresenter createPresenter() {
        return new CruiseSavePresenter<>(this);
    }

}
