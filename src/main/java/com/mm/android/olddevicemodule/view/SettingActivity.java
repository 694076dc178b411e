/*
 * Shows the settings hub for one device, or forwards straight to a single sub-page when the
 * launching extras ask for one. onCreate looks the device up in DeviceManager by the serial in the
 * extras and closes the page when there is no serial or no match. For the full hub it binds views
 * and builds a DeviceSettingsHubPresenter, which becomes the click listener for every interactive
 * row. It then shows either the simplified shared-device layout or the owner layout, whose rows
 * depend on availability and platform. The presenter drives the screen back through the
 * SettingsCallback methods, and message and EventBus events keep the device record, online status
 * and share label current.
 */
package com.mm.android.olddevicemodule.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceStatusEvent;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseReceiverActivity;
import com.mm.android.olddevicemodule.base.MessageEvent;
import com.mm.android.olddevicemodule.presenter.DeviceSettingsHubPresenter;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.SettingsCallback;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this ARouter path, so other modules can open the page by route string rather
 * than by class.
 */
@Route(path = "/OldDeviceModule/activity/SettingActivity")
public class SettingActivity extends BaseReceiverActivity implements SettingsCallback {

    DeviceCommonTitle titleBar;
    RelativeLayout coverNameLayout;
    TextView deviceNameText;
    MLImageView coverImage;
    private MLImageView sharedCoverImage;
    LinearLayout shareLayout;
    TextView sectionConfigText;
    TextView storageStateText;
    TextView storageSafeText;
    RelativeLayout cloudUpgradeLayout;
    Button deleteDeviceButton;
    TextView shareStateText;
    TextView cloudUpgradeStateText;
    ImageView cloudUpgradeIcon;
    TextView wifiInfoText;
    TextView pirTestText;
    private ProgressBar upgradeProgress;
    /**
     * Timezone setup row; like the other configuration rows it is hidden for legacy-platform
     * devices and for unavailable devices.
     */
    private TextView timeZoneText;//	时区设置
    private View videoFlipLayout;
    private ImageView videoFlipIcon;
    private ProgressBar videoFlipProgress;
    private TextView alarmMessageText;
    private ScrollView scrollView;

    /**
     * Views of the simplified page for shared devices. It lives in its own scroll view, which
     * setupSharedLayout swaps in for the owner layout.
     */
    private LinearLayout sharedCoverLayout;
    private LinearLayout sharedNameLayout;
    private TextView sharedNameText;
    private TextView sharedSnText;
    private ImageView sharedSnIcon;
    private Button deleteSharedButton;
    private ScrollView sharedScrollView;

    /**
     * Loaded in onCreate and replaced after a password change is reported; online-status messages
     * update this same object in place.
     */
    private Device device;
    /**
     * Serial from the device_id extra, used to match incoming events and to look the device up
     * again in DeviceManager.
     */
    private String deviceSn;
    /**
     * Channel from the extras, compared against DeviceStatusEvent channels; the presenter itself
     * is always set to channel index 0.
     */
    private String channelId;
    /**
     * Created only in setupContent, so it stays null whenever onCreate forwards to a sub-page or
     * finishes early; event handlers and onDestroy check for that.
     */
    private DeviceSettingsHubPresenter presenter;
    /**
     * True only for owner devices that DeviceUtils reports as available. It gates the full set of
     * rows and the reset done in refreshCloudState.
     */
    private boolean canShare = false;

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if ("modifyDevicePasswordSuccess".equals(event.getMessage())) {
            Device device = DeviceManager.getInstance().getDeviceBySN(deviceSn);
            if (device != null) {
                this.device = device;
                if (presenter != null) {
                    presenter.setDevice(this.device);
                }
            }
        } else if (LCConfiguration.DEVICE_ONLINE_STATUS.equals(event
                .getMessage())) {
            if (event.getBundle() != null
                    && TextUtils.equals(deviceSn, event.getBundle().getString("devSN"))) {
                LogUtils.log("33084", "device status = " + event.getBundle().getString(LCConfiguration.DEVICE_ONLINE_STATUS));
                device.setIsOnline(event.getBundle().getString(LCConfiguration.DEVICE_ONLINE_STATUS));
                if (presenter != null) {
                    presenter.setDevice(device);
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. The share label changes only when both the device
     * id and the channel match; any shareStatus other than "0", null included, counts as shared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceStatusEvent event) {
        if (TextUtils.equals(deviceSn, event.channelInfo.getDeviceId())
                && TextUtils.equals(channelId, event.channelInfo.getChannelId())) {
            if (TextUtils.equals("0", event.shareStatus)) {//未分享
                setShareText(false);
            } else {//已分享
                setShareText(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.LayoutRes.activity_old_device_setting);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("device_id")) {
            deviceSn = getIntent().getStringExtra("device_id");
            channelId = bundle.getString("channel_id");
            device = DeviceManager.getInstance().getDeviceBySN(deviceSn);
            // A serial with no stored device closes the page before any view is bound or any
            // presenter is created.
            if (device == null) {
                finish();
                return;
            }
            // Also stores the serial under devSN, so the extras forwarded to sub-pages carry it
            // under both keys.
            bundle.putString("devSN", deviceSn);
            int type = bundle
                    .getInt("DEVICE_SETTING_TYPE_PARAM", -1);
            if (type == Constants.DeviceSettingType.DEV_SHARE.ordinal()) {

                bundle.putString("device_id", deviceSn);
                ProviderLocator.getAppProvider().goDeviceShareActivity(this, bundle);
                finish();
            } else if (type == Constants.DeviceSettingType.DEV_CLOUD_STORAGE.ordinal()) {
                String channelId = bundle.getString("channel_id");
                ProviderLocator.getAppProvider().goCloudStorage((Activity) this, deviceSn, channelId);
                finish();
            } else if (type == Constants.DeviceSettingType.DEV_CLOUD_UPGRADE.ordinal()) {
                Intent intent = new Intent(this, CloudUpgradeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (type == Constants.DeviceSettingType.DEV_SDCARD.ordinal()) {
                Intent intent = new Intent(this, StoreStatusActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (type == Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE.ordinal()) {
                Intent intent;
                // Devices with more than one channel open a channel list, with the requested
                // channel passed on as channelID. Other devices open the alarm detail page
                // directly, and multiChannel tells the target which case applies.
                if (device.getChannelCount() > 1) {
                    bundle.putString("channelID", bundle.getString("channel_id"));
                    bundle.putBoolean("multiChannel", true);
                    intent = new Intent(this, AlarmMessageChannelsActivity.class);
                } else {
                    bundle.putBoolean("multiChannel", false);
                    intent = new Intent(this, AlarmMessageDetailActivity.class);
                }

                intent.putExtras(bundle);
                startActivity(intent);
                finish();

            } else {
                // Order matters. setupContent needs the bound views and creates the presenter, and
                // the cloud-storage check runs last so a disabled feature hides the storage-safe
                // row even after setupContent made it visible.
                bindViews();
                setupContent();
                updateStorageSafeVisibility();
            }
        } else {
            finish();
        }
    }

    /**
     * It can only hide the row when the function configuration turns cloud storage off; showing
     * the row is left to setupContent.
     */
    private void updateStorageSafeVisibility() {
        boolean enableCloudStorage = FunctionConfigProvider.getInstance().isCloudStorageEnable();
        if (!enableCloudStorage) {
            storageSafeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCloudState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.SETTING_CLOSED);
        Bundle map = new Bundle();
        map.putString("device_id", deviceSn);
        deviceEvent.setBundle(map);
        EventBus.getDefault().post(deviceEvent);

        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Binds both the owner layout and the shared-device layout; setupContent decides which one
     * stays visible.
     */
    private void bindViews() {
        titleBar = (DeviceCommonTitle) findViewById(R2.IdRes2.device_settings_title);
        coverNameLayout = (RelativeLayout) findViewById(R2.IdRes2.device_settings_cover_name);
        deviceNameText = (TextView) findViewById(R2.IdRes2.device_settings_device_name);
        coverImage = (MLImageView) findViewById(R2.IdRes2.device_settings_cover_name_img);
        shareLayout = (LinearLayout) findViewById(R2.IdRes2.device_settings_share);
        sectionConfigText = (TextView) findViewById(R2.IdRes2.device_settings_section_config);
        storageStateText = (TextView) findViewById(R2.IdRes2.device_settings_storage_state);
        storageSafeText = (TextView) findViewById(R2.IdRes2.device_settings_storage_safe);
        cloudUpgradeLayout = (RelativeLayout) findViewById(R2.IdRes2.device_settings_cloud_upgrade);
        deleteDeviceButton = (Button) findViewById(R2.IdRes2.device_settings_delete_dev);
        shareStateText = (TextView) findViewById(R2.IdRes2.device_settings_share_state);
        cloudUpgradeStateText = (TextView) findViewById(R2.IdRes2.device_settings_cloud_upgrade_state);
        cloudUpgradeIcon = (ImageView) findViewById(R2.IdRes2.device_settings_cloud_upgrade_icon);
        upgradeProgress = (ProgressBar) findViewById(R2.IdRes2.device_settings_upgrade_load_pb);
        wifiInfoText = (TextView) findViewById(R2.IdRes2.device_settings_wifi_info);
        pirTestText = (TextView) findViewById(R2.IdRes2.pir_test);
        timeZoneText = (TextView) findViewById(R2.IdRes2.device_settings_time_zone_config);
        videoFlipLayout = findViewById(R2.IdRes2.device_settings_video_flip_layout);
        videoFlipIcon = (ImageView) findViewById(R2.IdRes2.device_settings_video_flip_icon);
        videoFlipProgress = (ProgressBar) findViewById(R2.IdRes2.device_settings_video_flip_pb);
        alarmMessageText = (TextView) findViewById(R2.IdRes2.device_settings_alarm_message);
        scrollView = (ScrollView) findViewById(R2.IdRes2.device_settings_scrollview);

        sharedScrollView = (ScrollView) findViewById(R2.IdRes2.device_settings_shared_scrollview);
        sharedCoverLayout = (LinearLayout) findViewById(R2.IdRes2.device_settings_info_cover_shared);
        sharedCoverImage = (MLImageView) findViewById(R2.IdRes2.device_settings_info_cover_img_shared);
        sharedNameLayout = (LinearLayout) findViewById(R2.IdRes2.device_settings_info_device_name_shared);
        sharedNameText = (TextView) findViewById(R2.IdRes2.device_settings_info_name_tx_shared);
        sharedSnText = (TextView) findViewById(R2.IdRes2.device_settings_info_serial_sn_tx_shared);
        sharedSnIcon = (ImageView) findViewById(R2.IdRes2.device_settings_info_serial_sn_img_shared);
        deleteSharedButton = (Button) findViewById(R2.IdRes2.device_settings_delete_shared_dev);
    }

    /**
     * The presenter gets this activity as both context and callback and is pointed at channel 0.
     * Because it is the click listener for every interactive row, all user actions route through
     * it.
     */
    private void setupContent() {
        deviceNameText.setText(device.getDeviceName());
        presenter = new DeviceSettingsHubPresenter(this, this, device);
        presenter.setChannelIndex(0);
        setupTitleBar();
        coverNameLayout.setOnClickListener(presenter);
        shareLayout.setOnClickListener(presenter);
        deleteDeviceButton.setOnClickListener(presenter);
        updateCoverImages(device);

        // 分享的设备只显示简化的设置页
        if (device.getIsShared() == 1) {
            setupSharedLayout();
        } else {
            // Evaluated only for owned devices; for shared devices canShare stays false, which
            // also keeps refreshCloudState from acting.
            canShare = DeviceUtils.isDeviceAvailable(device);
            wifiInfoText.setOnClickListener(presenter);

            if (canShare) {

                // On multi-channel devices the flip row becomes a link: the whole row is
                // clickable, it shows a next arrow, and the spinner is dropped at once. On
                // single-channel devices the icon itself is the toggle, and registerStatusReceiver
                // loads its state.
                if (device.getChannelCount() > 1) {
                    videoFlipLayout.setOnClickListener(presenter);
                    videoFlipIcon.setImageResource(R2.DrawableRes2.common_body_list_next_selector);
                    hideLoading();
                } else {
                    videoFlipIcon.setOnClickListener(presenter);
                }

                alarmMessageText.setOnClickListener(presenter);
                sectionConfigText.setOnClickListener(presenter);
                storageSafeText.setOnClickListener(presenter);
                cloudUpgradeLayout.setOnClickListener(presenter);
                storageStateText.setOnClickListener(presenter);
                pirTestText.setOnClickListener(presenter);
                timeZoneText.setOnClickListener(presenter);

                // Legacy-platform devices lose the storage-safe and time-zone rows, and other
                // devices get both back.
                if (DeviceUtils.isLegacyPlatform(device)) {
                    storageSafeText.setVisibility(View.GONE);
                    timeZoneText.setVisibility(View.GONE);
                } else {
                    storageSafeText.setVisibility(View.VISIBLE);
                    timeZoneText.setVisibility(View.VISIBLE);
                }

                // Starts the flip-state query; for multi-channel devices this does nothing.
                registerStatusReceiver();
                sectionConfigText.setVisibility(View.VISIBLE);

            } else {
                sectionConfigText.setVisibility(View.GONE);
                storageStateText.setVisibility(View.GONE);
                storageSafeText.setVisibility(View.GONE);
                cloudUpgradeLayout.setVisibility(View.GONE);
                wifiInfoText.setVisibility(View.VISIBLE);
                pirTestText.setVisibility(View.GONE);
                timeZoneText.setVisibility(View.GONE);
                videoFlipLayout.setVisibility(View.GONE);
                alarmMessageText.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        UiUtils.dpToPx(getApplicationContext(), 48.0F));
                layoutParams.setMargins(0, UiUtils.dpToPx(getApplicationContext(), 25.0F), 0, 0);
                shareLayout.setLayoutParams(layoutParams);
            }

            // A getHasAccounts value of exactly 1 shows the shared label; any other value shows
            // the "no" text.
            if (device.getHasAccounts() == 1) {
                setShareText(true);
            } else {
                setShareText(false);
            }
        }
    }

    private void setupTitleBar() {
        titleBar.setTitleText(getResources().getString(R2.StringRes2.device_detail));
        titleBar.setLeftListener(presenter);
    }

    /**
     * The flip state is queried only for single-channel devices, on channel 0. The icon stays
     * disabled with a spinner until hideLoading runs.
     */
    public void registerStatusReceiver() {
        int chanNum = device.getChannelCount();
        if (chanNum <= 1) {
            videoFlipProgress.setVisibility(View.VISIBLE);
            UiUtils.setViewsEnabledAnimated(false, videoFlipIcon);
            presenter.requestVideoFlip(0);
        }
    }

    /**
     * Replaces the owner scroll view with the read-only shared one. The cover and name rows are
     * not clickable, and only the delete button and the serial icon reach the presenter.
     */
    private void setupSharedLayout() {
        scrollView.setVisibility(View.GONE);
        sharedScrollView.setVisibility(View.VISIBLE);
        sharedCoverLayout.setClickable(false);
        sharedNameLayout.setClickable(false);
        sharedNameText.setText(device.getDeviceName());
        sharedSnText.setText(deviceSn);
        deleteSharedButton.setOnClickListener(presenter);
        sharedSnIcon.setOnClickListener(presenter);
    }

    /**
     * For owned, available devices it clears the upgrade icon and text and drops the presenter's
     * subscriptions. Forwarded and shared pages have canShare false, so the presenter, which may
     * not exist, is left alone.
     */
    private void refreshCloudState() {
        if (device == null) {
            return;
        }

        if (canShare && device.getIsShared() != 1) {
            cloudUpgradeIcon.setVisibility(View.GONE);
            cloudUpgradeStateText.setText("");
            presenter.unsubscribeAll();
        }
    }

    /**
     * Both cover views are first reset to the default background. Then the app's cover directory
     * is searched for a JPEG named from the serial: SN.jpg when a cover mode is set, otherwise
     * SN_0.jpg, but only for single-channel devices. For serial ABC with mode 0 and one channel
     * the file is ABC_0.jpg; with two channels the defaults stay.
     */
    public void updateCoverImages(Device device) {
        coverImage.setImageResource(R2.DrawableRes2.default_bg);
        sharedCoverImage.setImageResource(R2.DrawableRes2.default_bg);
        String imgPath = "";
        String path = ProviderLocator.getAppProvider().getCoverImageDir();
        String s;
        if (device.getDevCoverMode() != 0) {
            s = device.getSN() + ".jpg";
        } else {
            if (device.getChannelCount() != 1) {
                return;
            }
            s = device.getSN() + '_' + 0 + ".jpg";
        }
        File file = new File(path, s);
        if (file.exists()) {
            // The wrapped URI serves only as a found-file flag. The bitmap is decoded from the
            // plain path and shared by both views.
            imgPath = ImageDownloader.Scheme.FILE.wrap(file.getPath());
        }
        if (!TextUtils.isEmpty(imgPath)) {
            file = new File(path, s);
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(file.getPath());
            coverImage.setImageBitmap(bitmap);
            sharedCoverImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showProgressDialog(int step, boolean isLoading) {
        showLoading(step, isLoading);
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public void showToast(String text) {
        super.showToast(text);
    }

    @Override
    public void showErrorToast(String text, int tag) {
        showMessage(text, tag);
    }

    /**
     * Tag 203 opens video settings. Tag 205 opens device info with 205 as its request code, which
     * onActivityResult matches to refresh the name and cover. Other tags and the context argument
     * are ignored.
     */
    @Override
    public void openEditPage(Activity context, int tag) {
        if (tag == 203) {
            DeviceUtils.startVideoSetting(this, deviceSn);
        } else if (tag == 205) {
            DeviceUtils.startDeviceInfo(this, deviceSn, 205);
        }
    }

    @Override
    public void showUpgradeAvailable(boolean upgradeable) {
        if (isFinishing()) {
            return;
        }

        showUpgradeChecking(false);
        if (upgradeable) {// 有云升级,显示图标
            cloudUpgradeIcon.setVisibility(View.VISIBLE);
            cloudUpgradeStateText.setText("");
        } else {// 无升级包,显示无升级包
            cloudUpgradeIcon.setVisibility(View.GONE);
            cloudUpgradeStateText.setText(getResources().getString(
                    R2.StringRes2.device_setting_cloud_no_update));
        }
    }

    public void setShareText(boolean isShare) {
        if (isShare) {
            shareStateText.setText(getResources().getString(R2.StringRes2.device_settings_shared));
        } else {
            shareStateText.setText(getResources().getString(R2.StringRes2.common_no));
        }

    }

    @Override
    public void showDeleteDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        if (id == R2.IdRes2.device_settings_delete_dev) {
            final boolean[] checkedDeleteClound = {false};
            builder.setTitle(getResources().getString(
                    R2.StringRes2.device_settings_delete_device_confirm));
            builder.setPositiveButton(getResources().getString(R2.StringRes2.common_delete),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.deleteDevice(checkedDeleteClound[0]);
                        }
                    }).setNegativeButton(getResources().getString(R2.StringRes2.common_cancel), null);

            // 非旧平台设备才显示删除云存储视频的选择框
            if (!DeviceUtils.isLegacyPlatform(device)) {
                builder.setMultiChoiceItems(
                        new String[]{getResources().getString(
                                R2.StringRes2.device_settings_delete_cloud_video)},
                        new boolean[]{false}, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checkedDeleteClound[0] = isChecked;
                            }
                        });
            }
            builder.create().show();
        }
    }

    @Override
    public void showConfirmDialog(int message, int type) {
        showDialog(this, getResources().getString(R2.StringRes2.common_cancel), getResources()
                .getString(R2.StringRes2.common_confirm), getString(message), type, presenter);
    }

    @Override
    public boolean isFlipSelected() {
        return videoFlipIcon.isSelected();
    }

    @Override
    public void hideLoading() {
        videoFlipProgress.setVisibility(View.GONE);
        UiUtils.setViewsEnabledAnimated(true, videoFlipIcon);
    }

    @Override
    public void showUpgradeChecking(boolean isLoading) {
        upgradeProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFlipState(final boolean selected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoFlipIcon.setSelected(selected);
            }
        });
    }

    @Override
    public void finishPage() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else if (fm.getBackStackEntryCount() == 1) {
            fm.popBackStack();
            finish();
        } else if (fm.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 205) {
            Device device = DeviceManager.getInstance().getDeviceBySN(deviceSn);
            if (device == null) {
                return;
            }

            deviceNameText.setText(device.getDeviceName() == null ? "" : device.getDeviceName());
            updateCoverImages(device);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
