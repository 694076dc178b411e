/*
 * Hosts the key rename screen as one ApKeyRenameFragment, which takes the AP and the key from this
 * activity's intent instead of fragment arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApKeyRenameActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_common_fragment);
        // Skipped after recreation, when the fragment manager restores the fragment it already
        // holds.
        if(savedInstanceState == null) {
            ApKeyRenameFragment fm = new ApKeyRenameFragment();

            getSupportFragmentManager().beginTransaction().replace(IdRes2.comment, fm).commit();
        }
    }
}
