/*
 * Edits a single local-storage schedule period by reusing PeriodSettingActivity, supplying only a
 * PeriodSettingPresenterImpl bound to this activity.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import com.mm.android.devicemodule.devicemanager.ui.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.presenter.PeriodSettingPresenterImpl;

public class LocalStoragePeriodSettingActivity<T extends PeriodSettingContract.PeriodSettingPresenter> extends PeriodSettingActivity<T> {

	@Override
	public PeriodSettingContract.PeriodSettingPresenter createPresenter() {
		return new PeriodSettingPresenterImpl<>(this);
	}

}
