/*
 * Shows one page of the soft-AP setup guide. The constructor reads the add info's introduction
 * texts and images, counts the guide steps and fills the view for the step index it was given.
 * isLastStep compares that index with the count. openWifiSettings turns Wi-Fi on when needed and
 * then sends the user to the system Wi-Fi page.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Build;
import android.text.TextUtils;

import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.contract.ConfigContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;

import java.lang.ref.WeakReference;

public class SoftApGuidePresenter implements ConfigContract.Presenter {
    WeakReference<ConfigContract.View2> viewRef;
    DHWifiUtil wifiUtil;
    DevIntroductionInfo introInfo;
    String resetIntroduction;
    /**
     * Zero-based index of the page this presenter shows, fixed at construction.
     */
    int currentStep = 0;
    /**
     * Number of guide pages, worked out in showGuideSteps; it stays 1 when no introduction info or
     * no step text exists.
     */
    int totalSteps = 1;
    String deviceSn;
    private int timeoutMs = 10000;

    public SoftApGuidePresenter(ConfigContract.View2 viewRef, int currentStep) {
        this.viewRef = new WeakReference<ConfigContract.View2>(viewRef);
        // The Wi-Fi helper is built on the application context rather than the screen's context.
        wifiUtil = new DHWifiUtil(this.viewRef.get().getContext().getApplicationContext());
        introInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        this.currentStep = currentStep;
        showGuideSteps();
    }

    private void showGuideSteps() {
        // The "IPC Other" model gets no guide and counts as one step, so only step 0 is the last
        // one; the model must not be null.
        if(DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceModel().equals("IPC Other")) {
            viewRef.get().showNoGuide();
            totalSteps = 1;
            return;
        } else {
            if (introInfo != null) {
                resetIntroduction = introInfo.getTextMap().get("SoftAPModeResetGuideIntroduction");
                String stepOneText = introInfo.getTextMap().get("SoftAPModeGuidingStepOneIntroduction");
                String stepOneImage = introInfo.getImageMap().get("SoftAPModeGuidingStepOneImage");
                String stepTwoText = introInfo.getTextMap().get("SoftAPModeGuidingStepTwoIntroduction");
                String stepTwoImage = introInfo.getImageMap().get("SoftAPModeGuidingStepTwoImage");
                String stepThreeText = introInfo.getTextMap().get("SoftAPModeGuidingStepThreeIntroduction");
                String stepThreeImage = introInfo.getImageMap().get("SoftAPModeGuidingStepThreeImage");
                String stepFourText = introInfo.getTextMap().get("SoftAPModeGuidingStepFourIntroduction");
                String stepFourImage = introInfo.getImageMap().get("SoftAPModeGuidingStepFourImage");

                // The count is the highest step with text, not how many steps have text: text for
                // steps one and three only gives 3.
                if (!TextUtils.isEmpty(stepOneText)) {
                    totalSteps = 1;
                }
                if (!TextUtils.isEmpty(stepTwoText)) {
                    totalSteps = 2;
                }
                if (!TextUtils.isEmpty(stepThreeText)) {
                    totalSteps = 3;
                }
                if (!TextUtils.isEmpty(stepFourText)) {
                    totalSteps = 4;
                }
                // The reset text is added on the last page; with two steps it shows when
                // currentStep is 1.
                if (currentStep == totalSteps - 1) {
                    viewRef.get().showResetIntroduction(resetIntroduction);
                }
                // Indices above 3 show no step image or text.
                if (currentStep == 0) {
                    viewRef.get().showStepImage(stepOneImage);
                    viewRef.get().showStepText(stepOneText);
                } else if (currentStep == 1) {
                    viewRef.get().showStepImage(stepTwoImage);
                    viewRef.get().showStepText(stepTwoText);
                } else if (currentStep == 2) {
                    viewRef.get().showStepImage(stepThreeImage);
                    viewRef.get().showStepText(stepThreeText);
                } else if (currentStep == 3) {
                    viewRef.get().showStepImage(stepFourImage);
                    viewRef.get().showStepText(stepFourText);
                }
            }
        }
    }

    public boolean isWifiConnected() {
        // True only when the active network type is Wi-Fi.
        return DHNetworkUtil.NetworkType.NETWORK_WIFI.equals(DHNetworkUtil.getNetworkType(viewRef.get().getContext()));
    }

    @Override
    public boolean isLastStep() {
        if (currentStep == totalSteps - 1) {
            return true;
        }
        return false;
    }

    @Override
    public void openWifiSettings() {
        // Wi-Fi is switched on only when the phone is not already on a Wi-Fi network. The view
        // then opens settings through the API 26 path on Android 8.0 and later, or the older path
        // otherwise.
        if (!isWifiConnected()) {
            wifiUtil.openWifi();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewRef.get().openWifiSettingsApi26();
        } else {
            viewRef.get().openWifiSettingsPreApi26();
        }
    }
}
