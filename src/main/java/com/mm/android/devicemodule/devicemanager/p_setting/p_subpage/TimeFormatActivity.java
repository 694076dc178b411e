/*
 * Time-format page that supplies texts and a presenter to the shared single-value picker screen.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.presenter.BaseSettingPresenter;
import com.mm.android.devicemodule.devicemanager.presenter.DateFormatPresenter;

public class TimeFormatActivity extends BaseSingleConfigActivity {

    @Override
    ConfigInfo showUnsavedDialog() {
        // No hint is set, so setHintName shows each option exactly as given. The row title and
        // page title use the same string.
        return new ConfigInfo()
                .setUnit(getString(DeviceModuleResources.string.device_manager_time_format_desc))
                .setDescription(getString(DeviceModuleResources.string.device_manager_time_format))
                .setTitle(getString(DeviceModuleResources.string.device_manager_time_format));
    }

    @Override
    BaseSettingPresenter createPresenter() {
        // The base class calls this from initPresenter.
        return new DateFormatPresenter<>(this);
    }
}
