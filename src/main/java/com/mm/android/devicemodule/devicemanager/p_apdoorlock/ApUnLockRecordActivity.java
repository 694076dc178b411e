/*
 * Hosts the unlock record screen as one ApUnlockRecordFragment in the shared fragment container;
 * nothing from the intent is passed to it here.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApUnLockRecordActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(DeviceModuleResources.LayoutRes.activity_common_fragment);

        // Skipped on recreation, so the fragment the fragment manager restores is not joined by a
        // second one.
        if(savedInstanceState == null) {
            ApUnlockRecordFragment fm = new ApUnlockRecordFragment<>();

            getSupportFragmentManager().beginTransaction().replace(IdRes2.comment, fm).commit();
        }
    }
}
