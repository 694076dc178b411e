/*
 * Opens SnapKeySettingFragment in the common container and gives it this activity's intent extras,
 * such as DEVICE_SNCODE, as its arguments, only on a fresh start.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SnapKeySettingActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_common_fragment);

        if (savedInstanceState == null) {
            SnapKeySettingFragment mainSettingFragment = new SnapKeySettingFragment();
            mainSettingFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(DeviceModuleResources.IdRes2.comment, mainSettingFragment).commit();
        }
    }

}
