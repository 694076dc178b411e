/*
 * Supplies the alarm-duration page's texts and presenter to the shared single-value picker screen,
 * which handles loading, picking and saving the value.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.presenter.AlarmDelayPresenter;
import com.mm.android.devicemodule.devicemanager.presenter.BaseSettingPresenter;

public class AlarmDurationConfigActivity extends BaseSingleConfigActivity {

    @Override
    ConfigInfo showUnsavedDialog() {
        // The unit string becomes the text under the row, the description becomes the row title
        // and the picker title, and "s" is appended to every shown value, so a value of 10 reads
        // "10s".
        return new ConfigInfo()
                .setUnit(getString(DeviceModuleResources.string.device_manager_alarm_duration_description))
                .setDescription(getString(DeviceModuleResources.string.device_manager_duration))
                .setTitle(getString(DeviceModuleResources.string.device_manager_alarm_sound_duration))
                .setHint("s");
    }

    @Override
    BaseSettingPresenter createPresenter() {
        // initPresenter calls this, so the presenter exists before initData hands it the intent.
        return new AlarmDelayPresenter<>(this);
    }



}
