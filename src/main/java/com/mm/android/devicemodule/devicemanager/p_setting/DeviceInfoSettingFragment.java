/*
 * Builds the device detail settings screen for one device and turns the user's choices there into
 * transfer, delete or remove requests. initPresenter creates a CloudStoragePresenter from the
 * fragment arguments, and every later step reads the device through that presenter. setupTitle
 * adds one settings row per ViewStub id; a row either wraps a dedicated presenter or a
 * DeviceEmptyPresenter built from a SettingItemBuilder whose enable flag comes from device
 * ability, status and mode checks. The transfer and delete button hooks open bottom menu dialogs,
 * and showButtonDialog appends a cancel entry and shows them. The item picked is matched by string
 * id and routed to the presenter or the transfer provider.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.presenter.CloudStoragePresenter;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateDoorbellActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.CarrierSignalPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceEmptyPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ElectricPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.CloudUpgradePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.InstantDisAlarmPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SettingItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.LocalStorageItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.MoreSettingItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.WifiSettingItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ShareSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.AlarmDurationConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

/**
 * Description : 设备详情
 */

public class DeviceInfoSettingFragment<T extends DeviceInfoContract.DeviceInfoPresenter> extends ChannelBaseSettingFragment<T>
    implements DeviceInfoContract.DeviceInfoView {

    /**
     * Creates the presenter and casts it to T. If readArguments rejects the fragment arguments,
     * the hosting activity is finished so the screen is not left open without a device. The
     * getActivity null check covers a fragment that is no longer attached.
     */
    @Override
    public void initPresenter() {
        presenter = (T) new CloudStoragePresenter<>(this);
        if (!presenter.readArguments(getArguments())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Each of these three sections hands the device to a presenter that owns its own row logic;
     * the method only attaches it to its ViewStub.
     */
    public void addDeviceInfoSection() {
        DeviceInfoPresenter deviceInfoItem = new DeviceInfoPresenter<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_device_info, deviceInfoItem);
    }

    public void addDeviceVersionSection() {
        CloudUpgradePresenter deviceVersionPresenter = new CloudUpgradePresenter<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_device_version, deviceVersionPresenter);
    }

    public void addLocalStorageSection() {
        LocalStorageItem deviceInfoPresenter = new LocalStorageItem<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_local_storage, deviceInfoPresenter);
    }

    /**
     * Returns early when the view is inactive or there is no device, because most add…Section
     * methods below call presenter.getDevice() and dereference it without their own null check.
     * Each call targets a different ViewStub id. The builder-based sections always add a row and
     * only toggle setEnable, while addLinkCameraSection may add nothing.
     */
    @Override
    protected void setupTitle() {

        if (!isViewActive() || presenter.getDevice() == null) {
            return;
        }
        addDeviceInfoSection();
        addDeviceVersionSection();
        addNotificationSection();
        addInstantDisAlarmSection();
        addGatewayModeSection();
        addLocalStorageSection();
        addLocalAlarmSection();
        addPowerSourceSection();
        addElectricSection();
        addVolumeSection();
        addAlarmDurationSection();
        addCarrierSection();
        addNetworkTypeSection();
        addWifiSignalSection();
        addRelateDoorbellSection();
        addVideoEncryptionSection();
        addDeviceShareSection();
        addNetworkConfigSection();
        addDeviceMoreSection();
        addLinkCameraSection();
    }

    /* 联动摄像机 */
    public void addLinkCameraSection() {
        // The row exists only for IoT devices that are not limited. For any other device the
        // method returns without adding a row, so the ViewStub stays uninflated instead of showing
        // a disabled entry.
        boolean isGroup = !DeviceUtils
            .isLimitedDevice(presenter.getDevice()) && DeviceUtils.isIotDevice(
            presenter.getDevice());
        if (!isGroup) {
            return;
        }

        // The shared flag goes to the builder through setShare, and the device id is the only
        // argument passed to LinkageListActivity.
        boolean isShareDeivce = presenter.getDevice().isShare();
        Bundle args = new Bundle();
        args.putString("device_id", presenter.getDevice().getDeviceId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(R.string.device_manager_link_camera))
            .setShare(isShareDeivce)
            .setTargetClass(LinkageListActivity.class)
            .setArgs(args);
        DeviceEmptyPresenter p = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(R.id.viewstub_link_camera, p);
    }

    /**
     * The divider is hidden for sleep devices, offline devices, or whenever isAdvancedMode is
     * true. It shows only when all three checks fail.
     */
    private boolean showDivider() {
        // The null check below guards only the status read. The sleep check receives the device as
        // it is.
        if (DeviceUtils.isSleepDevice(
            presenter.getDevice())) {
            return false;
        }

        if (presenter.getDevice() != null && "offline"
            .equalsIgnoreCase(presenter.getDevice().getStatus())) {
            return false;
        }

        if (DeviceAbilityChecker.isAdvancedMode()) {
            return false;
        }

        return true;
    }

    /**
     * Visibility follows showDivider, so the transfer button is hidden for sleep devices, for
     * offline devices and in advanced mode. The click listener is attached in every case, but a
     * GONE view receives no clicks.
     */
    @Override
    protected void bindTransferButton(View view) {
        if (showDivider()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTransferDialog();
            }
        });
    }

    /**
     * With no device the method returns before attaching a listener, so the button does nothing.
     * For a shared device the button is relabelled as remove and forced visible. For an owned
     * device the text and visibility are left as they already were.
     */
    @Override
    protected void bindDeleteButton(View deleteView) {

        if (presenter.getDevice() == null) {
            return;
        }

        if (presenter.getDevice().isShare()) {
            ((TextView) deleteView).setText(R.string.device_manager_remove);
            deleteView.setVisibility(View.VISIBLE);
        }
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The statistics event is sent for both branches. isShare is read again at click
                // time to choose between the remove dialog and the delete dialog.
                ProviderLocator.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                if (presenter.getDevice().isShare()) {
                    showRemoveDialog();
                } else {
                    showDeleteDialog();
                }

            }
        });
    }

    /**
     * 转让设备弹窗
     */
    private void showTransferDialog() {
        // Title, message and options depend on hasCloudStorage. Without cloud storage there is one
        // transfer option. With cloud storage there are two: transfer and clear data, or transfer
        // only.
        int title;
        int message;
        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();
        if (!presenter.hasCloudStorage()) {
            title = R.string.device_manager_is_transfer_device;
            message = R.string.device_manager_transfer_device_no_use;
            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_transfer_device);
            menu.setTextSize(UiUtils.dpToPx(getActivity(), 16f));
            menu.setColorId(R.color.c32);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            menus.add(menu);
        } else {
            title = R.string.device_manager_is_transfer_storage_device;
            message = R.string.device_manager_transfer_device_and_service_close;
            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_transfer_device_and_clear_data);
            menu.setTextSize(UiUtils.dpToPx(getActivity(), 16f));
            menu.setColorId(R.color.c32);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            menus.add(menu);

            menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_transfer_device_only);
            menu.setTextSize(UiUtils.dpToPx(getActivity(), 16f));
            menu.setColorId(R.color.c32);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            menus.add(menu);
        }
        BottomMenuDialog dialog = new BottomMenuDialog();
        // Items are matched by string resource id. The clear-data option calls
        // transferDevice(true), and either plain transfer option calls transferDevice(false). The
        // cancel item appended by showButtonDialog matches neither branch, so choosing it does
        // nothing here.
        dialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {

            @Override
            public void onItemClick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.device_manager_transfer_device_and_clear_data) {
                    transferDevice(true);
                } else if (item.getStringId() == R.string.device_manager_transfer_device_only
                    || item.getStringId() == R.string.device_manager_transfer_device) {
                    transferDevice(false);
                }
            }
        });
        showButtonDialog(title, message, menus, dialog);

    }

    /**
     * 删除设备弹窗
     */
    private void showDeleteDialog() {
        // This mirrors the transfer dialog. Without cloud storage there is a single delete option;
        // with cloud storage the user chooses between also deleting cloud video or deleting only
        // the device. In both branches a gateway device gets the gateway warning message instead
        // of the usual hint.
        int title;
        int message;
        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();
        if (!presenter.hasCloudStorage()) {
            title = R.string.device_manager_is_delete_device;
            message = DeviceAbilityChecker.isGatewayDevice(presenter.getDevice()) ? R.string.device_manager_delete_gateway_warn : R.string.device_manager_delete_device_no_use;
            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_delete_device);
            menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            menus.add(menu);
        } else {
            title = R.string.device_manager_is_delete_cloud_device;
            message = DeviceAbilityChecker.isGatewayDevice(presenter.getDevice()) ? R.string.device_manager_delete_gateway_warn : R.string.device_manager_is_delete_cloud_device_hint;
            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_delete_device_and_cloud_video);
            menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            menus.add(menu);

            menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_only_delete_device);
            menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            menus.add(menu);
        }

        BottomMenuDialog dialog = new BottomMenuDialog();
        // The cloud-video option calls deleteDevice(true), and the two plain delete options call
        // deleteDevice(false). Cancel matches neither branch.
        dialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.device_manager_delete_device_and_cloud_video || item.getStringId()
                    == R.string.device_manager_delete_device_and_cloud_video) {
                    presenter.deleteDevice(true);
                } else if (item.getStringId() == R.string.device_manager_delete_device
                    || item.getStringId() == R.string.device_manager_only_delete_device) {
                    presenter.deleteDevice(false);
                }
            }
        });
        showButtonDialog(title, message, menus, dialog);
    }

    /**
     * 移除分享设备弹窗
     */
    private void showRemoveDialog() {
        // A shared device has a single remove option, which calls presenter.removeSharedDevice;
        // cancel does nothing.
        int title = R.string.device_manager_is_remove_device;
        int message = R.string.device_manager_remove_device_no_use;
        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();
        CommonMenu4Lc menu = new CommonMenu4Lc();
        menu.setStringId(R.string.device_manager_remove_device);
        menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        menu.setDrawId(R.drawable.device_manager_grey_line_btn);
        menus.add(menu);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.device_manager_remove_device) {
                    presenter.removeSharedDevice();
                }
            }
        });
        showButtonDialog(title, message, menus, dialog);
    }

    public void addVideoEncryptionSection() {
        VideoEncryptionPresenter p = new VideoEncryptionPresenter<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_video_encryption, p);
    }

    public void addNotificationSection() {
        // The row is enabled only when all six checks pass: not limited, seniorConfigure function
        // allowed, advanced mode on, not a non-PaaS device, push supported, and not a lite device.
        // When any check fails the row is still added, only disabled.
        boolean canClick = !DeviceUtils.isLimitedDevice(
            presenter.getDevice()) && DeviceAbilityChecker.isDeviceFunctionAllowed(
            presenter.getDevice(), DHDevice.Function.seniorConfigure.name()) && DeviceAbilityChecker.isAdvancedMode()
            && !presenter.getDevice().isNonPaasDevice() && !DeviceAbilityChecker.isPushUnsupported(
            presenter.getDevice()) && !DeviceUtils.isLiteDevice(presenter.getDevice());

        Bundle args = new Bundle();
        args.putString("device_id", presenter.getDevice().getDeviceId());
        // The channel id is an empty string, so the notifications page receives a device id with
        // no channel.
        args.putString("channel_id", "");
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(R.string.device_manager_notifications))
            .setTargetClass(NotificationsSettingActivity.class)
            .setEnable(canClick)
            .setArgs(args);
        DeviceEmptyPresenter notificationPresenter = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(R.id.viewstub_notification, notificationPresenter);
    }

    public void addNetworkConfigSection() {
        WifiSettingItem p = new WifiSettingItem<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_network_config, p);
    }

    public void addVolumeSection() {
        // The row is enabled when the device has some volume source (chime, volume support, or any
        // of the three alarm-sound abilities) and is also online and not a sleep device. For
        // example, a non-chime device whose only ability is RingAlarmSound and whose status is
        // "online" is enabled, while the same device reporting "OFFLINE" is disabled, since the
        // status compare ignores case.
        boolean enable = (DeviceUtils.isChimeDevice(
            presenter.getDevice()) || DeviceAbilityChecker.supportsVolume(
            presenter.getDevice()) || presenter.getDevice().hasAbility("AccessoryAlarmSound")
            || presenter.getDevice().hasAbility("DeviceAlarmSound")
            || presenter.getDevice().hasAbility("RingAlarmSound")) && !"offline".equalsIgnoreCase(
            presenter.getDevice().getStatus()) && !DeviceUtils.isSleepDevice(presenter.getDevice());

        Bundle args = new Bundle();
        args.putString("device_id", presenter.getDevice().getDeviceId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(R.string.mobile_common_volume))
            .setTargetClass(VolumeConfigActivity.class)
            .setArgs(args)
            .setEnable(enable);
        BasePresenter volumePresenter = new DeviceEmptyPresenter<>(this, builder);
        // The divider is hidden before the presenter is handed to addSettingItem; the alarm
        // duration row does the same.
        volumePresenter.hideDivider();
        addSettingItem(R.id.viewstub_volume_setting, volumePresenter);
    }

    public void addRelateDoorbellSection() {
        // The row is enabled only for a chime device that is online, is not a sleep device, and is
        // in advanced mode.
        boolean enable = presenter.getDevice() != null
            && DeviceUtils.isChimeDevice(presenter.getDevice())
            && !"offline".equalsIgnoreCase(presenter.getDevice().getStatus())
            && DeviceAbilityChecker.isAdvancedMode() && !DeviceUtils.isSleepDevice(presenter.getDevice());

        Bundle args = new Bundle();
        args.putString("device_id", presenter.getDevice().getDeviceId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(R.string.device_manager_relate_doorbell))
            .setTargetClass(RelateDoorbellActivity.class)
            .setArgs(args)
            .setEnable(enable);
        DeviceEmptyPresenter volumePresenter = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(R.id.viewstub_relate_doorbell, volumePresenter);
    }

    public void addDeviceShareSection() {
        ShareSettingPresenter p = new ShareSettingPresenter<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_device_share, p);
    }

    public void addInstantDisAlarmSection() {
        InstantDisAlarmPresenter p = new InstantDisAlarmPresenter<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_instant_dis_alarm_setting, p);
    }

    public void addGatewayModeSection() {
        // The row is enabled when the device is not limited and has the SceneMode ability. The
        // whole device object is passed as a Serializable under DHDEVICE_INFO rather than just its
        // id. CommonSubPageActivity is also the target of addLocalAlarmSection, which differs only
        // in its DEVICE_SETTING_SUB_PAGE_TYPE value.
        boolean canClick = !DeviceUtils.isLimitedDevice(
            presenter.getDevice()) && presenter.getDevice().hasAbility("SceneMode");

        Bundle args = new Bundle();
        args.putSerializable("DHDEVICE_INFO", presenter.getDevice());
        args.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING");
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(R.string.device_manager_scenemode_setting))
            .setTargetClass(CommonSubPageActivity.class)
            .setEnable(canClick)
            .setArgs(args);
        DeviceEmptyPresenter gatewayModePresenter = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(R.id.viewstub_gateway_mode_setting, gatewayModePresenter);
    }

    public void addPowerSourceSection() {
        // The flag drives only setEnable, because the row is built with setClickable(false) and is
        // display-only.
        boolean showArrow = !DeviceUtils.isLimitedDevice(
            presenter.getDevice()) && presenter.getDevice().hasAbility("Electric");

        SettingItemBuilder builder = new SettingItemBuilder();
        // The value text is the adapter label when the electric type is exactly "batteryAdapter"
        // or "adapter", and the battery label otherwise. A null type also falls to battery,
        // because the comparisons call equals on the literal.
        builder.setTitle(getString(R.string.device_manager_power_source))
            .setValue(getString(
                "batteryAdapter".equals(presenter.getDevice().getElectricType()) || "adapter"
                    .equals(presenter.getDevice().getElectricType())
                    ? R.string.device_manager_power_type_adapter : R.string.mobile_common_battery))
            .setEnable(showArrow)
            .setClickable(false);
        DeviceEmptyPresenter powerSourcePresenter = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(R.id.viewstub_power_source, powerSourcePresenter);
    }

    public void addElectricSection() {
        ElectricPresenter p = new ElectricPresenter<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_electric, p);
    }

    public void addAlarmDurationSection() {
        // The row is enabled when the device is not limited and has the ACT ability. Unlike the
        // other rows, the id here comes from presenter.getDeviceId() rather than from the device
        // object.
        boolean enable = !DeviceUtils.isLimitedDevice(
            presenter.getDevice()) && presenter.getDevice().hasAbility("ACT");

        Bundle args = new Bundle();
        args.putString("device_id", presenter.getDeviceId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(R.string.device_manager_alarm_sound_duration))
            .setTargetClass(AlarmDurationConfigActivity.class)
            .setArgs(args)
            .setEnable(enable);
        BasePresenter volumePresenter = new DeviceEmptyPresenter<>(this, builder);
        volumePresenter.hideDivider();
        addSettingItem(R.id.viewstub_alarm_duration, volumePresenter);

    }

    public void addCarrierSection() {
        CarrierSignalPresenter p = new CarrierSignalPresenter<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_carrier, p);
    }

    public void addNetworkTypeSection() {
        // The row is display-only. The SIMCA ability and a non-limited device only decide the
        // enable flag, and the value comes from getNetworkTypeText.
        boolean showArrow = !DeviceUtils.isLimitedDevice(
            presenter.getDevice()) && presenter
            .getDevice()
            .hasAbility("SIMCA");
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(R.string.device_manager_network_type))
            .setValue(getNetworkTypeText())
            .setEnable(showArrow)
            .setClickable(false);
        DeviceEmptyPresenter networkPresenter = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(R.id.viewstub_network_type, networkPresenter);
    }

    public void addWifiSignalSection() {
        // The enable flag needs the WIFI ability, a non-limited device, and a network access type
        // equal to the Wifi enum name, ignoring case.
        boolean showArrow = !DeviceUtils.isLimitedDevice(
            presenter.getDevice()) && presenter
            .getDevice()
            .hasAbility("WIFI")
            && (DHDevice.NetworkAccessType.Wifi.name()
            .equalsIgnoreCase(presenter.getDevice().getNetworkAccessType()));
        SettingItemBuilder builder = new SettingItemBuilder();
        // IoT devices get the signal strength title and the raw strength text. All other devices
        // get the Wi-Fi signal title and a bucketed level from getWifiSignalText.
        boolean isGroup = DeviceUtils.isIotDevice(presenter.getDevice());
        builder.setTitle(getString(isGroup ? R.string.device_manager_signal_strength : R.string.device_manager_wifi_signal))
            .setValue(isGroup ? getSignalStrengthText() : getWifiSignalText())
            .setEnable(showArrow)
            .setClickable(false);
        DeviceEmptyPresenter networkPresenter = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(R.id.viewstub_wifi_signal, networkPresenter);
    }

    private String getSignalStrengthText() {
        String result;
        String sigStrength = presenter.getDevice().getNetworkSignal().getSigStrength();
        // A null or empty strength shows the error string. Any other value is shown exactly as the
        // device reports it, with no bucketing.
        if (sigStrength == null || sigStrength.equals("")) {
            result = getString(R.string.device_manager_wifi_signal_error);
        } else {
            result = sigStrength;
        }

        return result;
    }

    public void addLocalAlarmSection() {
        // The row is enabled only in advanced mode, for a device that is not limited, is not
        // shared, and has at least one alarm input channel. A count of 0 disables the row.
        boolean isGroup = DeviceAbilityChecker.isAdvancedMode()
            && !DeviceUtils.isLimitedDevice(
            presenter.getDevice()) && !presenter.getDevice().isShare() && presenter.getDevice().getAlarmInChannels() > 0;

        Bundle args = new Bundle();
        args.putSerializable("DHDEVICE_INFO", presenter.getDevice());
        args.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LOCAL_ALARM");
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(R.string.device_manager_local_alarm))
            .setTargetClass(CommonSubPageActivity.class)
            .setEnable(isGroup)
            .setArgs(args);
        DeviceEmptyPresenter volumePresenter = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(R.id.viewstub_local_alarm, volumePresenter);
    }

    public void addDeviceMoreSection() {
        MoreSettingItem morePresenter = new MoreSettingItem<>(this, presenter.getDevice());
        addSettingItem(R.id.viewstub_device_more_setting, morePresenter);
    }

    /**
     * The access type is compared to the enum names ignoring case, and anything unmatched,
     * including null, keeps the no-network text. For example, "lan" gives the wired label and
     * "Wifi" gives the Wi-Fi label.
     */
    protected String getNetworkTypeText() {
        String accessTypeName = presenter.getDevice().getNetworkAccessType();
        String typeText = getString(R.string.mobile_common_no_network);
        if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(accessTypeName)) {
            typeText = getString(R.string.mobile_common_cellular);
        } else if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(accessTypeName)) {
            typeText = getString(R.string.mobile_common_wired);
        } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(accessTypeName)) {
            typeText = getString(R.string.mobile_common_wifi);
        }
        return typeText;
    }

    protected String getWifiSignalText() {
        String typeText;
        // Null or empty intensity counts as 0. The buckets are 0–1 weak, 2–3 normal and 4–5
        // strong, and any other number, such as 7 or −1, falls to normal. For example, "4" shows
        // strong and "" shows weak.
        switch (TextUtils.isEmpty(presenter.getDevice().getWifiIntensity()) ? 0
            : Integer.parseInt(presenter.getDevice().getWifiIntensity())) {
            case 0:
            case 1:
                typeText = getString(R.string.mobile_common_weak);
                break;
            case 2:
            case 3:
                typeText = getString(R.string.mobile_common_normal);
                break;
            case 4:
            case 5:
                typeText = getString(R.string.mobile_common_strong);
                break;
            default:
                typeText = getString(R.string.mobile_common_normal);
                break;
        }
        return typeText;
    }

    /**
     * 带按钮dialog
     */
    private void showButtonDialog(int title, int message, ArrayList<CommonMenu4Lc> menus, BottomMenuDialog dialog) {

        // The cancel entry is appended to the caller's list, so it always comes after the action
        // options. It differs from them in colour and has a 10dp top margin.
        CommonMenu4Lc menu = new CommonMenu4Lc();
        menu.setStringId(R.string.common_cancel);
        menu.setTextSize(UiUtils.dpToPx(getActivity(), 16f));
        menu.setColorId(R.color.c40);
        menu.setDrawId(R.drawable.device_manager_grey_line_btn);
        menu.setMargins(0, UiUtils.dpToPx(getActivity(), 10f), 0, 0);
        menus.add(menu);

        Bundle args = new Bundle();
        // A value of −1 leaves the TITLE or MESSAGE key out of the dialog arguments. The callers
        // in this fragment pass resource ids.
        if (title != -1) {
            args.putInt("TITLE", title);
        }
        if (message != -1) {
            args.putInt("MESSAGE", message);
        }
        args.putParcelableArrayList("BUTTON_KEY_LIST", menus);
        dialog.setArguments(args);
        // The dialog can be dismissed by tapping outside it, and it is shown on the child fragment
        // manager under its simple class name as the tag.
        dialog.setOutsideCancelable(true);
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void transferDevice(boolean keepCloudStorageRecord) {
        // The provider call needs the activity as its context, so nothing is started when the
        // fragment is detached.
        if (getActivity() == null) {
            return;
        }
        DeviceUtils.isSleepDevice(presenter.getDevice());
        int bussinessType = 212;
        // The boolean chosen in the transfer dialog is passed through unchanged, together with the
        // device id and catalog.
        ProviderLocator.getDHDeviceCustomProvider().startTransferDevice(getActivity(),
            bussinessType, presenter.getDevice().getDeviceId(), presenter.getDevice().getCatalog(), keepCloudStorageRecord);
    }
}
