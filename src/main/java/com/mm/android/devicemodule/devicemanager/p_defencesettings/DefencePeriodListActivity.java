/*
 * Lists defence time periods for a device channel by reusing PeriodListActivity, adding a defence
 * presenter and title and opening DefencePeriodSettingActivity to edit a period.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.ui.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.ui.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.DefencePeriodListPresenter;

public class DefencePeriodListActivity<T extends TimeSliceContract.TimeSlicePresenter> extends PeriodListActivity<T> implements TimeSliceContract.TimeSliceView {

    @Override
    protected Class<? extends PeriodSettingActivity> getPeriodActivityClass(Bundle bundle) {
        // Adds the presenter's full time-slice map to the given bundle under TIME_SLICES_MAP
        // before naming the screen to open.
        bundle.putSerializable("TIME_SLICES_MAP", presenter.getTimeSlicesMap());
        return DefencePeriodSettingActivity.class;
    }

    @Override
    public TimeSliceContract.TimeSlicePresenter createPresenter() {
        return new DefencePeriodListPresenter<TimeSliceContract.TimeSliceView>(this);
    }

    @Override
    protected View createAnchorView() {
        // The base class builds titleBar, and only its centre title is replaced here. The null
        // check covers a base that leaves it unset.
        super.createAnchorView();
        if(titleBar!=null){
            titleBar.setTitleCenter(DeviceModuleResources.ResStrings.device_manager_defence_time_set);
        }
        return titleBar;
    }

    /**
     * Puts device_id, channel_id and IS_DISABLE_PERIOD_SETTING into the extras and starts for a
     * result with request code 204, so the caller's onActivityResult can tell this screen's result
     * apart.
     */
    public static void start(Activity activity, String deviceId, String channelId,boolean isDisablePeriodSetting){
        Bundle bundle = new Bundle();
        bundle.putString("device_id",deviceId);
        bundle.putString("channel_id",channelId);
        bundle.putBoolean("IS_DISABLE_PERIOD_SETTING",isDisablePeriodSetting);
        Intent intent = new Intent(activity,DefencePeriodListActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 204);
    }
}
