/*
 * Hosts NotificationsSettingFragment in a plain frame layout and hands it the launching intent's
 * extras as arguments. The fragment is added only on a fresh start with extras and a non-empty
 * "device_id"; otherwise the screen stays empty. Activity results go to the fragment, and a
 * request code of 0 also closes the activity.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DHDeviceModule/activity/NotificationsSettingActivity")
public class NotificationsSettingActivity extends BaseFragmentActivity {
    NotificationsSettingFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_base_frame_layout);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it; settingsFragment stays null in that case, so results are not
        // forwarded.
        if (null == savedInstanceState) {
            if (null == getIntent() || null == getIntent().getExtras()) {
                return;
            }
            String deviceId = getIntent().getStringExtra("device_id");
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            getAccountName();
        }
    }

    private void getAccountName() {
        settingsFragment = new NotificationsSettingFragment();
        settingsFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(DeviceModuleResources.IdRes2.comment, settingsFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment sees the result before a request code of 0 finishes the activity.
        if (null != settingsFragment) {
            settingsFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (0 == requestCode) {
            finish();
        }
    }
}
