/*
 * Hosts the mode settings screen. launch puts the device and scene mode into the intent, and
 * initFragment supplies an ArcModeConfigFragment through createFragment. The back key goes through
 * that fragment's unsaved-changes check.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseActivity2;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * 设置
 */
public class GatewayModeConfigActivity extends BaseActivity2 {
    @Override
    protected BaseFragment initFragment() {
        return createFragment();
    }

    public static void launch(Activity activity, String mode, DHDevice dhDevice) {
        Bundle b = new Bundle();
        b.putSerializable("DEVICE_INFO", dhDevice);
        // Carries presenter.getSceneMode() from ArcModeFragment to the config fragment's presenter.
        b.putString("key_scene_mode", mode);
        Intent intent = new Intent(activity, GatewayModeConfigActivity.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Subclasses can override this to supply a different ArcModeConfigFragment; onBackPressed
     * casts the fragment to that type.
     */
    protected ArcModeConfigFragment createFragment() {
        return new ArcModeConfigFragment();
    }

    @Override
    public void onBackPressed() {
        // fragment is the base-class field. When isLoadingEnabled returns true the unsaved-changes
        // dialog is showing, so the press is swallowed here.
        if (!((ArcModeConfigFragment) fragment).isLoadingEnabled())
            super.onBackPressed();
    }
}
