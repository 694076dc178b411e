/*
 * Period editing screen for the guard plan: PeriodSettingActivity backed by an
 * ApGuardPlanPresenter, opened from ApPeriodListActivity with the plan in its extras.
 */
package com.mm.android.devicemodule.devicemanager.p_protectionsetting;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.ui.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.ApGuardPlanPresenter;

public class ApPeriodSettingActivity<T extends PeriodSettingContract.PeriodSettingPresenter> extends
        PeriodSettingActivity<T> {

    @Override
    public PeriodSettingContract.PeriodSettingPresenter createPresenter() {
        return new ApGuardPlanPresenter<>(this);
    }

}
