/*
 * Shows a device's firmware version and runs a cloud upgrade through a DeviceUpgradePresenter,
 * with this activity acting as its view. Shortly after the view is built, checkUpgrade is called,
 * and the answer arrives in showUpgradeInfo. When an upgrade exists, startUpgrade is called at
 * once, and progress then arrives in showUpgradeStatus. The upgrade button leads to a battery
 * check, and the confirm dialog's start button calls downloadUpgrade. Results also come as
 * LocalStorageEvent messages, matched against the presenter's device, AP or channel id. Both the
 * status path and the event path end in showUnsavedDialog for success or onUpgradeFailed for
 * failure.
 */
package com.mm.android.devicemodule.devicemanager.p_cloudupgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.UpgradeContract;
import com.mm.android.devicemodule.devicemanager.event.LocalStorageEvent;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceUpgradePresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public class CloudUpgradeActivity<T extends UpgradeContract.UpgradePresenter> extends ConfirmExitActivity<T> implements View.OnClickListener, UpgradeContract.UpgradeView, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private TextView currentVersionText;
    private LinearLayout latestVersionLayout;
    private TextView latestVersionText;
    private TextView latestVersionMsg;
    private TextView latestVersionTip;

    private FrameLayout upgradeLayout;
    private ProgressBar upgradeProgressBar;
    private Button upgradeButton;

    /**
     * Cleared by downloading and upgrading status updates and by onUpgradeFailed, and set through
     * setUpgradeStarted. While it is true, onUpgradeFailed resets the button without showing the
     * failure toast.
     */
    boolean upgradeStarted = false;

    @Override
    public void initPresenter() {
        // Unchecked cast. The presenter is built with this activity as its view and is stored as T
        // in the base class's presenter field.
        presenter = (T) new DeviceUpgradePresenter<>(this);
    }

    @Override
    protected void initData() {
        // Gives the launching intent to the presenter so it can read its arguments, such as the
        // device it compares events against.
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_cloud_upgrade);
    }

    @Override
    protected void initView() {
        super.initView();
        currentVersionText = (TextView) findViewById(DeviceModuleResources.IdRes2.current_version_content);
        latestVersionLayout = (LinearLayout) findViewById(DeviceModuleResources.IdRes2.latest_version_rl);
        latestVersionText = (TextView) findViewById(DeviceModuleResources.IdRes2.latest_version_content);
        latestVersionMsg = (TextView) findViewById(DeviceModuleResources.IdRes2.latest_version_msg);
        latestVersionTip = (TextView) findViewById(DeviceModuleResources.IdRes2.latest_version_tip_tv);

        upgradeLayout = (FrameLayout) findViewById(DeviceModuleResources.IdRes2.upgrade_layout);
        upgradeProgressBar = (ProgressBar) findViewById(DeviceModuleResources.IdRes2.upgrade_progressBar);
        upgradeButton = (Button) findViewById(DeviceModuleResources.IdRes2.upgrade_btn);

        upgradeButton.setOnClickListener(this);

        // Posts checkUpgrade 100 ms later on the current thread's looper, so the request starts
        // after the view setup above has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkUpgrade();
            }
        }, 100);
    }

    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.title);
        // Back icon on the left, 0 for the right icon, and the program version title.
        titleBar.setupTitle(DeviceModuleResources.DrawableRes2.common_image_nav_back, 0,
                DeviceModuleResources.ResStrings.device_manager_program_version);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onTitleClick(int id) {
        // Id 0 is the back icon given to setupTitle. The right icon is 0 (none), so no other
        // id is handled.
        if (id == CommonTitle.ID_LEFT) {
            exit();
        }
    }

    private void exit() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the upgrade button is registered with this listener. Taps while the device is
        // offline are dropped here with no feedback. When online, a statistics event is logged
        // first, then the battery check runs.
        if (v.getId() == DeviceModuleResources.IdRes2.upgrade_btn) {
            //判断当前设备是否在线
            if (presenter.isOnline()) {
                ProviderLocator.getStatisticsProvider().onEvent("E13_device_deviceDetail_version_upgrade",
                        "E13_device_deviceDetail_version_upgrade");
                presenter.checkBatteryState();
            }
        }
    }



    /**
     * 显示确认更新dialog
     */
    @Override
    public void showUpgradeConfirmDialog() {
        // Cancel has a null listener and only closes the dialog. The right button starts the
        // download through the presenter. The dialog's class name is used as the fragment tag.
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(this).setTitleRes(DeviceModuleResources.ResStrings.common_hint).setMessageRes(DeviceModuleResources.ResStrings.device_manager_upgrade_tip)
                .setLeftButtonRes(DeviceModuleResources.ResStrings.common_cancel, null)
                .setRightButtonRes(DeviceModuleResources.ResStrings.device_manager_start_upgrade, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        presenter.downloadUpgrade();
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());

    }

    @Override
    public void showLowBatteryDialog() {
        // Informational only: a single OK button with no listener, so nothing about the upgrade
        // changes.
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(this).setTitleRes(DeviceModuleResources.ResStrings.mobile_common_low_battery).setMessageRes(DeviceModuleResources.ResStrings.mobile_common_low_battery_tip)
                .setRightButtonRes(DeviceModuleResources.ResStrings.mobile_common_bec_common_ok, null)
                .build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());

    }

    /**
     * Passing true shows the upgrade area and latest-version row and hides the tip. Passing false
     * does the reverse, for example when no newer version exists or after success.
     */
    public void setUpgradeVisible(boolean state) {
        upgradeLayout.setVisibility(state ? View.VISIBLE : View.GONE);
        latestVersionLayout.setVisibility(state ? View.VISIBLE : View.GONE);
        latestVersionTip.setVisibility(state ? View.GONE : View.VISIBLE);

    }

    @Override
    public void showUpgradeInfo(UpgradeInfo info) {
        // The current version is always shown, formatted by the presenter. Only the
        // not-upgradeable branch dismisses the progress dialog. In the upgradeable branch it stays
        // open until a later success path dismisses it.
        currentVersionText.setText(presenter.formatVersion(info.getCurrentVersion()));
        if (info.isCanBeUpgrade()) {
            latestVersionText.setText(presenter.formatVersion(info.getUpgradeVersion()));
            latestVersionMsg.setText(info.getUpgradeDescription());
            setUpgradeVisible(true);
            presenter.startUpgrade();
        } else {
            setUpgradeVisible(false);
            dismissProgressDialog();
        }
    }

    @Override
    public void showUpgradeStatus(UpgradeStatusInfo statusInfo) {
        // Updates without a percent are dropped, because each branch below shows or parses it.
        if (statusInfo == null || statusInfo.getPercent() == null) {
            return;
        }
        LogUtils.debug("33084","  info.getStatus()"+statusInfo.getStatus()+" info.getPercent()"+statusInfo.getPercent());
        // Status is matched case-insensitively against enum names, and statuses other than these
        // three are ignored. For example, downloading with percent "42" shows the downloading text
        // followed by "42%", sets the bar to 42 and disables the button. A percent that is not a
        // number makes Integer.valueOf throw NumberFormatException.
        if (UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(statusInfo.getStatus())) {
            upgradeStarted = false;
            upgradeButton.setText(getString(DeviceModuleResources.ResStrings.device_manager_downloading) + statusInfo.getPercent() + "%");
            upgradeProgressBar.setProgress(Integer.valueOf(statusInfo.getPercent()));
            setUpgradeButtonEnabled(false);
        } else if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(statusInfo.getStatus())) {
            upgradeStarted = false;
            upgradeButton.setText(getString(DeviceModuleResources.ResStrings.device_manager_updating) + statusInfo.getPercent() + "%");
            setUpgradeButtonEnabled(false);
            upgradeProgressBar.setProgress(Integer.valueOf(statusInfo.getPercent()));
            // An upgrading report of exactly "100" counts as success.
            if("100".equalsIgnoreCase(statusInfo.getPercent())){
                showUnsavedDialog();
            }
        } else if (UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(statusInfo.getStatus())) {
            // Idle counts as success only when the presenter allows the upgrade and the percent is
            // "100". Any other idle report, for example idle with "0", counts as failure.
            if(presenter.isUpgradeAllowed() && "100".equalsIgnoreCase(statusInfo.getPercent())){
                showUnsavedDialog();
            }else {
                onUpgradeFailed();
            }
        }
    }

    /**
     * Success handling: shows the success toast, dismisses the progress dialog, zeroes the bar and
     * hides the upgrade UI. It then calls showVersion, skipVersion and releaseModel on the
     * presenter, in that order.
     */
    private void showUnsavedDialog(){
        showToast(DeviceModuleResources.ResStrings.device_manager_upgrade_success);
        dismissProgressDialog();
        upgradeProgressBar.setProgress(0);
        upgradeLayout.setVisibility(View.GONE);
        setUpgradeVisible(false);
        presenter.showVersion();
        presenter.skipVersion();
        presenter.releaseModel();
    }

    /**
     * Re-enables the button and shows the failure toast only when upgradeStarted is false. The
     * flag is then cleared, so the next failure report does show the toast. The label and bar
     * return to their start state.
     */
    private void onUpgradeFailed() {
        setUpgradeButtonEnabled(true);
        if (!upgradeStarted) {
            showToast(DeviceModuleResources.ResStrings.device_manager_upgrade_failed);
        }
        upgradeStarted = false;
        upgradeButton.setText(DeviceModuleResources.ResStrings.mobile_common_upgrade);
        upgradeProgressBar.setProgress(0);
    }

    /**
     * Every enable and disable of the upgrade button in this class goes through here, which keeps
     * its colours in step with its enabled state.
     */
    private void setUpgradeButtonEnabled(boolean enable) {
        upgradeButton.setEnabled(enable);
        if (enable) {
            upgradeButton.setBackgroundColor(getResources().getColor(DeviceModuleResources.ColorRes.transparent));
            upgradeButton.setTextColor(getResources().getColor(DeviceModuleResources.ColorRes.c31));
        } else {
            upgradeButton.setBackgroundColor(getResources().getColor(DeviceModuleResources.ColorRes.half_transparent_c31));
            upgradeButton.setTextColor(getResources().getColor(DeviceModuleResources.ColorRes.c43));
        }
    }

    @Override
    public void setUpgradeStarted(boolean started) {
        upgradeStarted = started;
    }

    @Override
    public void showCurrentVersion(String version) {
        // A null version is shown as empty text.
        currentVersionText.setText(version==null?"":version);
    }

    @Override
    public void returnUpgradeInfo(String upgradeInfo) {
        // Stores the info under UPGRADE_INFO as the RESULT_OK result but does not finish. The
        // caller receives it when the activity closes, unless a later setResult replaces it.
        Intent intent = new Intent();
        intent.putExtra("UPGRADE_INFO",upgradeInfo);
        setResult(RESULT_OK,intent);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Base handling runs first, and the rest is skipped once the activity is no longer active.
        super.onMessageEvent(event);
        if(!isActivityActive()) return;

        if(event instanceof LocalStorageEvent){
            Bundle data = ((LocalStorageEvent) event).getData();
            if(data == null) return;
            String deviceId     = data.getString("device_id");
            String apId         = data.getString("ap_id");
            String channelId    = data.getString("channel_id");

            presenter.getApId();

            // Events without a device_id, or for another device, are ignored.
            if (deviceId == null || !deviceId.equals(presenter.getDeviceId())) {
                return;
            }

            String msgEvent = event.getCode();

            // Plain success and fail codes match on the device alone. The ap variants also need
            // ap_id to equal the presenter's AP id, and the access variants need channel_id to
            // equal its channel code; both comparisons ignore case. A code matching neither group
            // is ignored.
            if(UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgEvent) ||
                    (UniAlarmMessageType.apUpgradeSuccess.name().equalsIgnoreCase(msgEvent) &&
                    apId != null && apId.equalsIgnoreCase(presenter.getApId())) ||
                    (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgEvent) && channelId != null  && channelId.equalsIgnoreCase(presenter.getChannelCode()))){
                showUnsavedDialog();
            }else if(UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgEvent) ||
                    (UniAlarmMessageType.apUpgradeFail.name().equalsIgnoreCase(msgEvent) &&
                            apId != null && apId.equalsIgnoreCase(presenter.getApId())) ||
                    (UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgEvent) && channelId != null  && channelId.equalsIgnoreCase(presenter.getChannelCode()))){
                onUpgradeFailed();
            }

        }
    }
}
