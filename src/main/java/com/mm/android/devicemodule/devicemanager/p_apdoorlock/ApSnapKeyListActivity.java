/*
 * Hosts the snap key list as one ApSnapKeyListFragment in the shared fragment container; no intent
 * data is handed to it here.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_common_fragment);
        // Skipped on recreation, when the fragment manager restores the fragment already added.
        if(savedInstanceState == null) {
            ApSnapKeyListFragment fm = new ApSnapKeyListFragment<>();

            getSupportFragmentManager().beginTransaction().replace(IdRes2.comment, fm).commit();
        }
    }

}
