/*
 * Settings screen for one device channel, built on the row base. It inflates
 * fragment_device_setting, uses the title bar as the anchor view, and in initViews calls
 * setupTitle and then hands the transfer and delete buttons to subclass hooks. It replaces the
 * direct guide step with a WakeupController: guides, and so row data loads, start only once the
 * controller calls onReady. A result with request code 212 and RESULT_OK refreshes the channel
 * through the presenter; every other result goes to the rows. On teardown it posts a
 * DEVICE_SETTING_CLOSED event carrying the device id and releases the controller.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.presenter.PresenterImpl;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public abstract class ChannelBaseSettingFragment<T extends ChannelBaseContract.ChannelBasePresenter> extends BaseDeviceSettingFragment<T> implements ChannelBaseContract.ChannelBaseView, CommonTitle.OnTitleClickListener {

    /**
     * Set in createAnchorView.
     */
    protected CommonTitle titleBar;
    /**
     * Created in showUnsavedDialog and released and cleared in onDestroyView.
     */
    private WakeupController wakeupHelper;

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment framework adds the returned view to container.
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_device_setting, container, false);
    }

    @Override
    protected void initViews(View view) {
        // Hooks run in this order: title first, then the transfer button, then the delete button.
        setupTitle();

        TextView transferButton = (TextView) view.findViewById(DeviceModuleResources.IdRes2.device_setting_transfer_btn);
        TextView deleteButton = (TextView) view.findViewById(DeviceModuleResources.IdRes2.device_setting_delete_btn);
        bindTransferButton(transferButton);
        bindDeleteButton(deleteButton);
    }

    @Override
    protected View createAnchorView(View view) {
        titleBar = (CommonTitle) view.findViewById(DeviceModuleResources.IdRes2.device_setting_title);
        // In advanced mode the middle argument is 0. Otherwise it is non-zero only in debug
        // builds, matching the isDebug check on right-title clicks.
        if (DeviceAbilityChecker.isAdvancedMode()) {
            titleBar.initTitle(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.device_detail);
        } else {
            titleBar.initTitle(DeviceModuleResources.DrawableRes2.mobile_common_title_back, LogUtils.isDebug ? DeviceModuleResources.ResStrings.device_detail : 0, DeviceModuleResources.ResStrings.device_detail);
        }
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This result is handled here and not passed to super, so the rows never see request 212
        // with RESULT_OK. The same code with any other result code still reaches the rows.
        if (requestCode == 212 && resultCode == Activity.RESULT_OK) {
            ((ChannelBaseContract.ChannelBasePresenter) presenter).refreshChannel(((ChannelBaseContract.ChannelBasePresenter) presenter).getDeviceId(), "");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                // Outside debug builds a right-title click does nothing.
                if (LogUtils.isDebug) {
                    DeviceNavigator.openDeviceDetail(getActivity(), ((ChannelBaseContract.ChannelBasePresenter) presenter).getDeviceId());
                }
                break;
        }
    }

    @Override
    protected void showUnsavedDialog() {
        // The device id comes from the presenter, so initPresenter must already have run. If
        // onReady never arrives, no guides show and no row loads its data.
        wakeupHelper = new WakeupController(getActivity(), ((ChannelBaseContract.ChannelBasePresenter) presenter).getDeviceId());
        wakeupHelper.wakeUpIfDormant(new WakeupController.WakeupCallback() {
            @Override
            public void onReady() {
                showGuides();
            }
        });
    }

    @Override
    public void initPresenter() {
        // The cast to T is unchecked, so it is not verified at this line.
        presenter = (T) new PresenterImpl<>(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted after super.onDestroyView has released the rows. Listeners find the device id
        // under the key "device_id".
        DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.DEVICE_SETTING_CLOSED);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelBaseContract.ChannelBasePresenter) presenter).getDeviceId());
        deviceEvent.setBundle(bundle);
        EventBus.getDefault().post(deviceEvent);
        // Released after the rows. A late onReady would reach showGuides, which returns early
        // once itemViews is null.
        if (wakeupHelper != null) {
            wakeupHelper.release();
            wakeupHelper = null;
        }
    }

    @Override
    public void closeView() {
        // Finishes the host activity; does nothing once detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Receives the view with id device_setting_transfer_btn, which may be null if the layout lacks
     * it.
     */
    protected abstract void bindTransferButton(View view);
    protected abstract void bindDeleteButton(View view);
    protected abstract void setupTitle();

}
