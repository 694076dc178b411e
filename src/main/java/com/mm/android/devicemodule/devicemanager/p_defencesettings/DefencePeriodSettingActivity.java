/*
 * Period-editing screen for defence schedules: PeriodSettingActivity supplies all the behaviour,
 * and this class only swaps in a DefencePeriodSettingPresenter with this activity as its view.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.ui.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.DefencePeriodSettingPresenter;

public class DefencePeriodSettingActivity<T extends PeriodSettingContract.PeriodSettingPresenter> extends PeriodSettingActivity<T> {

    @Override
    public PeriodSettingContract.PeriodSettingPresenter createPresenter() {
        return new DefencePeriodSettingPresenter<PeriodSettingContract.PeriodSettingView>(this);
    }

}
