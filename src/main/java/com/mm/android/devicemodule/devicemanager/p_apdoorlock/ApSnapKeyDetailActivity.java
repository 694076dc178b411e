/*
 * Hosts the snap key detail screen as one ApSnapKeyDetailFragment, which receives this activity's
 * intent extras as its arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(DeviceModuleResources.LayoutRes.activity_common_fragment);
        // Only on first creation; on recreation the restored fragment keeps its arguments.
        if (savedInstanceState == null) {
            ApSnapKeyDetailFragment fm = new ApSnapKeyDetailFragment();
            fm.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().replace(IdRes2.comment, fm).commit();
        }
    }

}
