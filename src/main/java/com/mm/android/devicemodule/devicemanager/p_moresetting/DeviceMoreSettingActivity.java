/*
 * Hosts one of the two more-settings fragments, chosen by which serialized extra the launching
 * intent carries. "DHCHANNEL_INFO" is checked first, so it wins when both keys are present.
 * Results that reach the activity are forwarded to the fragment in the shared container.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceMoreSettingActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle arguments = getIntent().getExtras();
        // With no extras at all, the activity finishes and returns before any fragment is created.
        if (arguments == null) {
            finish();
            return;
        }
        Fragment fragment = null;
        if (arguments.containsKey("DHCHANNEL_INFO")) {
            DHChannel sourceChannel = (DHChannel) arguments.getSerializable(
                    "DHCHANNEL_INFO");
            fragment = ChannelMoreSettingFragment.newInstance(sourceChannel);
        } else if (arguments.containsKey("DHDEVICE_INFO")) {
            DHDevice sourceDevice = (DHDevice) arguments.getSerializable(
                    "DHDEVICE_INFO");
            fragment = DeviceMoreSettingFragment.newInstance(sourceDevice);
        }
        // If neither key is present, fragment stays null and the container stays empty. On
        // recreation savedInstanceState is non-null and the fragment manager restores the earlier
        // fragment, so adding here again would stack a duplicate.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.comment, fragment).commit();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up whichever fragment currently fills R.id.comment and hands it the same request
        // code, result code and data.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
