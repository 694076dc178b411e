/*
 * Launches a single-fragment screen for a device's carrier setting, passing the device as a
 * serialized extra. Back presses go to the fragment first and reach the activity only when the
 * fragment does not consume them.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseActivity2;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceCarrierSettingActivity extends BaseActivity2 {

    @Override
    protected BaseFragment createFragment() {
        // Delegates to a protected factory, so a subclass can supply a different
        // DeviceCarrierSettingFragment.
        return createDeviceCarrierSettingFragment();
    }

    public static void start(Activity activity, DHDevice device) {
        Bundle bundle = new Bundle();
        // The device is stored whole under "DHDEVICE_INFO" and must be Serializable.
        bundle.putSerializable("DHDEVICE_INFO", device);
        Intent intent = new Intent(activity, DeviceCarrierSettingActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    protected DeviceCarrierSettingFragment createDeviceCarrierSettingFragment() {
        return new DeviceCarrierSettingFragment();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first (it asks before dropping unsaved edits).
        boolean callSuper = !((DeviceCarrierSettingFragment) fragment).onBackPressed();
        // Runs only when the fragment's onBackPressed returned false, meaning it did not handle
        // the press.
        if (callSuper) {
            super.onBackPressed();
        }
    }
}
