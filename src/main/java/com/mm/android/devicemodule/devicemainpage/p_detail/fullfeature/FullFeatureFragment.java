/*
 * Detail fragment with the widest feature set, in which each flag checks the presenter's device
 * for an ability. State support is on when any one of the SIMCA, WIFI or Electric abilities is
 * present. Ignore-alarm support has an extra rule based on the model name.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.fullfeature;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.contract.DeviceMainPageContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.view.DeviceMidBaseFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class FullFeatureFragment<T extends DeviceMainPageContract.DeviceMainPagePresenter> extends DeviceMidBaseFragment<T> {

    /**
     * The device is stored under DEVICE_INFO as a Serializable fragment argument.
     */
    public static FullFeatureFragment newInstance(DHDevice info) {
        FullFeatureFragment fragment = new FullFeatureFragment();
        Bundle args = new Bundle();
        args.putSerializable("DEVICE_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isIgnoreAlarmSupported() {
        // The checks run in order. A null device gives false. Next, a model name containing G1
        // gives true without looking at abilities. Otherwise the SLAlarm ability decides. For
        // example, a G1 model without SLAlarm still returns true.
        if (presenter.getDevice() == null) {
            return false;
        } else if (presenter.getDevice().getDeviceModelName() != null && presenter.getDevice().getDeviceModelName().contains("G1")) {
            return true;
        } else {
            return presenter.getDevice().hasAbility("SLAlarm");
        }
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
        // The check stops at the first ability found. A device with only Electric returns true
        // after two false checks.
        return presenter.getDevice().hasAbility("SIMCA")
                || presenter.getDevice().hasAbility("WIFI")
                || presenter.getDevice().hasAbility("Electric");
    }

}
