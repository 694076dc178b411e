/*
 * Builds the settings screen for one device channel and runs its transfer, delete and remove
 * actions. initPresenter creates a ChannelStoragePresenter and gives it the fragment arguments.
 * setupTitle then checks the channel and its cached device and calls each add*Item method. Each of
 * those either works out a visibility flag from abilities, sharing and app mode and wraps a
 * SettingItemBuilder in a generic item presenter, or hands the channel to a dedicated presenter.
 * Transfer and delete open bottom menus through showMenuDialog, and a camera cover broadcast is
 * forwarded to that item.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelDetailContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.p_abalarmsound.AbAlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.AlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.CustomRingConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.CallRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.KeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.LockAdvancedSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.SnapKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.UnlockRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_ringtone.RingtoneActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.AudioEncodePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.CameraCoverPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.CloudUpgradePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceCloudStoragePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceEmptyPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ElectricPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.LocalStorageItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.MoreSettingItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.PopupItemPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SettingItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ShareSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.VoiceInteractionPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.WifiSettingItem;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.SirenConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity;
import com.mm.android.devicemodule.devicemanager.presenter.ChannelStoragePresenter;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuideItem;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

/**
 * The presenter type is left open, but initPresenter always installs a ChannelStoragePresenter
 * through an unchecked cast, so any T chosen must accept that class. The fragment also serves as
 * the ChannelDetailView that the presenter talks back to.
 */
public class ChannelSettingFragment<T extends ChannelDetailContract.ChannelDetailPresenter> extends ChannelBaseSettingFragment<T> implements ChannelDetailContract.ChannelDetailView {
    /**
     * Lets onResume tell the first resume, which follows creation, apart from later returns to the
     * screen; only later resumes ask the presenter to refresh the channel.
     */
    private boolean isFirstResume = true;

    @Override
    public void initPresenter() {
        // The concrete presenter is fixed here whatever T is, and it is created with this fragment
        // as its view before the arguments are read.
        presenter = (T) new ChannelStoragePresenter<>(this);
        // When the arguments cannot be dispatched (readArguments returns false), the host
        // activity is closed, but only if the fragment is still attached to one.
        if (!this.presenter.readArguments(getArguments()) && this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    @Override
    protected void setupTitle() {
        // Nothing is built while the view is inactive or before the presenter holds a channel.
        // Many add methods below read the channel without their own null check, so this guard must
        // stay ahead of them.
        if (!this.isViewActive() || this.presenter.getChannel() == null) {
            return;
        }
        // The device comes from the shared device cache, keyed by the channel's device id. When
        // the cache has no entry, the title stays unchanged and no setting item is added at all,
        // so later lookups by stub id find nothing.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        if (device == null) {
            return;
        }

        if (DeviceUtils.isChannelDevice(device)) {
            // Only channel devices get the channel-detail title; for any other device the title
            // bar keeps whatever title it already shows.
            this.titleBar.setTitleCenter(DeviceModuleResources.ResStrings.device_option_channel_detail);
        }

        //信息类
        this.addDeviceInfoItem();

        //版本信息
        this.addDeviceVersionItem();

        //设备属性
        this.addDevicePropertyItem();


        //场景模式
        this.addSceneModeItem();

        //推送通知
        this.addNotificationItem();


        //报警类
        this.addDefenceSettingItem();

        //报警音
        this.addAlarmSoundItem();

        //异常报警音
        this.addAbAlarmSoundItem();

        //本地告警
        this.addLocalAlarmItem();

        //悬停报警
        this.addHoveringAlarmItem();

        //AI报警
        this.addAiHumanCarItem();

        //声音定位
        this.addSoundLocalizationItem();

        //定时巡航
        this.addSmartCruiseItem();


        //存储类
        this.addCloudStorageItem();
        // Local storage gets a dedicated item presenter, while the local video plan below is a
        // generic entry with its own visibility rule.
        this.addLocalStorageItem();
        this.addLocalVideoPlanItem();

        //灯光类
        this.addElectricItem();
        this.addSearchLightItem();
        this.addWhiteLightItem();
        this.addSirenItem();

        //门锁类
        this.addKeysManageItem();
        this.addUnlockRecordItem();
        this.addCallRecordItem();
        this.addSnapKeyItem();
        this.addLockAdvancedItem();

        //门铃类
        this.addVolumeItem();
        this.addRelateChimeItem();
        this.addRingSoundItem();


        //隐私遮挡
        this.addCameraCoverItem();
        this.addAudioEncodeItem();

        // Voice interaction sits between the privacy items and voice reply. Unlike its neighbours,
        // it is built from the device rather than the channel.
        this.addVoiceInteractionItem();


        //语音回复
        this.addVoiceReplyItem();
        //视频加密
        this.addVideoEncryptionItem();

        //设备分享
        this.addDeviceShareItem();
        this.addNetworkConfigItem();

        // The more-settings entry is the last item registered; like the other dedicated
        // presenters, it gets only the channel.
        this.addMoreSettingItem();
    }

    /**
     * Unlike most add methods, this one tolerates a missing channel: the item is still built and
     * registered but stays hidden because visable remains false. Showing it needs three things: a
     * supported channel, a device that reports AiHuman or AiCar, and, when the app type is 1, a
     * device that is not simplified. For example, with app type 1 and a simplified device, the
     * item is hidden even when AiHuman is present.
     */
    private void addAiHumanCarItem() {
        DHChannel channel = presenter.getChannel();
        boolean visable = false;
        if (channel != null) {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
            if (!DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && (this.presenter.getChannel().hasAbilityInDevice("AiHuman") || this.presenter.getChannel().hasAbilityInDevice("AiCar")) && (ProviderLocator.getAppProvider().getAppType() != 1 || !DeviceUtils.isSimplifiedDevice(device))) {
                visable = true;
            }
        }

        SettingItemBuilder builder = new SettingItemBuilder();
        Bundle bundle = new Bundle();
        final String subPageId = "SUB_PAGE_AI_HUMAN_CAR";
        // Every item here that targets CommonSubPageActivity puts its own value under the
        // DEVICE_SETTING_SUB_PAGE_TYPE key. This one also adds the device id and the whole channel
        // as a serializable extra.
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", subPageId);
        bundle.putString("device_id", this.presenter.getDeviceId());
        bundle.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_device_human_car)).setTargetClass(CommonSubPageActivity.class).setBundle(bundle).setVisible(visable);
        // DeviceEmptyPresenter is the generic item used across this class. It is built only from
        // the fragment and the builder, which carries the title, target class, bundle and
        // visibility.
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        // The view-stub id is the key the item is registered under. onReceive later passes such a
        // key to getSettingItem to reach a registered item.
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_human_car, settingItem);
    }

    /**
     * Hides the transfer entry for shared channels, unsupported channels, channel devices and
     * restricted devices, and whenever advanced mode is on; otherwise it is shown. With no channel
     * yet, the divider is left untouched and no listener is attached.
     */
    @Override
    protected void bindTransferButton(View divider) {
        if (presenter.getChannel() == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        if (presenter.getChannel().isShared() || DeviceAbilityChecker.isUnsupportedChannel(presenter.getChannel()) || DeviceUtils.isChannelDevice(device) || DeviceUtils.isRestrictedDevice(device) || DeviceAbilityChecker.isAdvancedMode()) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the divider is GONE. A GONE view receives no taps, so
        // the dialog opens only from a visible entry.
        divider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransferDialog();
            }
        });
    }

    /**
     * Sets the delete button's visibility and label from the sharing and authorization state, then
     * sends a click to either the remove or the delete dialog. INVISIBLE is used rather than GONE,
     * so the button keeps its place in the layout. If the channel is absent, the method returns
     * before any listener is attached.
     */
    @Override
    protected void bindDeleteButton(View button) {
        if (presenter.getChannel() == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // A shared channel without authorization becomes a remove action with its own label. The
        // exception is advanced mode on a channel device, where the button is hidden instead.
        if (presenter.getChannel().isShared() && !this.presenter.getChannel().isAuthed()) {
            if (DeviceAbilityChecker.isAdvancedMode() && DeviceUtils.isChannelDevice(device)) {
                button.setVisibility(View.INVISIBLE);
            } else {
                ((TextView) button).setText(DeviceModuleResources.ResStrings.device_manager_remove);
                button.setVisibility(View.VISIBLE);
            }
        } else {
            // Since && binds tighter than ||, the button is hidden in three cases: the channel is
            // authed, a cloud device forbids deletion, or an unshared channel device is not a
            // cloud device. Example: a shared, authed channel skips the branch above and is hidden
            // here by isAuthed. No case in this branch sets VISIBLE, so otherwise the button keeps
            // the visibility it already had.
            if (presenter.getChannel().isAuthed() || DeviceUtils.isCloudDevice(device) && DeviceUtils.isDeleteForbidden(device) || !presenter.getChannel().isShared() && DeviceUtils.isChannelDevice(device) && !DeviceUtils.isCloudDevice(device)) {
                button.setVisibility(View.INVISIBLE);
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is logged on every click, before either dialog opens and
                // whether or not the user then confirms.
                ProviderLocator.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                // The dialog is chosen from the sharing state read at click time, which can differ
                // from the state seen when the button was bound.
                if (presenter.getChannel().isShared()) {
                    showRemoveDialog();
                } else {
                    showDeleteDialog();
                }
            }
        });
    }

    public void addDeviceInfoItem() {
        BasePresenter settingItem = new DeviceInfoPresenter<>(this, this.presenter.getChannel());
        // No visibility is computed here; DeviceInfoPresenter receives the channel and is
        // registered under the info stub.
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_info, settingItem);
    }

    public void addDeviceVersionItem() {
        BasePresenter settingItem = new CloudUpgradePresenter<>(this, this.presenter.getChannel());
        // Version information is likewise left wholly to CloudUpgradePresenter, which receives
        // only the channel.
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_version, settingItem);
    }

    public void addDevicePropertyItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());

        // Shown only in advanced mode, for a PaaS device (isNonPaasDevice false) that has exactly
        // one channel. For example, a two-channel device hides the property entry even in advanced
        // mode.
        boolean visible = !device.isNonPaasDevice() && device.getChannelNum() == 1 && DeviceAbilityChecker.isAdvancedMode();

        Bundle bundle = new Bundle();
        // The bundle carries four extras: the page address from the web view URL provider, the
        // device serial, the channel index, and isTitleFollowHTML set to true. The anonymous
        // presenter below captures the bundle and sends it through the router on click.
        bundle.putString("url", ProviderLocator.getWebViewUrlProvider().getDevicePropertyUrl());
        bundle.putString("DEVICE_SNCODE", device.getDeviceId());
        bundle.putString("CHANNEL_INDEX", this.presenter.getChannel().getChannelId());
        bundle.putBoolean("isTitleFollowHTML", true);

        SettingItemBuilder builder = new SettingItemBuilder();
        // No target class is set, so the property page is reached only through the
        // startSettingActivity override below, not through a target activity.
        builder.setTitle(getString(DeviceModuleResources.ResStrings.mobile_common_property)).setClickable(true).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter(this, builder) {
            @Override
            public void startSettingActivity(View view) {
                // The base behaviour runs first, so whatever DeviceEmptyPresenter does on a tap
                // still happens before the route is opened.
                super.startSettingActivity(view);
                // the property page is a web page opened through the router
                ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").with(bundle).navigation();
            }
        };
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_property, settingItem);
    }

    public void addAlarmSoundItem() {
        // Visibility comes wholly from supportsAlarmSound. The device and channel ids are the only
        // extras AlarmSoundActivity receives.
        boolean visable = DeviceAbilityChecker.supportsAlarmSound(this.presenter.getChannel());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());

        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_alarm_sound)).setTargetClass(AlarmSoundActivity.class).setVisible(visable).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_alarm_sound, settingItem);
    }

    public void addDefenceSettingItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // The base conditions are a supported channel allowed the seniorConfigure function, on a
        // device that is not a smart lock, not a video intercom and not restricted.
        boolean visable = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && DeviceAbilityChecker.isChannelFunctionAllowed(this.presenter.getChannel(), DHDevice.Function.seniorConfigure.name()) && !DeviceAbilityChecker.isSmartLockDevice(device) && !DeviceUtils.isVideoIntercom(device) && !DeviceUtils.isRestrictedDevice(device);
        // Only PaaS devices must also pass supportsDefence. A non-PaaS device, or one missing from
        // the cache, keeps the base result unchanged.
        if (device != null && !device.isNonPaasDevice()) {
            visable = visable && DeviceAbilityChecker.supportsDefence(this.presenter.getChannel());
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_defence_setting)).setTargetClass(DefenceSettingActivity.class).setVisible(visable).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_defence_setting, settingItem);
    }

    public void addSceneModeItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // SceneMode is checked on the device, not the channel, and shared channels never see the
        // item. The whole device is serialized into the bundle instead of separate ids.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && device.hasAbility("SceneMode") && !presenter.getChannel().isShared();

        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING");

        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_scenemode_setting)).setTargetClass(CommonSubPageActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter subPage = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_gateway_mode_setting, subPage);
    }

    public void addNotificationItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // Needs a supported channel that is allowed seniorConfigure, on a device that is neither
        // restricted nor non-PaaS; shared channels are not excluded here.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && DeviceAbilityChecker.isChannelFunctionAllowed(this.presenter.getChannel(), DHDevice.Function.seniorConfigure.name()) && !DeviceUtils.isRestrictedDevice(device) && !device.isNonPaasDevice();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_notifications)).setTargetClass(NotificationsSettingActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_notification, settingItem);
    }

    public void addLocalAlarmItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // All five conditions must hold: advanced mode, a supported channel, not shared, not a
        // doorbell, and at least one alarm input channel. For example, a device reporting 0 alarm
        // input channels hides the item.
        boolean visible = DeviceAbilityChecker.isAdvancedMode() && !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && !presenter.getChannel().isShared() && !DeviceUtils.isDoorbell(device) && device.getAlarmInChannels() > 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LOCAL_ALARM");
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_local_alarm)).setTargetClass(CommonSubPageActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_local_alarm, settingItem);
    }

    public void addSoundLocalizationItem() {
        // SmartLocate is looked up through the channel's device abilities and also needs the
        // seniorConfigure function on the channel.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && DeviceAbilityChecker.isChannelFunctionAllowed(this.presenter.getChannel(), DHDevice.Function.seniorConfigure.name()) && this.presenter.getChannel().hasAbilityInDevice("SmartLocate");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", this.presenter.getChannel());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_LOCATE");
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_sound_localization)).setTargetClass(CommonSubPageActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        // enableTransition is called only on this item and on the smart cruise, hovering alarm and
        // volume items; every other item keeps the default.
        settingItem.enableTransition();
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_smart_locate, settingItem);
    }

    public void addSmartCruiseItem() {
        // Requires only a supported channel and the TimedCruise ability. Unlike sound
        // localization, no function permission is checked.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && this.presenter.getChannel().hasAbilityInDevice("TimedCruise");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_smart_cruise)).setTargetClass(SmartCruiseActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        settingItem.enableTransition();
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_smart_cruise, settingItem);
    }

    public void addAbAlarmSoundItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // AbAlarmSound is a device-level ability, so every supported channel of a device that has
        // it shows the item.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && device.hasAbility("AbAlarmSound");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());

        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_ab_alarm_sound)).setTargetClass(AbAlarmSoundActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_ab_alarm_sound, settingItem);
    }

    public void addCloudStorageItem() {
        // The cloud storage entry is delegated to DeviceCloudStoragePresenter with the channel;
        // cloud storage also decides which transfer and delete menus appear.
        BasePresenter settingItem = new DeviceCloudStoragePresenter<>(this, this.presenter.getChannel());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_cloud_storage, settingItem);
    }

    public void addLocalStorageItem() {
        BasePresenter settingItem = new LocalStorageItem<>(this, this.presenter.getChannel());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_local_storage, settingItem);
    }

    public void addLocalVideoPlanItem() {
        // Any one of LocalStorageEnable, LocalRecord or ChnLocalStorage is enough. It must come
        // with a supported channel and the seniorConfigure function.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && (this.presenter.getChannel().hasAbilityInDevice("LocalStorageEnable") || this.presenter.getChannel().hasAbilityInDevice("LocalRecord") || this.presenter.getChannel().hasAbilityInDevice("ChnLocalStorage")) && DeviceAbilityChecker.isChannelFunctionAllowed(this.presenter.getChannel(), DHDevice.Function.seniorConfigure.name());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());

        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_local_video_plan)).setTargetClass(LocalStorageActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_local_video_plan, settingItem);
    }

    public void addHoveringAlarmItem() {
        // Only app type 0 shows this item, and either the HoveringAlarm or the HAV2 ability
        // qualifies. For example, app type 1 hides it even when HAV2 is present.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && ProviderLocator.getAppProvider().getAppType() == 0 && (this.presenter.getChannel().hasAbilityInDevice("HoveringAlarm") || this.presenter.getChannel().hasAbilityInDevice("HAV2"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", this.presenter.getChannel());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_HOVERING_ALARM");
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_hovering_alarm)).setTargetClass(CommonSubPageActivity.class).setVisible(visible).setBundle(bundle);
        // PopupItemPresenter also receives the device id, which DeviceEmptyPresenter does not; the
        // four lock items below are built the same way.
        BasePresenter settingItem = new PopupItemPresenter<>(this, builder, this.presenter.getChannel().getDeviceId());
        settingItem.enableTransition();
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_hovering_alarm, settingItem);
    }

    public void addWhiteLightItem() {
        // Visibility and the disabled flag use different checks. Visible needs the WhiteLight
        // ability and the configure function allowed on the channel. Disabled is set for a shared
        // channel whose authorization lacks configure. A visible row can therefore still be
        // disabled.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && this.presenter.getChannel().hasAbilityInDevice("WhiteLight") && DeviceAbilityChecker.isChannelFunctionAllowed(this.presenter.getChannel(), DHDevice.Function.configure.name());
        boolean disable = this.presenter.getChannel().isShared() && !DeviceUtils.hasAuthFunction(this.presenter.getChannel(), DHDevice.Function.configure.name());
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", this.presenter.getChannel());
       // The sub-page value differs from the search light item, which also uses
       // CommonSubPageActivity; here the channel is serialized rather than the device.
       String subPageType = "SUB_PAGE_BRIGHTNESS_SETTING";
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", subPageType);

        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_white_light_setting)).setTargetClass(CommonSubPageActivity.class).setBundle(bundle).setVisible(visible).setDisabled(disable);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_white_light_setting, settingItem);
    }

    public void addSirenItem() {
        // Same visible and disabled pair as the white light item, keyed on the SirenTime ability;
        // SirenConfigActivity receives only the device id.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && this.presenter.getChannel().hasAbilityInDevice("SirenTime") && DeviceAbilityChecker.isChannelFunctionAllowed(this.presenter.getChannel(), DHDevice.Function.configure.name());
        boolean disable = this.presenter.getChannel().isShared() && !DeviceUtils.hasAuthFunction(this.presenter.getChannel(), DHDevice.Function.configure.name());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_siren_setting)).setTargetClass(SirenConfigActivity.class).setBundle(bundle).setVisible(visible).setDisabled(disable);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_siren_setting, settingItem);
    }

    public void addRelateChimeItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // Requires advanced mode, while addRingSoundItem requires it off. A device therefore never
        // shows both the chime link and the ring setting at once.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && DeviceAbilityChecker.isAdvancedMode() && !DeviceUtils.isSimplifiedDevice(device) && DeviceUtils.supportsChime(device);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_relate_chime)).setTargetClass(RelateChimeActivity.class).setBundle(bundle).setVisible(visible);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_relate_chime, settingItem);
    }

    public void addRingSoundItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // The Ring ability is checked on the device, and the item is visible only outside advanced
        // mode.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && !DeviceAbilityChecker.isAdvancedMode() && device.hasAbility("Ring");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_ring_setting)).setTargetClass(RingtoneActivity.class).setBundle(bundle).setVisible(visible);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_ring_sound_setting, settingItem);
    }

    public void addCameraCoverItem() {
        // Registered under viewstub_camera_cover, the id onReceive uses to push camera cover state
        // broadcasts to this presenter.
        BasePresenter settingItem = new CameraCoverPresenter<>(this, this.presenter.getChannel());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_camera_cover, settingItem);
    }

    public void addAudioEncodeItem() {
        BasePresenter settingItem = new AudioEncodePresenter<>(this, this.presenter.getChannel());
        // Audio encode control is fully delegated; only the channel and this fragment are passed
        // in.
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_audio_encode_control, settingItem);
    }

    public void addVoiceInteractionItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // Unlike its neighbours, this presenter is built from the cached device rather than the
        // channel.
        BasePresenter settingItem = new VoiceInteractionPresenter<>(this, device);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_voice_interaction, settingItem);
    }

    public void addVoiceReplyItem() {
        // Visibility comes wholly from supportsVoiceReply. The TYPE extra carries RelateType.reply
        // next to the device and channel ids for CustomRingConfigActivity.
        boolean visible = DeviceAbilityChecker.supportsVoiceReply(this.presenter.getChannel());

        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());
        bundle.putSerializable("TYPE", DHDevice.RelateType.reply);

        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_voice_reply)).setTargetClass(CustomRingConfigActivity.class).setBundle(bundle).setVisible(visible);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_voice_reply, settingItem);
    }

    public void addElectricItem() {
        BasePresenter settingItem = new ElectricPresenter<>(this, this.presenter.getChannel());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_electric, settingItem);
    }

    public void addKeysManageItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // Shown for any supported smart-lock channel, whatever the mode or sharing state; the
        // whole channel is serialized.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && (DeviceAbilityChecker.isSmartLockDevice(device));
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", this.presenter.getChannel());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_keys_manager)).setTargetClass(KeyListActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new PopupItemPresenter<>(this, builder, this.presenter.getChannel().getDeviceId());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_keys_manage, settingItem);
    }

    public void addUnlockRecordItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // Smart locks only, and only outside advanced mode. The whole device is passed rather than
        // separate ids.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && DeviceAbilityChecker.isSmartLockDevice(device) && !DeviceAbilityChecker.isAdvancedMode();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_unlock_record)).setTargetClass(UnlockRecordActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new PopupItemPresenter<>(this, builder, this.presenter.getChannel().getDeviceId());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_unlock_record, settingItem);
    }

    public void addCallRecordItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // A smart lock, a doorbell or a video intercom each qualify, provided the channel is
        // supported.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && (DeviceAbilityChecker.isSmartLockDevice(device) || DeviceUtils.isDoorbell(device) || DeviceUtils.isVideoIntercom(device));
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_call_record)).setTargetClass(CallRecordActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new PopupItemPresenter<>(this, builder, this.presenter.getChannel().getDeviceId());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_call_record, settingItem);
    }

    public void addLockAdvancedItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // In advanced mode a shared lock hides this entry; outside advanced mode it shows for
        // shared and unshared locks alike. Example: advanced mode on and a shared channel give
        // !true || !true, which is false, so the entry is hidden.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && (DeviceAbilityChecker.isSmartLockDevice(device) && (!DeviceAbilityChecker.isAdvancedMode() || !this.presenter.getChannel().isShared()));
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_advanced_setting)).setTargetClass(LockAdvancedSettingActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new PopupItemPresenter<>(this, builder, this.presenter.getChannel().getDeviceId());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_lock_advanced_setting, settingItem);
    }

    public void addSnapKeyItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // Same visibility rule as the keys item, but SnapKeyListActivity receives device and
        // channel ids instead of the serialized channel.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && (DeviceAbilityChecker.isSmartLockDevice(device));
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        bundle.putString("channel_id", this.presenter.getChannel().getChannelId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_snap_key)).setTargetClass(SnapKeyListActivity.class).setVisible(visible).setBundle(bundle);
        BasePresenter settingItem = new PopupItemPresenter<>(this, builder, this.presenter.getChannel().getDeviceId());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_snap_key, settingItem);
    }

    public void addVideoEncryptionItem() {
        // Video encryption and device sharing are delegated to their own presenters, each given
        // only the channel.
        BasePresenter settingItem = new VideoEncryptionPresenter<>(this, this.presenter.getChannel());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_video_encryption, settingItem);
    }

    public void addDeviceShareItem() {
        BasePresenter settingItem = new ShareSettingPresenter<>(this, this.presenter.getChannel());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_share, settingItem);
    }

    public void addNetworkConfigItem() {
        BasePresenter settingItem = new WifiSettingItem<>(this, this.presenter.getChannel());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_network_config, settingItem);
    }

    public void addSearchLightItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // Same visible and disabled pair as the white light item, keyed on SearchLight. The device
        // rather than the channel is serialized into the bundle.
        boolean visible = !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && this.presenter.getChannel().hasAbilityInDevice("SearchLight") && DeviceAbilityChecker.isChannelFunctionAllowed(this.presenter.getChannel(), DHDevice.Function.configure.name());
        boolean disable = this.presenter.getChannel().isShared() && !DeviceUtils.hasAuthFunction(this.presenter.getChannel(), DHDevice.Function.configure.name());
        SettingItemBuilder builder = new SettingItemBuilder();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        final String subPageType = "SUB_PAGE_SEARCH_LIGHT_SETTING";
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", subPageType);
        builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_search_light_setting)).setTargetClass(CommonSubPageActivity.class).setBundle(bundle).setVisible(visible).setDisabled(disable);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        // A guide tip is attached with localized text and a fixed key string. Of all the items
        // here, only this one sets a guide view.
        settingItem.setGuideView(new GuideItem(getString(DeviceModuleResources.ResStrings.device_manager_floodlight_guidance), "device_search_light_guide"));
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_search_light_setting, settingItem);
    }

    public void addVolumeItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
        // Gateways qualify directly, and other devices need AccessoryAlarmSound or
        // DeviceAlarmSound. Either way, a supported channel and a non-simplified device are
        // required.
        boolean visible = (DeviceAbilityChecker.isGatewayDevice(device) || this.presenter.getChannel().hasAbilityInDevice("AccessoryAlarmSound") || this.presenter.getChannel().hasAbilityInDevice("DeviceAlarmSound")) && !DeviceAbilityChecker.isUnsupportedChannel(this.presenter.getChannel()) && !DeviceUtils.isSimplifiedDevice(device);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.presenter.getChannel().getDeviceId());
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setTitle(getString(DeviceModuleResources.ResStrings.mobile_common_volume)).setTargetClass(VolumeConfigActivity.class).setBundle(bundle).setVisible(visible);
        BasePresenter settingItem = new DeviceEmptyPresenter<>(this, builder);
        settingItem.enableTransition();
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_volume_setting, settingItem);
    }

    public void addMoreSettingItem() {
        BasePresenter settingItem = new MoreSettingItem<>(this, this.presenter.getChannel());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_more_setting, settingItem);
    }

    /**
     * Builds the transfer menu from whether the channel has cloud storage. Without it there is one
     * plain transfer entry. With it the user chooses between transferring and clearing data, or
     * transferring only. The title and message match the branch, and showMenuDialog adds the
     * cancel entry.
     */
    private void showTransferDialog() {
        ArrayList<CommonMenu4Lc> menuList = new ArrayList<>();
        int titleId, messageId;
        if (!presenter.hasCloudStorage()) {
            titleId = DeviceModuleResources.ResStrings.device_manager_is_transfer_device;
            messageId = DeviceModuleResources.ResStrings.device_manager_transfer_device_no_use;
            CommonMenu4Lc transferBtn = new CommonMenu4Lc();
            transferBtn.setStringId(DeviceModuleResources.ResStrings.device_manager_transfer_device);
            // 16 dp is converted to pixels for the current activity before being stored as the
            // entry's text size.
            transferBtn.setTextSize(UiUtils.dpToPx(getActivity(), 16.0F));
            transferBtn.setColorId(DeviceModuleResources.ResColors.c32);
            transferBtn.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
            menuList.add(transferBtn);
        } else {
            titleId = DeviceModuleResources.ResStrings.device_manager_is_transfer_storage_device;
            messageId = DeviceModuleResources.ResStrings.device_manager_transfer_device_and_service_close;
            CommonMenu4Lc clearDataBtn = new CommonMenu4Lc();
            clearDataBtn.setStringId(DeviceModuleResources.ResStrings.device_manager_transfer_device_and_clear_data);
            clearDataBtn.setTextSize(UiUtils.dpToPx(getActivity(), 16.0F));
            clearDataBtn.setColorId(DeviceModuleResources.ResColors.c32);
            clearDataBtn.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
            menuList.add(clearDataBtn);

            CommonMenu4Lc transferOnlyBtn = new CommonMenu4Lc();
            transferOnlyBtn.setStringId(DeviceModuleResources.ResStrings.device_manager_transfer_device_only);
            transferOnlyBtn.setTextSize(UiUtils.dpToPx(getActivity(), 16.0F));
            transferOnlyBtn.setColorId(DeviceModuleResources.ResColors.c32);
            transferOnlyBtn.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
            menuList.add(transferOnlyBtn);
        }


        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();

        bottomMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc item) {
                // Entries are told apart by their string resource id, which doubles as the action
                // key. The cancel entry matches none of these ids, so a tap on it triggers nothing
                // here.
                if (item.getStringId() == DeviceModuleResources.ResStrings.device_manager_transfer_device_and_clear_data) {
                    transferDevice(true);
                } else if (item.getStringId() == DeviceModuleResources.ResStrings.device_manager_transfer_device_only
                        || item.getStringId() == DeviceModuleResources.ResStrings.device_manager_transfer_device) {
                    // The single transfer entry and the transfer-only entry both keep data and
                    // pass false; only the clear-data entry passes true.
                    transferDevice(false);
                }
            }
        });

        showMenuDialog(titleId, messageId, menuList, bottomMenuDialog);
    }

    /**
     * Appends a cancel entry to the caller's list, so that list ends up one item longer. A titleId
     * or messageId of -1 leaves that key out of the arguments. The dialog is shown with the child
     * fragment manager, tagged by its simple class name.
     */
    private void showMenuDialog(int titleId, int messageId, ArrayList<CommonMenu4Lc> stringList, BottomMenuDialog menuDialog) {
        CommonMenu4Lc cancelBtn = new CommonMenu4Lc();
        cancelBtn.setStringId(DeviceModuleResources.ResStrings.common_cancel);
        cancelBtn.setTextSize(UiUtils.dpToPx(getActivity(), 16.0F));
        cancelBtn.setColorId(DeviceModuleResources.ResColors.c40);
        cancelBtn.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
        // Only the cancel entry gets a 10 dp top margin, which sets it apart from the action
        // entries above.
        cancelBtn.setMargins(0, UiUtils.dpToPx(getActivity(), 10.0F), 0, 0);
        stringList.add(cancelBtn);

        Bundle bundle = new Bundle();
        if (titleId != -1) {
            bundle.putInt("TITLE", titleId);
        }
        if (messageId != -1) {
            bundle.putInt("MESSAGE", messageId);
        }
        // The list, cancel entry included, travels to the dialog as a parcelable list under
        // BUTTON_KEY_LIST, so every entry must be a parcelable CommonMenu4Lc.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", stringList);

        // The arguments are set before show, while the dialog fragment has not yet been added; a
        // tap outside the dialog closes it.
        menuDialog.setArguments(bundle);
        menuDialog.setOutsideCancelable(true);
        menuDialog.show(getChildFragmentManager(), menuDialog.getClass().getSimpleName());
    }

    private void transferDevice(boolean clearData) {
        // Returns quietly when the fragment is detached, since the transfer flow needs the host
        // activity.
        if (getActivity() == null) {
            return;
        }

        presenter.getChannel().isShared();

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());

        // The transfer starts from the host activity with the device id, the cached device's
        // catalog and the clearData choice; 212 is passed through as given.
        ProviderLocator.getDHDeviceCustomProvider().startTransferDevice(getActivity(), 212, presenter.getChannel().getDeviceId(), device.getCatalog(), clearData);
    }

    /**
     * Chooses between a two-entry and a one-entry delete menu. The two-entry menu appears when
     * cloud storage exists and either the device is not a cloud device or the app type is 1. For
     * example, with app type 0, a cloud device with storage falls to the single-entry menu.
     */
    private void showDeleteDialog() {
        ArrayList<CommonMenu4Lc> btnList = new ArrayList<>();
        int titleId, messageId;

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());

        if (this.presenter.hasCloudStorage() && (!DeviceUtils.isCloudDevice(device) || ProviderLocator.getAppProvider().getAppType() == 1)) {
            titleId = DeviceModuleResources.ResStrings.device_manager_is_delete_cloud_device;
            // Here the gateway warning depends on isGatewayDevice, while the single-entry branch
            // shows it only for isGatewayWithSubDevices.
            messageId = DeviceAbilityChecker.isGatewayDevice(device) ? DeviceModuleResources.ResStrings.device_manager_delete_gateway_warn : DeviceModuleResources.ResStrings.device_manager_is_delete_cloud_device_hint;

            CommonMenu4Lc clearDataBtn = new CommonMenu4Lc();
            clearDataBtn.setStringId(DeviceModuleResources.ResStrings.device_manager_delete_device_and_cloud_video);
            clearDataBtn.setTextAppearance(DeviceModuleResources.ResStyles.TextAppearance_17sp_lc_red);
            clearDataBtn.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
            btnList.add(clearDataBtn);

            CommonMenu4Lc noClearDataBtn = new CommonMenu4Lc();
            noClearDataBtn.setStringId(DeviceModuleResources.ResStrings.device_manager_only_delete_device);
            noClearDataBtn.setTextAppearance(DeviceModuleResources.ResStyles.TextAppearance_17sp_lc_red);
            noClearDataBtn.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
            btnList.add(noClearDataBtn);

        } else {
            // Even with one delete entry, the title still tells a cloud device apart from an
            // ordinary one.
            titleId = DeviceUtils.isCloudDevice(device) ? DeviceModuleResources.ResStrings.device_manager_is_delete_cloud_device : DeviceModuleResources.ResStrings.device_manager_is_delete_device;
            messageId = DeviceAbilityChecker.isGatewayWithSubDevices(device) ? DeviceModuleResources.ResStrings.device_manager_delete_gateway_warn : DeviceModuleResources.ResStrings.device_manager_delete_device_no_use;

            CommonMenu4Lc deleteBtn = new CommonMenu4Lc();
            deleteBtn.setStringId(DeviceModuleResources.ResStrings.device_manager_delete_device);
            deleteBtn.setTextAppearance(DeviceModuleResources.ResStyles.TextAppearance_17sp_lc_red);
            deleteBtn.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
            btnList.add(deleteBtn);
        }


        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();

        bottomMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc item) {
                if (item.getStringId() == DeviceModuleResources.ResStrings.device_manager_delete_device_and_cloud_video
                        || item.getStringId() == DeviceModuleResources.ResStrings.device_manager_delete_device_and_cloud_video) {
                    // Deleting together with cloud video passes true; the plain delete entry and
                    // the delete-only entry pass false.
                    presenter.deleteDevice(true);
                } else if (item.getStringId() == DeviceModuleResources.ResStrings.device_manager_delete_device
                        || item.getStringId() == DeviceModuleResources.ResStrings.device_manager_only_delete_device) {
                    presenter.deleteDevice(false);
                }
            }
        });


        showMenuDialog(titleId, messageId, btnList, bottomMenuDialog);
    }

    /**
     * Used for shared channels: one remove entry that calls removeSharedDevice, plus the cancel
     * entry that showMenuDialog appends.
     */
    private void showRemoveDialog() {
        int titleId = DeviceModuleResources.ResStrings.device_manager_is_remove_device;
        int messageId = DeviceModuleResources.ResStrings.device_manager_remove_device_no_use;

        ArrayList<CommonMenu4Lc> btnList = new ArrayList<>();

        CommonMenu4Lc removeBtn = new CommonMenu4Lc();
        removeBtn.setStringId(DeviceModuleResources.ResStrings.device_manager_remove_device);
        removeBtn.setTextAppearance(DeviceModuleResources.ResStyles.TextAppearance_17sp_lc_red);
        removeBtn.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
        btnList.add(removeBtn);


        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();

        bottomMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc item) {
                if (item.getStringId() == DeviceModuleResources.ResStrings.device_manager_remove_device) {
                    presenter.removeSharedDevice();
                }
            }
        });


        showMenuDialog(titleId, messageId, btnList, bottomMenuDialog);
    }


    @Override
    protected IntentFilter createReceiverFilter() {
        // Subscribes to one action only, the camera cover state change that onReceive handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }


    @Override
    protected void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the view is inactive are dropped, not queued.
        if (!this.isViewActive()) {
            return;
        }
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // An intent without extras is ignored, so a change announced with no payload leaves
            // the camera cover item as it was.
            if (intent.getExtras() == null) {
                return;
            }
            String sn = intent.getStringExtra("sncode");
            // A missing channel_index falls back to -1, which becomes the string "-1" in the
            // forwarded bundle. The channel id is sent as text, like the other channel_id extras
            // in this class.
            int channel = intent.getIntExtra("channel_index", -1);
            Bundle bundle = new Bundle();
            bundle.putString("channel_id", String.valueOf(channel));
            bundle.putString("device_id", sn);
            // Bundle.getBoolean returns false when CAMERA_CLOSE_STATE is absent, so a broadcast
            // without it reports false.
            bundle.putBoolean("DEVICE_SETTING_RESPONSE_DATA", intent.getExtras().getBoolean("CAMERA_CLOSE_STATE"));
            // The state goes to the camera cover item by its stub id. If that item was never
            // registered, for example because setupTitle returned early, the null check skips the
            // update.
            BasePresenter camProvider = this.getSettingItem(DeviceModuleResources.IdRes2.viewstub_camera_cover);
            if (camProvider != null) {
                camProvider.onBundleReceived(bundle);
            }
        }
    }

    @Override
    public void onResume() {
        // The first resume follows creation and only clears the flag. Each later resume, such as a
        // return from a setting page, asks the presenter to refresh the channel, provided a
        // presenter exists.
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else if (presenter != null) {
            presenter.refreshChannel();
        }
    }
}
