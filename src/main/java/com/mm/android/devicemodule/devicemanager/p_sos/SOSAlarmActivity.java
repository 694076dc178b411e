/*
 * Hosts SosAlarmFragment. A new intent replaces the current one before setContentLayout runs
 * again, so the rebuilt page reads the new alarm data.
 */
package com.mm.android.devicemodule.devicemanager.p_sos;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;

import com.mm.android.mobilecommon.base.BaseActivity2;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.LogUtils;

@Route(path = "/DHDeviceModule/activity/SOSAlarmActivity")
public class SOSAlarmActivity extends BaseActivity2 {

    @Override
    protected BaseFragment initFragment() {
        return createFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.log("SOSAlarmActivity", "SOSAlarmActivity onNewIntent");
        setIntent(intent);
        setContentLayout();
        super.onNewIntent(intent);
    }

    protected SosAlarmFragment createFragment() {
        return new SosAlarmFragment();
    }

    @Override
    public void onBackPressed() {
        // The fragment's isLoadingEnabled always returns true after showing its exit flow, so this
        // never calls super; the cast requires createFragment to return a SosAlarmFragment.
        if (!((SosAlarmFragment) fragment).isLoadingEnabled()) {
            super.onBackPressed();
        }
    }

}
