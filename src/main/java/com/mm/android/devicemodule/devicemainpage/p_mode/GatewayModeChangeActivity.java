/*
 * Hosts the arming-mode screen. launch packs the device into the intent. onCreate sets up a title
 * bar with a back icon and places an ArcModeFragment in the content container, and that fragment
 * reads the same intent through its activity.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class GatewayModeChangeActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    public static void launch(Activity activity, DHDevice dhDevice) {
        Bundle b = new Bundle();
        // Stored under DEVICE_INFO, the key the hosted fragment's presenter receives with the
        // intent.
        b.putSerializable("DEVICE_INFO", dhDevice);
        Intent intent = new Intent(activity, GatewayModeChangeActivity.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(DeviceModuleResources.LayoutRes.activity_mode_change);

        CommonTitle title = findViewById(DeviceModuleResources.IdRes2.common_title);
        // The title text comes from a fixed string resource, not from the fragment.
        title.init(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.mobile_common_mode_change);
        title.setOnTitleClickListener(this);

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and a new replace would throw away its state.
        if (savedInstanceState == null) {
            ArcModeFragment fragment = new ArcModeFragment();
            getSupportFragmentManager().beginTransaction().replace(DeviceModuleResources.IdRes2.content, fragment).commit();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is the back icon; the right icon is 0, so no other click is handled.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
