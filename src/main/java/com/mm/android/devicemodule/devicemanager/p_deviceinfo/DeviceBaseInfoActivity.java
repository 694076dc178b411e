/*
 * Hosts a DeviceBaseInfoFragment in a single frame layout and gives it the launching Intent's
 * extras as its arguments. When an activity result arrives and a fragment is in that container,
 * the result is passed on to it.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class DeviceBaseInfoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_base_frame_layout);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in the container, so adding another here would put a duplicate on top of it.
        if (savedInstanceState == null) {
            DeviceBaseInfoFragment contentFragment = new DeviceBaseInfoFragment<>();
            contentFragment.setArguments(getIntent().getExtras());
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(DeviceModuleResources.IdRes2.comment, contentFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转发到fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(DeviceModuleResources.IdRes2.comment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
