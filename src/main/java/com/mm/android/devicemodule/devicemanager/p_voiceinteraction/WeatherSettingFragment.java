/*
 * Lets the user set a device's location as province, city and district, either by picking from a
 * list dialog or by requesting the phone's current position. The fragment keeps no address state
 * of its own. It forwards every read and edit to the presenter and shows whatever text the
 * presenter sends back through showAddress. loadData needs the device from the arguments before it
 * asks whether the device is shared, and it defers the address load by 100 ms. Back and title
 * clicks ask the presenter whether edits are pending, and if so show a confirmation dialog before
 * leaving.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.ApDetailContract;
import com.mm.android.devicemodule.devicemanager.entity.ApRecordItem;
import com.mm.android.devicemodule.devicemanager.presenter.AddressPresenter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class WeatherSettingFragment<T extends ApDetailContract.ApDetailPresenter> extends PopWindowFragment<T> implements
        View.OnClickListener, LocationPickerDialog.OnLocationSelectedListener, ApDetailContract.ApDetailView,
        CommonTitle.OnTitleClickListener {


    /**
     * Set by createAnchorView; loadData and onTitleClick both use it, so it must be assigned
     * before either runs.
     */
    protected CommonTitle title;

    /**
     * Created on the first showPicker call and reused after that, so its listener is registered
     * only once.
     */
    private LocationPickerDialog picker = null;
    private TextView locationText;
    private ImageView intimeIcon;

    /**
     * Kept so an older dialog can be dismissed before a new one is shown, and again in onDestroy.
     */
    private MessageDialog exitDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_device_weather_setting, container, false);
    }

    @Override
    protected void initViews(View view) {
        locationText = (TextView) view.findViewById(DeviceModuleResources.IdRes2.cam_local_search);
        intimeIcon = (ImageView) view.findViewById(DeviceModuleResources.IdRes2.cam_local_intime);
        locationText.setOnClickListener(this);
        intimeIcon.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        ((ApDetailContract.ApDetailPresenter) presenter).loadDevice(getArguments());
        // getDevice reads what loadDevice just parsed from the arguments, so these two calls must
        // stay in this order. For a shared device the save button and both inputs stay disabled
        // for the whole session.
        if (((ApDetailContract.ApDetailPresenter) presenter).getDevice().isShare()) {
            // shared devices cannot edit the location: disable the save button (2) and the inputs
            title.setTitleEnabled(false, 2);
            UiUtils.setViewsEnabledAnimated(false,locationText,intimeIcon);
        }

        // The Handler binds to the current thread's looper, so loadAddress runs at least 100 ms
        // after loadData returns. removeLocationListener below runs first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ApDetailContract.ApDetailPresenter) presenter).loadAddress();
            }
        },100L);
        ((ApDetailContract.ApDetailPresenter) presenter).removeLocationListener();

    }

    @Override
    protected View createAnchorView(View anchorView) {
        title =  (CommonTitle)anchorView.findViewById(DeviceModuleResources.IdRes2.title);
        title.initView(
                DeviceModuleResources.DrawableRes2.mobile_common_title_back,
                DeviceModuleResources.DrawableRes2.selector_common_title_save,
                DeviceModuleResources.ResStrings.device_manager_weather_setting);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void createPresenter() {
        // Unchecked cast: T only bounds the type, and the instance is always an AddressPresenter
        // wired to this view.
        presenter = (T) new AddressPresenter<>(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the fragment stays open until the user
        // confirms in the dialog.
        if (((ApDetailContract.ApDetailPresenter) presenter).isAddressChanged()) {
            showUnsavedDialog();
            return true;
        }
        return super.onBackPressed();
    }

    private void showUnsavedDialog() {
        // Returns without a dialog when the fragment is detached, since the builder and the
        // fragment manager both need the activity.
        if (getActivity() == null) {
            return;
        }
        // Closes any dialog that is still showing, so repeated back presses never stack two
        // dialogs.
        dismissExitDialog();
        exitDialog = new MessageDialog
                .MessageDialogBuilder(getActivity())
                .setTitleRes(DeviceModuleResources.ResStrings.device_manager_not_saved_tip)
                .setRightButtonRes(DeviceModuleResources.ResStrings.device_manager_exit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Exit pops the top back-stack entry when there is one, otherwise it
                        // finishes the whole activity.
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            getActivity().finish();
                        }
                    }
                })
                .setLeftButtonRes(DeviceModuleResources.ResStrings.common_cancel, null)
                .build();
        exitDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    private void dismissExitDialog() {
        // Only a visible dialog is dismissed and cleared. The state-loss variant lets this also
        // run from onDestroy, after the instance state has been saved.
        if (exitDialog != null && exitDialog.isVisible()) {
            exitDialog.dismissAllowingStateLoss();
            exitDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == DeviceModuleResources.IdRes2.cam_local_search) {
            // Both taps pass through the same rapid-click guard, so a quick double tap opens one
            // picker or sends one location request.
            if (UiUtils.isRapidClick()) return;
            showPicker();
        } else if (id == DeviceModuleResources.IdRes2.cam_local_intime) {
            if (UiUtils.isRapidClick()) return;
            requestLocation();
        }
    }

    private void requestLocation() {
        if (getActivity() == null) return;
        PermissionHelper permissionHelper = new PermissionHelper(this);
        // With the permission already granted, the request goes straight to the presenter.
        // Otherwise it is sent only from the grant callback.
        if (permissionHelper.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            ((ApDetailContract.ApDetailPresenter) presenter).requestLocation();
        } else {
            permissionHelper.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    ((ApDetailContract.ApDetailPresenter) presenter).requestLocation();
                }
            });
        }
    }

    private void showPicker() {
        // The picker is built even when no provinces are available; in that case it is simply not
        // shown.
        if (picker == null) {
            picker = new LocationPickerDialog((BaseFragmentActivity) getActivity());
            picker.setListener(this);
        }

        List<ApRecordItem> provinces = ((ApDetailContract.ApDetailPresenter) presenter).loadProvinces();
        if (provinces == null || provinces.isEmpty()) {
            return;
        }

        picker.setProvinces(provinces);

        // With no edited province yet, the dialog opens on a default province from resources with
        // empty city and district. Otherwise it restores the full edited address.
        if(TextUtils.isEmpty(((ApDetailContract.ApDetailPresenter) presenter).getEditedAddress().getProvince())){
            picker.selectLocation(getString(DeviceModuleResources.ResStrings.device_manager_zhejiang), "", "");
        }else{
            picker.selectLocation(((ApDetailContract.ApDetailPresenter) presenter).getEditedAddress().getProvince(),
                    ((ApDetailContract.ApDetailPresenter) presenter).getEditedAddress().getCity(),
                    ((ApDetailContract.ApDetailPresenter) presenter).getEditedAddress().getDistrict());
        }

        // Anchored to the fragment's root view.
        picker.showAt(getView());
    }



    @Override
    public void onLocationSelected(String province, String city, String district) {
        ((ApDetailContract.ApDetailPresenter) presenter).setAddress(province, city, district);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears a dialog that is still visible so it does not outlive the fragment.
        dismissExitDialog();
    }


    @Override
    public void showAddress(String location) {
        // Called by the presenter with the display text for the address.
        locationText.setText(location);
    }

    @Override
    public void onSaveSuccess() {
        if (getActivity() != null) {
            // Sets a fixed result code on the hosting activity; skipped when the fragment is
            // detached.
            getActivity().setResult(30001);
        }
    }

    /**
     * Back goes through the activity so onBackPressed can still ask about unsaved changes.
     */
    @Override
    public void onTitleClick(int id) {
        // 0: left (back) button, 2: right (save) button
        if (id == CommonTitle.ID_LEFT){
            // Skipped when detached.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }else if (id == CommonTitle.ID_RIGHT){
            ((ApDetailContract.ApDetailPresenter) presenter).saveAddress();
        }
    }


}
