/*
 * Detail fragment that maps each feature flag straight to one device ability. SLAlarm decides
 * ignore-alarm, AudioTalk decides talk, Siren decides siren and SceneMode decides mode. State is
 * always false.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.basicfeature;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.contract.DeviceMainPageContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.view.DeviceMidBaseFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class BasicFeatureFragment<T extends DeviceMainPageContract.DeviceMainPagePresenter> extends DeviceMidBaseFragment<T> {

    /**
     * The device is stored as a Serializable argument under DEVICE_INFO, which Android keeps when
     * the fragment is recreated.
     */
    public static BasicFeatureFragment newInstance(DHDevice info) {
        BasicFeatureFragment fragment = new BasicFeatureFragment();
        Bundle args = new Bundle();
        args.putSerializable("DEVICE_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isIgnoreAlarmSupported() {
        return presenter.getDevice().hasAbility("SLAlarm");
    }

    @Override
    public boolean isTalkSupported() {
        return presenter.getDevice().hasAbility("AudioTalk");
    }

    @Override
    public boolean isSirenSupported() {
        return presenter.getDevice().hasAbility("Siren");
    }

    @Override
    public boolean isModeSupported() {
        return presenter.getDevice().hasAbility("SceneMode");
    }

    @Override
    public boolean isStateSupported() {
        // Returns false regardless of the device's abilities.
        return false;
    }

}
