/*
 * Shows a fixed battery-install instruction step with a local drawable and string resource, then
 * hands navigation to DeviceAddNavigator.
 */
package com.mm.android.deviceaddmodule.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;

public class ApBatteryFragment extends BaseDeviceAddStepFragment {

    public static ApBatteryFragment newInstance() {
        ApBatteryFragment fragment = new ApBatteryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View mView) {
        super.initViews(mView);
        // Of the step fragments shown, only this one calls initTitleBar itself.
        initTitleBar();
        imageView.setImageResource(DeviceAddResources.Drawable.adddevice_netsetting_battery);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        descText.setText(DeviceAddResources.String.add_device_ap_install_battery);
    }

    @Override
    protected void goNext() {
        DeviceAddNavigator.goNextFromApBattery(this);
    }

    /**
     * This method is left empty, so this step starts no result-returning setup screen.
     */
    @Override
    protected void startSetupForResult() {

    }

    @Override
    protected void refresh() {
        // Views are rebuilt first so the fixed image and text are reapplied before loadData runs.
        initViews(rootView);
        loadData();
    }
}
