/*
 * Lists the cruise time periods of one device channel and opens CruisePeriodSettingActivity to
 * edit a period. CruiseConfigPresenter drives it, and the title reads as the smart cruise time
 * setting.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.ui.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.ui.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.CruiseConfigPresenter;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.ArrayList;

public class CruisePeriodListActivity<T extends TimeSliceContract.TimeSlicePresenter> extends PeriodListActivity<T> {

    /**
     * Packs the device id, channel id and serializable config list into the extras and starts for
     * result with request code 204. SmartCruiseActivity forwards any result to its presenter.
     */
    public static void start(Activity activity, String deviceId, String channelId, ArrayList<CruiseConfig> list) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putSerializable("CRUISE_CONFIG_LIST", list);
        Intent intent = new Intent(activity, CruisePeriodListActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 204);
    }

    @Override
    protected Class<? extends PeriodSettingActivity> getPeriodActivityClass(Bundle bundle) {
        return CruisePeriodSettingActivity.class;
    }

    @Override
    public TimeSliceContract.TimeSlicePresenter createPresenter() {
        return new CruiseConfigPresenter<>(this);
    }

    @Override
    protected View createAnchorView() {
        // super creates titleBar; the null check leaves the title unchanged if the base builds
        // none.
        super.createAnchorView();
        if (null != titleBar) {
            titleBar.setTitleCenter(DeviceModuleResources.ResStrings.device_manager_smart_cruise_time_setting);
        }
        return titleBar;
    }
}
