/*
 * Shows a device's local storage state: free and used disk space, a local-recording on/off toggle,
 * an expandable detail area with a format action, and a cloud storage entry. The activity finds
 * the device by the "devSN" intent extra and builds a StorageSettingsPresenter for it. Every click
 * goes to that presenter, and the screen is updated through the TimeRangeCallback methods here,
 * such as setDiskSpace, setLocalStorageChecked and setStorageExpanded. The free plus used total
 * from setDiskSpace is kept so that a successful format result can redraw both sizes without a new
 * query.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.presenter.StorageSettingsPresenter;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.helper.StringUtils;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.TimeRangeCallback;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;

public class StoreStatusActivity extends BaseActivity implements TimeRangeCallback {

    private RelativeLayout storageLayout;                   //存储设备
    private RelativeLayout storageDetailLayout;     /** 格式化区 */
    private TextView diskFreeText;                          //未用容量
    private TextView diskUsedText;                          //已用容量
    private TextView formatDiskText;                        //格式化
    private ImageView storageCheckBox;              /** 设备存储选择 */
    private DeviceCommonTitle titleBar;
    private TextView recordPlanView;
    private LinearLayout cloudStorageLayout;        /** 云存储 */
    private TextView cloudStorageText;              /** 云存储描述 */

    private StorageSettingsPresenter presenter;     /** 设置信息管理类 */
    /**
     * Sum of the last free and used values given to setDiskSpace, read after a format succeeds; it
     * stays 0 until setDiskSpace has run.
     */
    private long totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.layout.activity_device_setting_storage_state);
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because initData attaches listeners to every view
        // that initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (DeviceCommonTitle) findViewById(R2.id.device_settings_storage_state_title);
        storageLayout = (RelativeLayout) findViewById(R2.id.device_settings_device_storage);
        storageDetailLayout = (RelativeLayout) findViewById(R2.id.device_settings_device_storage_detail);
        recordPlanView = (TextView) findViewById(R2.id.device_settings_device_record_plan_state);
        cloudStorageText = (TextView) findViewById(R2.id.device_settings_cloud_storage);
        storageCheckBox = (ImageView) findViewById(R2.id.device_settings_device_storage_cb);
        diskFreeText = (TextView) findViewById(R2.id.device_setting_disk_free);
        diskUsedText = (TextView) findViewById(R2.id.device_setting_disk_used);
        formatDiskText = (TextView) findViewById(R2.id.device_settings_format_disk);
        cloudStorageLayout = (LinearLayout) findViewById(R2.id.device_settings_cloud_storage_ll);
    }

    /**
     * This can only hide the cloud entry, never show it, so it overrides the platform check in
     * initData when the cloud storage feature is switched off.
     */
    private void updateCloudLayout() {
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            cloudStorageLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        String sn = getIntent().getStringExtra("devSN");
        Device mDevice = DeviceManager.getInstance().getDeviceBySN(sn);
        // The presenter handles the title's back button and all four clickable views below, so
        // click behaviour lives there and not in this activity.
        presenter = new StorageSettingsPresenter(this, this, mDevice);
        titleBar.setLeftListener(presenter);
        titleBar.setRightEnable(false);
        storageLayout.setOnClickListener(presenter);
        formatDiskText.setOnClickListener(presenter);
        storageCheckBox.setOnClickListener(presenter);
        cloudStorageText.setOnClickListener(presenter);
        // The platform check sets visibility first and updateCloudLayout runs last, so a disabled
        // cloud feature hides the entry even on a non-legacy device; swapping the order would let
        // this line make it visible again.
        cloudStorageLayout.setVisibility(DeviceUtils.isLegacyPlatform(mDevice) ? View.GONE : View.VISIBLE);
        presenter.loadStorageInfo();
        updateCloudLayout();
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void setStorageExpanded(boolean show) {
        if (show) {
            // ScaleAnimation(1, 1, 0, 1) keeps the width and grows the height from 0 to full from
            // the default top-left pivot, so the detail area unfolds downward over 500 ms. The
            // record-plan summary is hidden while the details are open and comes back on collapse.
            Animation animation = new ScaleAnimation(1, 1, 0, 1);
            animation.setDuration(500);
            storageDetailLayout.setVisibility(View.VISIBLE);
            storageDetailLayout.startAnimation(animation);
            recordPlanView.setVisibility(View.GONE);
        } else {
            // This is the reverse scale, from full height to 0. The view must stay VISIBLE for the
            // animation to be seen, which is why the hiding is delayed below.
            Animation animation = new ScaleAnimation(1, 1, 1, 0);
            animation.setDuration(500);
            storageDetailLayout.startAnimation(animation);
            // The 500 ms delay matches the collapse duration, so the view goes GONE only after the
            // animation ends. Change both numbers together. During that window
            // isStorageExpanded still returns true.
            storageDetailLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    storageDetailLayout.setVisibility(View.GONE);
                }
            }, 500);
            recordPlanView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isStorageExpanded() {
        // The expanded state is read from the view itself and not from a separate flag, so it
        // always matches what setStorageExpanded last did.
        return storageDetailLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showFormatDiskDialog() {
        showDialog(this, getString(R2.string.common_cancel), getString(R2.string.device_manager_format),
                getString(R2.string.device_manager_start_format_tip), presenter);
    }

    @Override
    public void showProgressDialog() {
        // The loading indicator stays up until dismissProgressDialog() hides it.
        showLoading("", false);
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public void setDiskSpace(long free, long used) {
        // Both sizes are passed through StringUtils.formatSize and given a "GB" suffix; for
        // example, free 12 and used 4 are shown formatted, and totalSize becomes 16.
        diskFreeText.setText(StringUtils.formatSize(free) + "GB");
        diskUsedText.setText(StringUtils.formatSize(used) + "GB");
        totalSize = free + used;
    }

    @Override
    public void showDiskError(String message) {
        // The record plan text is forced to the "off" string whatever the checkbox shows.
        recordPlanView.setText(getString(R2.string.device_setting_cloud_off));
        // The storage controls are disabled, but the checkbox selection is left as is, so
        // isLocalStorageChecked still reports the checkbox state.
        setDiskInfoVisible(false);
        showToastText(message);
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void setLocalStorageChecked(boolean isOn) {
        // The ImageView's selected state holds the checkbox value, which isLocalStorageChecked
        // reads back; the summary text switches between the on and off strings to match.
        storageCheckBox.setSelected(isOn);
        if (isOn) {
            recordPlanView.setText(getString(R2.string.device_setting_cloud_on));
        } else {
            recordPlanView.setText(getString(R2.string.device_setting_cloud_off));
        }
    }

    @Override
    public boolean isLocalStorageChecked() {
        return storageCheckBox.isSelected();
    }

    @Override
    public void setDiskInfoVisible(boolean enable) {
        // Nothing is hidden here: the storage row and the format text are enabled or disabled, the
        // latter through UiUtils' animated change.
        storageLayout.setEnabled(enable);
        UiUtils.setViewsEnabledAnimated(enable, formatDiskText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回成功后已用容量清零，全部显示为可用
        if (requestCode == 145) {
            if (resultCode == RESULT_OK) {
                diskUsedText.setText("0.00GB");
                diskFreeText.setText(StringUtils.formatSize(totalSize) + "GB");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any expand or collapse animation still running on the detail area, then releases
        // the presenter.
        storageDetailLayout.clearAnimation();
        presenter.release();
    }
}
