/*
 * Shows the step asking the user to power the device, then decides on next where to go by looking
 * up the device's serial in the shared SearchDeviceManager results. A boolean given to newInstance
 * and kept in the arguments chooses whether location services must be on first. initData copies
 * that flag into useLocalCheck when the page is ready, and onNextClick branches on it. A found
 * device goes to connect-wait when DeviceAddHelper calls it a local config, and to the
 * device-found page otherwise.
 */
package com.mm.android.deviceaddmodule.netconfig;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.SearchDeviceManager;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddDialogHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public class PowerPlugFragment extends BaseDeviceAddStepFragment {
    /**
     * Argument key under which newInstance stores the local-check flag for initData to read.
     */
    private static String configParamKey = "config_param";

    /**
     * Stays true until initData reads the argument, so a tap before the page is ready takes the
     * location-checking path.
     */
    boolean useLocalCheck = true;
    Handler handler = new Handler();

    public static PowerPlugFragment newInstance(boolean useLocalCheck) {
        PowerPlugFragment fragment = new PowerPlugFragment();
        Bundle args = new Bundle();
        args.putBoolean(configParamKey, useLocalCheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sets the MORE title mode as soon as the view exists; initData in this class sets none.
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void onNextClick() {
        if (useLocalCheck) {
            checkWifiAndDevice();
        } else {
            checkDeviceOnly();
        }
    }

    @Override
    protected void onPageReady() {
        recordStartTime(startTime);
        initData();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initCommonViews();
        imageView.setImageResource(DeviceAddResources.Drawable.common_netsetting_power);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        descText.setText(DeviceAddResources.String.add_device_plug_power);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            // getBoolean returns false when the key is absent, but newInstance always puts it.
            useLocalCheck = getArguments().getBoolean(configParamKey);
        }
    }

    private void checkWifiAndDevice() {
        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // Location must be on for this path. When it is off, the user goes to the power help page
        // and no device search is made.
        boolean isLocationEnable = DeviceAddDialogHelper.isLocationEnabled(getActivity());
        if (isLocationEnable) {
            if (SearchDeviceManager.getInstance().findDevice(deviceInfo.getDeviceSn()) != null) {
                if (DeviceAddHelper.isLocalConfig(deviceInfo)) {
                    DeviceAddNavigator.navigateToConnectWait(this);
                } else {
                    DeviceAddNavigator.navigateToDeviceFound(this);
                }
            } else {
                // A serial not in the search results goes to the navigator's default next page,
                // with null as the extra.
                DeviceAddNavigator.navigateTo(this, null);
            }
        } else {
            DeviceAddNavigator.navigateToPowerHelp(this);
        }
    }

    private void checkDeviceOnly() {
        SearchDeviceManager instance = SearchDeviceManager.getInstance();
        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        if (instance.findDevice(deviceInfo.getDeviceSn()) != null) {
            if (DeviceAddHelper.isLocalConfig(deviceInfo)) {
                DeviceAddNavigator.navigateToConnectWait(this);
            } else {
                DeviceAddNavigator.navigateToDeviceFound(this);
            }
        } else {
            // Without the location check, a device that is not found goes to the power-on page
            // rather than the navigator's default.
            DeviceAddNavigator.navigateToPowerOn(this);
        }
    }

    @Override
    protected void onSkipClick() {

    }
}
