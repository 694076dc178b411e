/*
 * Shows the time-schedule list for local storage. start launches it for a result with a device, a
 * channel and a flag that can disable period editing. The inherited list opens
 * LocalStoragePeriodSettingActivity for single periods, works through a TimeSlicePresenterImpl and
 * titles its bar as the time schedule setup.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.ui.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.ui.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.contract.DeviceTimeContract;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.presenter.TimeSlicePresenterImpl;

public class LocalStoragePeriodListActivity<T extends DeviceTimeContract.DeviceTimePresenter> extends PeriodListActivity<T> implements DeviceTimeContract.DeviceTimeView {

	public static void start(Activity activity, String deviceId, String channelId, boolean isDisablePeriodSetting) {
		Bundle bundle = new Bundle();
		bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putBoolean("IS_DISABLE_PERIOD_SETTING", isDisablePeriodSetting);
		Intent intent = new Intent(activity, LocalStoragePeriodListActivity.class);
		intent.putExtras(bundle);
		// The caller's onActivityResult has to match request code 204.
		activity.startActivityForResult(intent, 204);
	}


    @Override
    protected Class<? extends PeriodSettingActivity> getPeriodActivityClass(Bundle bundle) {
        // The bundle is ignored; every period opens the same local-storage setting screen.
        return LocalStoragePeriodSettingActivity.class;
    }

    @Override
	public TimeSliceContract.TimeSlicePresenter createPresenter() {
		return new TimeSlicePresenterImpl<>(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected View createAnchorView() {
		// The base class builds titleBar, and only after that can its centre title be replaced. A
		// null bar is returned as it is.
		super.createAnchorView();
		if(titleBar != null) {
			titleBar.setTitleCenter(R.string.device_manager_time_schedule_setup);
		}
		return titleBar;
	}
}
