/*
 * Shows the introduction step of device network setup: a guide image and texts taken from the
 * device's introduction data when present, a confirm box that is made visible, and a next button
 * that starts disabled. When the page is ready it records the start time and picks the title bar
 * mode from the config mode and model in the shared DeviceAddManager device info. Next moves on
 * through the navigator and then reports an event. Skip instead opens a page that returns a
 * result.
 */
package com.mm.android.deviceaddmodule.netconfig;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConfigIntroFragment extends BaseDeviceAddStepFragment implements View.OnClickListener {

    public static ConfigIntroFragment newInstance() {
        ConfigIntroFragment fragment = new ConfigIntroFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onNextClick() {
        DeviceAddNavigator.navigateNext(this);
        EventReporter.report(EventBean.EventType.ad_raise_volume.type,
                EventBean.EventType.ad_raise_volume.object,
                EventBean.EventType.ad_raise_volume.name);
    }

    @Override
    protected void onSkipClick() {
        // Skip leaves this page expecting a result under request code 7002 rather than moving to
        // the next step.
        DeviceAddNavigator.navigateForResult(this, 7002);
    }

    @Override
    protected void onPageReady() {
        recordStartTime(startTime);
        initData();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        confirmBox.setVisibility(View.VISIBLE);
        // Next starts disabled while the confirm box is shown.
        nextButton.setEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // MORE2 applies only when the mode mentions LAN alongside something else. For example,
        // "SmartConfig,LAN" is not equal to "LAN" but contains it, so it gets MORE2. A mode of
        // exactly "LAN" in any letter case, or one without "LAN", gets MORE. The contains test is
        // case-sensitive, so "lan,SoftAP" also gets MORE.
        if (!DeviceAddInfo.ConfigMode.LAN.name().equalsIgnoreCase(deviceInfo.getConfigMode()) &&
                deviceInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.LAN.name())) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE2);
        } else {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        }
        // A model named "IPC Other", in any case, replaces the mode chosen above with MORE7, so
        // this check must come after that choice.
        if (deviceInfo.getModelName().equalsIgnoreCase("IPC Other")) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE7);
        }

        DevIntroductionInfo devIntroductionInfo = deviceInfo.getDevIntroductionInfo();
        // Without introduction data, the image and text views keep whatever they already show.
        if (devIntroductionInfo != null) {
            String guideImageUrl = devIntroductionInfo.getImageMap().get("WifiModeGuidingLightImage");
            String guideText = devIntroductionInfo.getTextMap().get("WifiModeConfigIntroduction");
            String confirmIntroductionText = devIntroductionInfo.getTextMap().get("WifiModeConfigConfirmIntroduction");
            String resetIntroductionText = devIntroductionInfo.getTextMap().get("WifiModeResetGuideIntroduction");

            // Each item replaces what its view shows only when the map holds a non-empty value for
            // its key. A missing or blank value leaves that view as it was.
            if (!TextUtils.isEmpty(guideImageUrl)) {
                ImageLoader.getInstance().displayImage(guideImageUrl, imageView, DeviceImageOptions.getOptions());
            }

            if (!TextUtils.isEmpty(guideText)) {
                descText.setText(guideText);
            }

            if (!TextUtils.isEmpty(confirmIntroductionText)) {
                confirmBox.setText(confirmIntroductionText);
            }

            // The reset guide view is made visible only when there is reset text to put in it.
            if (!TextUtils.isEmpty(resetIntroductionText)) {
                resetGuideView.setVisibility(View.VISIBLE);
                resetGuideView.setText(resetIntroductionText);
            }
        }
    }
}
