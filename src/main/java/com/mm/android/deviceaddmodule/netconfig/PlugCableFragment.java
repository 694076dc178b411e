/*
 * Shows the step asking the user to plug a network cable into the device, with a fixed image and
 * text. Next sends locally configured devices to the connect-wait page and all others to the retry
 * page, judged from the shared device info when next is tapped. Skip does nothing. When the page
 * is ready it records the start time and picks the title bar mode from the config mode and model.
 */
package com.mm.android.deviceaddmodule.netconfig;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public class PlugCableFragment extends BaseDeviceAddStepFragment {

    public static PlugCableFragment newInstance() {
        PlugCableFragment fragment = new PlugCableFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onNextClick() {
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceInfo();
        // The local-config check reads the device info as it stands when next is pressed, not when
        // the page opened.
        if (DeviceAddHelper.isLocalConfig(info)) {
            DeviceAddNavigator.navigateToConnectWait(this);
        } else {
            DeviceAddNavigator.navigateToRetry(this);
        }
    }

    @Override
    protected void onPageReady() {
        recordStartTime(startTime);
        initData();
    }

    @Override
    protected void onSkipClick() {

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initCommonViews();

        imageView.setImageResource(DeviceAddResources.Drawable.adddevice_netsetting_networkcable);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        descText.setText(DeviceAddResources.String.add_device_plug_cable_to_device);
    }

    @Override
    protected void initData() {
        super.initData();
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceInfo();
        // The checks run in order and the first match wins. For example, a mode containing both
        // SoftAP and SmartConfig gets MORE4, and "SoundWave" alone gets MORE3.
        if (info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoftAP.name())) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE4);
        } else if (info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SmartConfig.name())
                || info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoundWave.name())
                || info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoundWaveV2.name())) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE3);
        } else {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        }

        // A model named "IPC Other" replaces whatever mode was picked above with MORE6, so this
        // check must come last.
        if (info.getModelName().equalsIgnoreCase("IPC Other")) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE6);
        }
    }
}
