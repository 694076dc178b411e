/*
 * Volume page on the shared single-value picker screen. The text under the row appears only when
 * the cached device is a gateway.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.presenter.VolumeConfigPresenter;
import com.mm.android.devicemodule.devicemanager.presenter.BaseSettingPresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class VolumeConfigActivity<T extends BaseSettingPresenter> extends BaseSingleConfigActivity {

    @Override
    ConfigInfo showUnsavedDialog() {
        ConfigInfo info = new ConfigInfo()
                .setDescription(getString(DeviceModuleResources.string.mobile_common_volume))
                .setTitle(getString(DeviceModuleResources.string.mobile_common_volume));
        // This reads the presenter's device id, which works only because initData dispatches the
        // intent before calling showUnsavedDialog. The cast is needed because the base class is
        // used raw.
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(((BaseSettingPresenter) mPresenter).getDeviceId());
        // A device missing from the cache, or one that is not a gateway, leaves unit unset, so the
        // text under the row is empty.
        if(dhDevice != null && DeviceAbilityChecker.isGatewayDevice(dhDevice)){
            info.setUnit(getString(DeviceModuleResources.string.device_manager_volume_setting_description));
        }
        return info;
    }

    @Override
    BaseSettingPresenter createPresenter() {
        // The base class calls this from initPresenter, before showUnsavedDialog uses mPresenter.
        return new VolumeConfigPresenter<>(this);
    }


}
