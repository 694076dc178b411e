/*
 * Siren-duration page that adds a linkage-siren switch to the shared single-value picker screen.
 * The base class loads and edits the duration. This class loads the switch state and sends switch
 * changes through the same presenter, cast to SirenDurationPresenter. Turning the switch on asks
 * for confirmation first, while turning it off is sent at once.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.SirenDurationContract;
import com.mm.android.devicemodule.devicemanager.presenter.BaseSettingPresenter;
import com.mm.android.devicemodule.devicemanager.presenter.SirenDurationPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonItem;

/**
 * T is bounded by SirenDurationPresenter and is used only for createSirenPresenter's return type.
 * The base class is extended raw.
 */
public class SirenConfigActivity<T extends SirenDurationPresenter> extends BaseSingleConfigActivity implements SirenDurationContract.View, CommonItem.OnSwitchClickListener {

    protected CommonItem switchItem;

    @Override
    BaseSettingPresenter createPresenter() {
        // Routed through createSirenPresenter so a subclass can return its own
        // SirenDurationPresenter subtype.
        return createSirenPresenter();
    }

    @Override
    protected void setContentLayout() {
        // This layout replaces the base layout, so it must still contain the base ids as well as
        // linkage_siren_switch.
        setContentView(DeviceModuleResources.layout.activity_siren_config);
    }

    @Override
    protected void initViews() {
        // super sets up the duration row and starts its load, then the switch row is set up and
        // its own load starts.
        super.initViews();
        switchItem = (CommonItem) findViewById(DeviceModuleResources.id.linkage_siren_switch);
        switchItem.setTitle(DeviceModuleResources.string.device_manager_alarm_linkage_siren);
        switchItem.setSubVisible(false);
        switchItem.setOnSwitchClickListener(this);
        ((SirenDurationPresenter)mPresenter).loadLinkageSiren();
    }

    @Override
    ConfigInfo showUnsavedDialog() {
        // No unit is set, so the text under the row stays empty.
        return new ConfigInfo()
                .setDescription(getString(DeviceModuleResources.string.device_manager_siren_time))
                .setTitle(getString(DeviceModuleResources.string.device_manager_siren_setting))
                .setHint("S");
    }

    T createSirenPresenter() {
        // The cast is unchecked. If T names a subclass, this method must be overridden, or callers
        // that rely on T get a ClassCastException.
        return (T) new SirenDurationPresenter<>(this);
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if (v.getId() == DeviceModuleResources.id.linkage_siren_switch) {
            // The switch's current state is read before any change. When it is off, the tap asks
            // to turn it on through a dialog. When it is on, the presenter is asked to turn it off
            // directly.
            if (!switchItem.isSwitchSelected()) {
                showLinkageTipDialog();
            }else {
                ((SirenDurationPresenter)mPresenter).setLinkageSiren(false);
            }
        }
    }

    @Override
    public void setSirenSwitchChecked(boolean isOn) {
        switchItem.setSwitchSelected(isOn);
    }

    @Override
    public void showSwitchLoading(boolean isLoading) {
        switchItem.setLoadingVisible(isLoading);
    }

    @Override
    public void showErrorTip(int resId) {
        // Errors appear as text on the switch row, not on the duration row.
        switchItem.setNoArrowName(resId);
    }

    private void showLinkageTipDialog() {
        // context comes from a parent class, and the cast below assumes it is a FragmentActivity.
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context);
        builder.setTitleRes(DeviceModuleResources.string.common_hint)
                .setMessageRes(DeviceModuleResources.string.device_manager_open_linkage_siren_tip)
                .setLeftButtonRes(DeviceModuleResources.string.common_cancel, null)
                .setRightButtonRes(DeviceModuleResources.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        ((SirenDurationPresenter)mPresenter).setLinkageSiren(true);
                        dialog.dismiss();
                    }
                });

        MessageDialog dialog = builder.build();
        // Only the two buttons close the dialog, and cancel changes nothing.
        dialog.setCancelOnTouchOutside(false);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
    }
}
