/*
 * Detail fragment whose feature flags come from the device the presenter holds. Ignore-alarm maps
 * to the AX ability and talk maps to the AudioTalk ability, while siren, mode and state are always
 * reported unsupported.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.axfeature;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.contract.DeviceMainPageContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.view.DeviceMidBaseFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class AxFeatureFragment<T extends DeviceMainPageContract.DeviceMainPagePresenter> extends DeviceMidBaseFragment<T> {

    /**
     * The device travels as a Serializable argument under the DEVICE_INFO key, and Android keeps
     * fragment arguments when the fragment is recreated.
     */
    public static AxFeatureFragment newInstance(DHDevice info) {
        AxFeatureFragment fragment = new AxFeatureFragment();
        Bundle args = new Bundle();
        args.putSerializable("DEVICE_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isIgnoreAlarmSupported() {
        // True only when the device lists the AX ability; any other device gets false.
        if ( presenter.getDevice().hasAbility("AX")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isTalkSupported() {
        if ( presenter.getDevice().hasAbility("AudioTalk")) {
            return true;
        }
        return false;
    }

    /**
     * Siren, mode and state return false whatever abilities the device has.
     */
    @Override
    public boolean isSirenSupported() {
        return false;
    }

    @Override
    public boolean isModeSupported() {
        return false;
    }

    @Override
    public boolean isStateSupported() {
        return false;
    }

}
