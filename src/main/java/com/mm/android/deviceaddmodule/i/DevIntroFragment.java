/*
 * Shows the device introduction step of the add flow, with an image and a text taken from the
 * introduction info that DeviceAddManager holds for the current add. initView and initData fill
 * the page, and onRefresh runs both again. The back key leaves the step in one of two ways, chosen
 * by the add info. In both cases it then posts BACK_TO_DEVICE_ADD on the default EventBus.
 */
package com.mm.android.deviceaddmodule.i;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/* 设备介绍页面
 */
public class DevIntroFragment extends BaseDeviceAddStepFragment {

    /**
     * Gives an empty argument bundle, so the page reads nothing from its arguments and gets all
     * its content from the DeviceAddManager singleton.
     */
    public static DevIntroFragment newInstance() {
        DevIntroFragment fragment = new DevIntroFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // The title mode is set here as well, so a refresh through onRefresh, which calls initView
        // again, puts the MORE title back.
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        skipButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        // The next button is the only action on this page, shown with the confirm text.
        nextButton.setText(DeviceAddResources.String.common_confirm);
    }

    @Override
    protected void initData() {
        super.initData();

        DevIntroductionInfo devIntroductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        // With no introduction info, the image and the text keep what the layout gives them.
        if (devIntroductionInfo != null) {
            String imageUrl = devIntroductionInfo.getImageInfo().get("LocationOperationImages");
            String intro = devIntroductionInfo.getIntroInfo().get("LocationOperationIntroduction");
            // A missing or empty URL or text leaves that view as it is, so the page can show just
            // one of the two.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, DeviceImageOptions.getDisplayOptions());
            }

            if (!TextUtils.isEmpty(intro)) {
                descText.setText(intro);
            }
        }
    }

    @Override
    protected void onBackClick() {
        // A detached fragment returns at once, and no event is posted.
        if (getActivity() == null) {
            return;
        }

        // Offline Wi-Fi mode or a HUB add type opens the add guide. Any other case pops every
        // entry of the back stack, because a null name with POP_BACK_STACK_INCLUSIVE empties the
        // whole stack.
        if (DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode() || DeviceAddInfo.DeviceAddType.HUB.equals(DeviceAddManager.getInstance().getDeviceAddInfo().getCurDeviceAddType())) {
            ProviderLocator.getDeviceAddCustomProvider().openAddGuide(getActivity());
        } else {
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.BACK_TO_DEVICE_ADD));
    }

    @Override
    protected void onRefresh() {
        initView(contentView);
        initData();
    }

    /**
     * Nothing to reload; onRefresh rebuilds the page instead.
     */
    @Override
    protected void onReload() {
    }
}
