/*
 * Picks which defence-setting screen to show for a device channel. On a fresh start it needs both
 * device_id and channel_id in the intent. A cached device marked non-PaaS is handed to the custom
 * provider's screen with 215 and the two ids. Any other case, including a device missing from the
 * cache, hosts DefenceSettingFragment with the intent extras as its arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

@Route(path = "/DHDeviceModule/activity/DefenceSettingActivity")
public class DefenceSettingActivity extends BaseFragmentActivity{

    DefenceSettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_base_frame_layout);
        // Runs only on a fresh create. After recreation the fragment manager restores the hosted
        // fragment, but settingFragment stays null, so results are not forwarded to it then.
        if (savedInstanceState == null) {
            if (getIntent() == null || getIntent().getExtras() == null) {
                // With missing extras or ids the activity stays open showing an empty frame; it
                // does not finish.
                return;
            }
            String deviceId = getIntent().getStringExtra("device_id");

            String channelId = getIntent().getStringExtra("channel_id");
            if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId))
            {
                return;
            }
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if (device != null) {
                if (device.isNonPaasDevice()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    bundle.putString("channel_id", channelId);
                    ProviderLocator.getDHDeviceCustomProvider().startDefenceSetting(this, 215, bundle);
                } else {
                    settingFragment = new DefenceSettingFragment();
                    settingFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(DeviceModuleResources.IdRes2.comment, settingFragment).commit();
                }
            }else{
                settingFragment = new DefenceSettingFragment();
                settingFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(DeviceModuleResources.IdRes2.comment, settingFragment).commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the hosted fragment if one was created here. A result with
        // request code 215, the value handed to startDefenceSetting, closes this activity whatever
        // the result code.
        if (settingFragment != null) {
            settingFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (215 == requestCode) {
            finish();
        }
    }
}
