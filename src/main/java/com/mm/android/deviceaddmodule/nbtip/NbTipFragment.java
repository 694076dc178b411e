/*
 * A device-add step page for NB devices that reuses the base step layout: it hides the extra view,
 * fills the description and sub-tip texts with the two NB tip strings, and sets the title bar to
 * MORE mode. When its data is initialised, the views are set up first. The location image is then
 * loaded, and the base image is replaced by the device introduction's "LocationOperationImages"
 * image when that entry is present and non-empty. The help action opens the shared help page.
 */
package com.mm.android.deviceaddmodule.nbtip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Tip page built on BaseDeviceAddStepFragment that hides the extra view and shows two tip texts.
 */
public class NbTipFragment extends BaseDeviceAddStepFragment {
    /**
     * Carries an empty argument bundle, so the page reads nothing from its arguments and takes all
     * device data from DeviceAddManager.
     */
    public static NbTipFragment newInstance() {
        NbTipFragment fragment = new NbTipFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the MORE title mode is the one left in place for this page.
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // prepareViews runs before the fields below are touched, so extraView, descText and
        // subTipText are set up before they are changed here.
        prepareViews();
        extraView.setVisibility(View.GONE);
        descText.setText(DeviceAddResources.String.add_device_nb_tip1);
        subTipText.setVisibility(View.VISIBLE);
        subTipText.setText(DeviceAddResources.String.add_device_nb_tip2);
    }

    @Override
    protected void loadLocationImage() {
        // The base image is loaded first, so a device without a "LocationOperationImages" entry,
        // or without introduction info, keeps that default image.
        super.loadLocationImage();
        DevIntroductionInfo devIntroductionInfoExt = DeviceAddManager.getInstance().getDeviceAddInfo()
                .getDevIntroductionInfo();
        if (devIntroductionInfoExt != null) {
            // An absent key yields null from the map, and TextUtils.isEmpty treats null and ""
            // alike, so either case skips the load.
            String imagePath = devIntroductionInfoExt.getImageMap().get("LocationOperationImages");
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.getInstance().displayImage(imagePath, imageView, DeviceImageOptions.getDisplayOptions());
            }
        }
    }

    @Override
    protected void openHelp() {
        DeviceAddNavigator.gotoHelpPage(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Views are set up against rootView before the image load targets imageView.
        initViews(rootView);
        loadLocationImage();
    }
}
