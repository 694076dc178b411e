/*
 * Opens device-management screens in one of three ways: by starting an activity with a Bundle of
 * extras, by routing through ARouter to a path in another module, or by adding a fragment over the
 * current one. Activity helpers put ids and serializable entities into a Bundle under fixed string
 * keys. startActivity and startActivityForResult then build the explicit Intent. Fragment helpers
 * add the new fragment into the DeviceModuleResources.IdRes2.comment container of the source
 * fragment's manager and push it onto the back stack. All methods are static and keep no state.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DetectionSensitivityActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.PIRAreaActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ChannelInfoFragment;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceLabelActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyCoverFragment;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDeviceNameActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDevicePasswordActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateNewChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RingConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.SdcardFormatFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceInfoDetailActivity;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.PasswordFragment;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Device Navigator
 */
public class DeviceNavigator {
    
    public static void startActivity(Activity activity, Class cls, Bundle bundle) {
        // The bundle's entries are copied into the explicit Intent's extras before launch.
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        // The result comes back to the calling activity's onActivityResult under this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 编辑设备名称
     */
    public static void openNameEdit(Activity activity, Bundle bundle, int requestCode) {
        // The caller supplies both the bundle contents and the request code.
        startActivityForResult(activity, ModifyDeviceNameActivity.class,bundle,requestCode);
    }

    /**
     * 编辑设备密码
     */
    public static void openModifyDevicePassword(Activity activity, String deviceId) {
        Bundle b = new Bundle();
        // Uses the same "device_id" key as the other helpers here.
        b.putString("device_id", deviceId);
        startActivity(activity, ModifyDevicePasswordActivity.class, b);
    }

    /**
     * 编辑设备Label
     */
    public static void openDeviceLabel(Activity activity, DHDevice device, DeviceLabelInfo deviceLabelInfo) {
        Bundle b = new Bundle();
        // Both objects must be Serializable to be stored this way; they go under the PARAM and
        // DEVICE_INFO keys.
        b.putSerializable("PARAM", deviceLabelInfo);
        b.putSerializable("DEVICE_INFO", device);
        startActivity(activity, DeviceLabelActivity.class, b);
    }

    /**
     * 添加视频加密界面切换
     */
    public static void addVideoEncryptionFragment(Fragment sourceFragment, String deviceID, String storeName, String storageLocation) {
        PasswordFragment actionFragment = PasswordFragment.newInstance(deviceID, storeName, storageLocation);
        // add keeps the source fragment beneath the new one rather than replacing it.
        // addToBackStack(null) lets Back pop the new screen. commitAllowingStateLoss commits even
        // after the activity has saved its state, so that state may not include this transaction.
        FragmentTransaction transaction = sourceFragment.getFragmentManager().beginTransaction();
        transaction.add(DeviceModuleResources.IdRes2.comment, actionFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 检测灵敏度
     */
    public static void openDetectionSensitivity(Activity activity, String deviceId, String channelId, int sensitivityLevel, boolean isSupportMobileDetect, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        // The current level and the mobile-detect flag are handed over, and the result returns
        // under the caller's requestCode.
        bundle.putInt("DETECTION_SENSITIVITY_LEVEL", sensitivityLevel);
        bundle.putBoolean("HAS_MOBILE_DETECT_ABILITY", isSupportMobileDetect);
        startActivityForResult(activity, DetectionSensitivityActivity.class, bundle, requestCode);
    }

    /**
     * SD卡格式化界面切换
     */
    public static void addLocalStorageFragment(Fragment sourceFragment, String mSn, long[] sdcardlist, boolean isShare) {
        // The SD card id array and the share flag go straight into the fragment's factory; the
        // transaction follows the same add-and-back-stack pattern.
        SdcardFormatFragment actionFragment = SdcardFormatFragment.newInstance(mSn, sdcardlist, isShare);
        FragmentTransaction transaction = sourceFragment.getFragmentManager().beginTransaction();
        transaction.add(DeviceModuleResources.IdRes2.comment, actionFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 门铃配置
     */
    public static void openRingConfig(Activity activity, String deviceId, List<String> relatedChimeList) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here.
        bundle.putStringArrayList("CHIME_LIST", (ArrayList<String>) relatedChimeList);
        startActivity(activity, RingConfigActivity.class, bundle);
    }

    public static void openRelateNewChime(Activity activity, String deviceId, List<String> ids) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putStringArrayList("CHIME_LIST", (ArrayList<String>) ids);
        // Uses the fixed request code 205, which the caller must match in onActivityResult. The
        // same ArrayList cast applies.
        startActivityForResult(activity, RelateNewChimeActivity.class, bundle, 205);
    }

    /**
     * 警戒区域设置
     */
    public static void openPIRArea(Activity activity, String deviceId, String channelId) {
        Bundle b = new Bundle();
        b.putString("device_id", deviceId);
        b.putString("channel_id", channelId);
        startActivity(activity, PIRAreaActivity.class, b);
    }

    public static void openPreviewSetting(Activity activity, String deviceId, String channelId) {
        // Navigates by route path through ARouter, so this module needs no compile-time reference
        // to that activity. The remind-region flag is always true from here.
        ARouter.getInstance().build("/playModule/activity/PreviewSettingActivity")
                .withString("device_id", deviceId)
                .withString("channel_id", channelId)
                .withBoolean("IS_REMIND_REGION", true)
                .navigation();
    }

    /**
     * 通道封面设置
     */
    public static void openCoverSetting(Fragment sourceFragment, DHChannel channel) {
        // The channel is handed to the fragment's factory, then added and pushed onto the back
        // stack like the other fragment screens.
        ModifyCoverFragment fragment = ModifyCoverFragment.newInstance(channel);
        FragmentTransaction transaction = sourceFragment.getFragmentManager().beginTransaction();
        transaction.add(DeviceModuleResources.IdRes2.comment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void addChannelInfoFragment(Fragment sourceFragment, DHChannel channel) {
        // Same add-and-back-stack pattern, with the channel passed to the info fragment.
        ChannelInfoFragment fragment = ChannelInfoFragment.newInstance(channel);
        FragmentTransaction transaction = sourceFragment.getFragmentManager().beginTransaction();
        transaction.add(DeviceModuleResources.IdRes2.comment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void openDeviceDetail(Activity activity, String deviceId) {
        // Builds the Intent inline rather than through startActivity, with device_id as the only
        // extra.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        Intent intent = new Intent(activity, DeviceInfoDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
