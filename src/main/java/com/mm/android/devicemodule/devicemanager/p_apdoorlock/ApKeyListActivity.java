/*
 * Hosts the key list screen as a single ApKeyListFragment in the shared fragment container; the
 * fragment reads this activity's intent itself rather than getting arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApKeyListActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(DeviceModuleResources.LayoutRes.activity_common_fragment);
        // Only on first creation; after recreation the fragment manager restores the fragment it
        // already holds, so adding again would stack a duplicate.
        if(savedInstanceState == null) {
            ApKeyListFragment fm = new ApKeyListFragment<>();

            getSupportFragmentManager().beginTransaction().replace(IdRes2.comment, fm).commit();
        }
    }

}
