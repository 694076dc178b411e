/*
 * Shared base for the setup guide screens. setupViews binds the common views and fills them with a
 * default SoftAP image and texts, then loadData swaps in the image and texts from the device's
 * introduction info when there is any. Subclasses create the presenter in their own loadData after
 * calling this one. The presenter then updates the screen through the View2 callbacks: step image,
 * step text, reset tip and the Wi-Fi settings openers. Wi-Fi settings are opened for a result
 * under one request code, and coming back with that code leads to the device login page.
 */
package com.mm.android.deviceaddmodule.guide.base;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.contract.ConfigContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class GuideBaseFragment extends BaseDeviceAddStepFragment implements View.OnClickListener, ConfigContract.View2 {
    /**
     * Request code shared by both Wi-Fi settings intents; onActivityResult reacts only to this
     * value.
     */
    private static final int WIFI_SETTINGS_REQUEST = 1003;

    /**
     * Set by subclasses in loadData. While it is null, isLastStep reports true and
     * openWifiSettings opens the settings screen itself.
     */
    protected ConfigContract.Presenter presenter;

    @Override
    protected void onLayoutReady() {

    }

    @Override
    protected void onNextClick() {
        // Offline mode leaves this flow: the event is broadcast on the bus and the provider opens
        // its offline config screen instead of the next step.
        if (DeviceAddManager.getInstance().getAddInfo().isWifiOfflineMode()) {
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.OFFLINE_MODE));
            ProviderLocator.getDeviceAddCustomProvider().openOfflineConfig(getActivity());
        } else {
            DeviceAddNavigator.toNextStep(this);
        }
    }

    @Override
    protected void setupViews() {
        // Views must be bound before loadData, which writes into descText, confirmBox and
        // imageView.
        bindViews(rootView);
        loadData();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        initCommonViews();
        // Defaults for a device with no introduction info; loadData replaces them when that info
        // exists.
        imageView.setImageResource(DeviceAddResources.Drawable.adddevice_netsetting_connectrouter);
        descText.setText(DeviceAddResources.String.add_device_softap_dev_connect_tip);
        confirmBox.setText(DeviceAddResources.String.add_device_softap_dev_connect_check_tip);
        confirmBox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        DeviceAddInfo addInfo = DeviceAddManager.getInstance().getAddInfo();
        DevIntroductionInfo introductionInfo = addInfo.getDevIntroductionInfo();
        if (introductionInfo != null) {
            // All three values are read by fixed SoftAP keys, whichever guide subclass is showing.
            // Unlike in showStepText and showStepImage, they are passed on without an empty check.
            String imageUrl = introductionInfo.getPromptImages().get("SoftAPModeResultPromptImage");
            String tip = introductionInfo.getIntroductions().get("SoftAPModeResultIntroduction");
            String checkTip = introductionInfo.getIntroductions().get("SoftAPModeConfirmIntroduction");

            descText.setText(tip);
            confirmBox.setText(checkTip);

            ImageLoader.getInstance().displayImage(imageUrl, imageView, DeviceImageOptions.getOptions());
        }
    }

    public boolean isLastStep() {
        // With no presenter this counts as the last step.
        return presenter == null || presenter.isLastStep();
    }

    /**
     * The user joins the device's hotspot in the phone's Wi-Fi settings.
     */
    public void openWifiSettings() {
        if (presenter != null) {
            presenter.openWifiSettings();
        } else {
            // Fallback for when no subclass has created a presenter.
            openWifiSettingsApi26();
        }
    }

    public void nextStep() {
        navigateNext();
    }

    @Override
    public void showNoGuide() {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void showResetIntroduction(String introduction) {
        // An empty or null introduction leaves the reset view as it was, either hidden or showing
        // an earlier text.
        if (!TextUtils.isEmpty(introduction)) {
            resetGuideView.setVisibility(View.VISIBLE);
            resetGuideView.setText(introduction);
        }
    }

    @Override
    public void showStepImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, DeviceImageOptions.getDisplayOptions());
        }
    }

    @Override
    public void showStepText(String text) {
        if (!TextUtils.isEmpty(text)) {
            descText.setText(text);
        }
    }

    @Override
    public void openWifiSettingsApi26() {
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), WIFI_SETTINGS_REQUEST);
    }

    @Override
    public void openWifiSettingsPreApi26() {
        startActivityForResult(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK), WIFI_SETTINGS_REQUEST);
    }

    /**
     * Back from the Wi-Fi settings, the phone is on the device's hotspot: log in to the device.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result from the settings screen, a cancel
        // included, moves on to the login page.
        if (requestCode == WIFI_SETTINGS_REQUEST) {
            DeviceAddNavigator.gotoDeviceLoginPage(this);
        }
    }
}
