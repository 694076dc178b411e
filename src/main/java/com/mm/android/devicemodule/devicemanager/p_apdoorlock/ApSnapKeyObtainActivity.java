/*
 * Starts the snap key obtain flow by showing ApSnapKeyIdentityVerifyFragment, built from three
 * intent extras: the account, the device id and the AP id.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyObtainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_common_fragment);

        // Only on first creation. A missing extra is passed on as null, and on recreation the
        // restored fragment is kept.
        if(savedInstanceState == null) {
            ApSnapKeyIdentityVerifyFragment target = ApSnapKeyIdentityVerifyFragment.newInstance(getIntent().getStringExtra("SNAP_KEYS_OBTAIN_ACCOUNT"),
                    getIntent().getStringExtra("device_id"),
                    getIntent().getStringExtra("ap_id"));
            getSupportFragmentManager().beginTransaction().replace(IdRes2.comment, target).commit();
        }
    }

}
