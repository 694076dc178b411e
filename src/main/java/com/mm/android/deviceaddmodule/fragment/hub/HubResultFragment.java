/*
 * Final step of hub adding. It shows the result text, prompt image and confirmation text from the
 * shared introduction info and relabels next as complete. Completing posts a device-added event
 * and then an add-finished event on the default EventBus. The setup-for-result action clears the
 * whole fragment back stack instead of navigating.
 */
package com.mm.android.deviceaddmodule.fragment.hub;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class HubResultFragment extends BaseDeviceAddStepFragment {

    public static HubResultFragment newInstance() {
        HubResultFragment fragment = new HubResultFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View mView) {
        super.initViews(mView);

        resetGuideView.setVisibility(View.VISIBLE);
        // Next is relabelled so that goNext acts as the finish action rather than a step forward.
        nextButton.setText(DeviceAddResources.String.common_complete);
    }

    @Override
    protected void loadData() {
        super.loadData();

        DevIntroductionInfo introductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if (introductionInfo != null) {
            String description = introductionInfo.getTextMap().get("HUBModeResultIntroduction");
            String imageUrl = introductionInfo.getImageMap().get("HUBModeResultPromptImage");
            // The confirmation text is shown in the reset guide view, not in a confirm box.
            String resetGuide = introductionInfo.getTextMap().get("HUBModeConfirmIntroduction");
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
        // Events are posted only while the fragment is attached to an activity, so a detached
        // fragment finishes nothing. DEVICE_ADDED is posted before ADD_FINISHED.
        if (getActivity() != null) {
            EventBus.getDefault().post(new DeviceEvent(DeviceEvent.DEVICE_ADDED));
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ADD_FINISHED));
        }
    }

    @Override
    protected void startSetupForResult() {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack,
            // leaving only fragments that were added without it.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void refresh() {
        initViews(rootView);
        loadData();
    }
}
