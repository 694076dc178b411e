/*
 * Shows the accessory pairing step of device adding. It adds a confirm checkbox to the base step
 * layout and fills the text and image from the introduction info held by the shared
 * DeviceAddManager. The next button starts in the same state as the box, goNext hands off to
 * DeviceAddNavigator, and refresh rebuilds the views before reloading the content.
 */
package com.mm.android.deviceaddmodule.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AccessoryPairFragment extends BaseDeviceAddStepFragment {

    /**
     * The arguments bundle stays empty because the fragment reads all its content from
     * DeviceAddManager instead.
     */
    public static AccessoryPairFragment newInstance() {
        AccessoryPairFragment fragment = new AccessoryPairFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View mView) {
        super.initViews(mView);

        confirmBox.setVisibility(View.VISIBLE);
        // Next starts enabled only if the box is already ticked, so a refresh with the box ticked
        // keeps next usable.
        nextButton.setEnabled(confirmBox.isChecked());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void loadData() {
        super.loadData();

        DevIntroductionInfo introductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        // With no introduction info the step keeps whatever text and image the base layout set.
        // Each key below is likewise applied only when non-empty, so a missing entry leaves the
        // default in place.
        if (introductionInfo != null) {
            String description = introductionInfo.getTextMap().get("AccessoryModePairOperationIntroduction");
            String imageUrl = introductionInfo.getImageMap().get("AccessoryModePairStatusImage");
            String resetGuide = introductionInfo.getTextMap().get("AccessoryModeResetGuideIntroduction");
            String pairConfirm = introductionInfo.getTextMap().get("AccessoryModePairConfirmIntroduction");
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, DeviceImageOptions.getOptions());
            }
            if (!TextUtils.isEmpty(description)) {
                descText.setText(description);
            }
            if (!TextUtils.isEmpty(resetGuide)) {
                resetGuideView.setVisibility(View.VISIBLE);
                resetGuideView.setText(resetGuide);
            }
            if (!TextUtils.isEmpty(pairConfirm)) {
                // The confirm text replaces the checkbox label only when the entry exists, and it
                // leaves the checked state untouched.
                confirmBox.setText(pairConfirm);
            }
        }
    }

    @Override
    protected void goNext() {
        DeviceAddNavigator.goNextFromAccessoryPair(this);
    }

    @Override
    protected void startSetupForResult() {
        DeviceAddNavigator.navigateForResult(this, 7002);
    }

    @Override
    protected void refresh() {
        initViews(rootView);
        loadData();
    }
}
