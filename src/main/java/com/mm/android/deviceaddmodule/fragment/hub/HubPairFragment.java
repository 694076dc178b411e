/*
 * Shows the hub accessory pairing instructions. The text, image and reset guide are looked up by
 * key in the shared DeviceAddManager's introduction info and applied only when present. Navigation
 * goes through DeviceAddNavigator, with request code 7003 used for the setup-for-result path.
 */
package com.mm.android.deviceaddmodule.fragment.hub;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HubPairFragment extends BaseDeviceAddStepFragment {

    public static HubPairFragment newInstance() {
        HubPairFragment fragment = new HubPairFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View mView) {
        super.initViews(mView);
        // The guide area is made visible before any text arrives, so it stays visible even when
        // the HubAccessoryModeResetGuideIntroduction entry is missing.
        resetGuideView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        DevIntroductionInfo introductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        // Without introduction info the step keeps the base layout's defaults. A missing or empty
        // key likewise leaves its view as the base class set it.
        if (introductionInfo != null) {
            String description = introductionInfo.getTextMap().get("HubAccessoryModePairOperationIntroduction");
            String imageUrl = introductionInfo.getImageMap().get("HubAccessoryModePairStatusImage");
            String resetGuide = introductionInfo.getTextMap().get("HubAccessoryModeResetGuideIntroduction");

            if (!TextUtils.isEmpty(description)) {
                descText.setText(description);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, DeviceImageOptions.getOptions());
            }
            if (!TextUtils.isEmpty(resetGuide)) {
                resetGuideView.setVisibility(View.VISIBLE);
                resetGuideView.setText(resetGuide);
            }
        }
    }

    @Override
    protected void goNext() {
        DeviceAddNavigator.goNextFromHubPair(this);
    }

    @Override
    protected void startSetupForResult() {
        DeviceAddNavigator.navigateForResult(this, 7003);
    }

    @Override
    protected void refresh() {
        // Views are reset first so the visible reset guide is restored before the content reloads.
        initViews(rootView);
        loadData();
    }

}
