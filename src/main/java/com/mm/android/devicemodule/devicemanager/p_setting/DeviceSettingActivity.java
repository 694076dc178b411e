/*
 * Routed entry point for device settings. It reads device_id and a setting-type extra and either
 * hands off or hosts a settings page. For most types it passes the same bundle on to a dedicated
 * screen or provider and closes itself. Without a matching type, it hosts a settings fragment
 * chosen by ap_id and channel_id. While open, it closes itself on a close-device-setting event and
 * forwards activity results to the hosted fragment.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.router.ProviderLocator;


/**
 * Registers this screen under this route path for the router's navigation calls.
 */
@Route(path = "/DHDeviceModule/activity/DeviceSettingActivity")
public class DeviceSettingActivity extends BaseFragmentActivity {
    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first; this screen only adds closing on one event.
        super.onMessageEvent(event);
        String what = event.getCode();
        // Both checks are needed: the event must be a DeviceEvent and its code must match the
        // close action, ignoring case. All other events leave the screen open.
        if (event instanceof DeviceEvent && DeviceEvent.CLOSE_DEVICE_SETTING_ACTION.equalsIgnoreCase(what)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey("device_id")) {
            finish();
            return;
        }
        String devId = bundle.getString("device_id");
        ChannelBaseSettingFragment fragment = null;

        // The type is compared with enum ordinals, so the sender must pass DeviceSettingType
        // ordinals. The default -1 matches no branch and falls through to hosting a fragment.
        int settingType = bundle.getInt("DEVICE_SETTING_TYPE_PARAM", -1);
        //共享设备
        if (settingType == Constants.DeviceSettingType.DEV_SHARE.ordinal()) {
            // The share branches give the whole bundle to a provider and close this screen
            // straight away.
            ProviderLocator.getAppProvider().goDeviceShare(this, bundle);
            finish();
        } else if (settingType == Constants.DeviceSettingType.DEV_SHARE_RIGHT.ordinal()) {
            ProviderLocator.getDHDeviceCustomProvider().shareDevice(bundle);
            finish();
        }
        //设备关联门铃
        else if (settingType == Constants.DeviceSettingType.DEV_RELATE_BELL.ordinal()) {
            Intent intent = new Intent(this, RelateChimeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        //云存储
        else if (settingType == Constants.DeviceSettingType.DEV_CLOUD_STORAGE.ordinal()) {
            // Cloud storage needs a channel; without channel_id this branch starts nothing and
            // does not finish.
            if (bundle.containsKey("channel_id")) {
                String channelId = bundle.getString("channel_id");
                ProviderLocator.getAppProvider().goCloudStorage((Activity) this, devId, channelId);
                finish();
            }
        }
        //云升级
        else if (settingType == Constants.DeviceSettingType.DEV_CLOUD_UPGRADE.ordinal()) {
            Intent intent = new Intent(this, CloudUpgradeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        } else if (settingType == Constants.DeviceSettingType.DEV_SDCARD.ordinal()) {
            Intent intent = new Intent(this, LocalStorageActivity.class);
            // channel_id is removed from the shared bundle before forwarding, so the local storage
            // screen gets only device-level extras.
            if (bundle.containsKey("channel_id")) {
                bundle.remove("channel_id");
            }
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (settingType == Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE.ordinal()) {
            Intent intent = new Intent(this, DefenceSettingActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (settingType == Constants.DeviceSettingType.DEV_LINKAGE.ordinal()) {
            Intent intent = new Intent(this, LinkageListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (settingType == Constants.DeviceSettingType.DEV_NOTIFICATION.ordinal()) {
            Intent intent = new Intent(this, NotificationsSettingActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            // Order matters: "ap_id" wins over a channel. A channel_id of "-1" counts as no
            // channel. For example, channel "2" without "ap_id" gives ChannelSettingFragment, and
            // channel "-1" gives DeviceInfoSettingFragment.
            if (bundle.containsKey("ap_id")) {
                fragment = new ApSettingFragment<>();
            } else if (bundle.containsKey("channel_id") && !"-1".equalsIgnoreCase(bundle.getString("channel_id"))) {
                fragment = new ChannelSettingFragment<>();
            }

            if (null == fragment) {
                fragment = new DeviceInfoSettingFragment<>();
            }
            // Arguments are set even on recreation, but that new fragment is then dropped.
            fragment.setArguments(bundle);
            // After recreation, the fragment manager restores the earlier fragment, so adding
            // another would put two pages in the same container.
            if (savedInstanceState == null) {
                // The container id is the one onActivityResult looks up to forward results.
                getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).commit();
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //将结果转发给当前的设置Fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        // After the forwarding branches no fragment was added, so there may be none to notify.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
