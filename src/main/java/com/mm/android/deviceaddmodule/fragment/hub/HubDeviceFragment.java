/*
 * Runs the hub pairing step. The base step views start hidden and loadData creates a
 * HubPairPresenter. About 100 ms after the activity is created, the presenter is asked to start
 * pairing with the hub type taken from the arguments. The presenter reports back through
 * LoginContract.View: showDeviceInfo fills the text, image and reset guide, and showContentViews
 * reveals the description, image and next button.
 */
package com.mm.android.deviceaddmodule.fragment.hub;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.contract.LoginContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.presenter.HubPairPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HubDeviceFragment extends BaseDeviceAddStepFragment implements LoginContract.View {

    LoginContract.Presenter presenter;
    Handler handler;

    public static HubDeviceFragment newInstance(String deviceType, String deviceMode) {
        HubDeviceFragment fragment = new HubDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_param", deviceType);
        bundle.putString("hub_type_param", deviceMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void initViews(View mView) {
        super.initViews(mView);
        // Everything stays hidden until showContentViews runs. resetGuideView is only revealed by
        // showDeviceInfo when a guide text arrives.
        resetGuideView.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter = new HubPairPresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The handler is only created when arguments exist. The runnable reads the presenter
            // set in loadData, so loadData must have run by the time it fires.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the fragment was detached during the 100 ms delay, pairing is not
                    // started.
                    if(!isFragmentDetached()){
                        presenter.startHubPairing(getArguments().getString("hub_type_param"));
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void goNext() {
        DeviceAddNavigator.goNextFromHubDevice(this);
    }

    @Override
    protected void startSetupForResult() {
        DeviceAddNavigator.navigateForResult(this, 7004);
    }

    @Override
    protected void refresh() {
        // Reinitialising hides the content again and loadData builds a fresh presenter. The
        // delayed pairing start in onActivityCreated is not repeated here.
        initViews(rootView);
        loadData();
    }

    @Override
    public void showDeviceInfo(String imageUrl, String description, String resetGuide) {
        // Each value is applied only when non-empty, so a null from the presenter keeps the
        // current content.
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

    @Override
    public void showContentViews() {
        descText.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }
}
