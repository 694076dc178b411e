/*
 * Shows the step asking the user to confirm that phone and device share a network, with a confirm
 * box and a next button that starts disabled. On next it checks that the phone has a Wi-Fi
 * connection: if not, it shows a tip and stays; otherwise it moves to the device-found page. When
 * ready it records the start time and sets the title bar mode from the shared device info's config
 * mode and model. Skip does nothing.
 */
package com.mm.android.deviceaddmodule.netconfig;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddDialogHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public class SameNetworkFragment extends BaseDeviceAddStepFragment {
    public static SameNetworkFragment newInstance() {
        SameNetworkFragment fragment = new SameNetworkFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onNextClick() {
        // Only whether the phone has Wi-Fi connectivity is checked, using the application context;
        // the device's network is not compared.
        boolean wifiConnected = DeviceAddDialogHelper.isWifiConnected(getActivity().getApplicationContext());
        if (!wifiConnected) {
            showTip(DeviceAddResources.String.add_device_con_wifi);
        } else {
            DeviceAddNavigator.navigateToDeviceFound(this);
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
        confirmBox.setVisibility(View.VISIBLE);

        descText.setText(DeviceAddResources.String.add_device_same_network_tip);
        imageView.setImageResource(DeviceAddResources.Drawable.adddevice_samenet);
        confirmBox.setText(DeviceAddResources.String.add_device_confirm_same_network);
        nextButton.setEnabled(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    protected void initData() {
        super.initData();
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceInfo();
        // The first match wins. SoftAP gets MORE4; otherwise SmartConfig or either sound wave mode
        // gets MORE3; otherwise MORE. For example, "SoftAP,SoundWave" gets MORE4.
        if (info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoftAP.name())) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE4);
        } else if (info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SmartConfig.name())
                || info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoundWave.name())
                || info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoundWaveV2.name())) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE3);
        } else {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        }
        // A model named "IPC Other" overrides the mode chosen above with MORE6, so this check must
        // stay after that choice.
        if (info.getModelName().equalsIgnoreCase("IPC Other")) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE6);
        }
    }
}
