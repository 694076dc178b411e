/*
 * Hosts the snap-key verification flow in a single fragment container. On a fresh start it passes
 * the GenerateSnapKeyParam from the intent to a new SnapKeyVerifyFragment. The back key is handled
 * specially while a SnapKeyWaitFragment is visible.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.utils.UiUtils;

public class SnapKeyObtainActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_common_fragment);

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already shown.
        if (savedInstanceState == null) {
            GenerateSnapKeyParam param = (GenerateSnapKeyParam) getIntent().getSerializableExtra("SNAP_KEY_REQUEST_PARAM");
            SnapKeyVerifyFragment verifyFragment = SnapKeyVerifyFragment.newInstance(param);
            getSupportFragmentManager().beginTransaction().replace(DeviceModuleResources.IdRes2.comment, verifyFragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment f = UiUtils.getVisibleFragment(this);
            // With the wait fragment visible, the base handling is skipped and isLoadingEnabled()
            // is returned as whether the key was consumed.
            if (f != null && f instanceof SnapKeyWaitFragment) {
                return ((SnapKeyWaitFragment) f).isLoadingEnabled();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
