/*
 * Opens the away-delay setting page on a given device and supplies its texts and presenter to the
 * shared single-value picker screen. Callers use start to pass the device id, and the base class
 * forwards the launching intent to the presenter before the page is built.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.presenter.AwayDelayedTimePresenter;
import com.mm.android.devicemodule.devicemanager.presenter.BaseSettingPresenter;

public class AwayDelayedTimeConfigActivity extends BaseSingleConfigActivity {

    /**
     * Puts the device id in the intent under "device_id". initData passes this intent to the
     * presenter through dispatchIntentData.
     */
    public static void start(Activity activity, String deviceId) {
        // A caller that launches this activity without start gives the presenter no "device_id"
        // extra.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        Intent intent = new Intent(activity, AwayDelayedTimeConfigActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    ConfigInfo showUnsavedDialog() {
        // The hint is an uppercase "S", unlike the lowercase one on the alarm-duration page, and
        // setHintName appends it after each value, so 30 shows as "30S".
        return new ConfigInfo()
                .setUnit(getString(DeviceModuleResources.string.device_manager_delayed_time_description))
                .setDescription(getString(DeviceModuleResources.string.device_manager_delayed_time))
                .setTitle(getString(DeviceModuleResources.string.device_manager_away_delay_setting))
                .setHint("S");
    }

    @Override
    BaseSettingPresenter createPresenter() {
        // Unlike the other pages it builds the presenter without the diamond, so the presenter's
        // type argument is left raw.
        return new AwayDelayedTimePresenter(this);
    }
}
