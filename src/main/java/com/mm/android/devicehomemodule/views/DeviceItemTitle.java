/*
 * Renders the title row of a device list item: name, online icon and a strip of status icons
 * (share, upgrade, SD card, cloud storage, signal, battery, Wi-Fi, child unfold, play-all, more or
 * next). It forwards taps on those icons to a listener, tagged with the item's position. bind
 * stores the device and expanded flag, hides icons through resetViews, then runs one method per
 * icon. Most of these hide their own icon first and show it again only when the device passes
 * their checks, so each can also be called alone to refresh one icon. Several checks read channel
 * "0" of the device from the cache reached through ProviderLocator. In SMALL_DEVICE mode, bind
 * then forces six status icons hidden, whatever the update methods decided.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.util.List;

/**
 * A compound view that inflates its own layout. It must be bound through bind before its icons
 * reflect a device, and taps are forwarded only once a listener has been set.
 */
public class DeviceItemTitle extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "DeviceItemTitle";

    protected ImageView shareStateIcon;
    protected ImageView onlineStateIcon;
    protected TextView deviceNameText;
    protected ImageView moreOptionsIcon;
    protected ImageView playAllIcon;
    protected ImageView cloudStateIcon;
    protected ImageView powerStateIcon;
    protected ImageView wifiStateIcon;
    protected ImageView upgradeStateIcon;
    protected ImageView sdStateIcon;
    protected ImageView wifiSignalIcon;
    protected TextView childUnfoldText;
    protected ImageView childUnfoldIcon;
    protected View childUnfoldLayout;
    protected ImageView nextIcon;
    protected ImageView unfoldStateIcon;

    protected DeviceMoreClickListener itemClickListener;

    protected DHDevice device;
    /**
     * Passed back unchanged as the first argument of every onSettingClick call, so it must match
     * the adapter index of the bound item.
     */
    protected int position = 0;
    /**
     * Chooses between the unfold and pack-up drawables in setChildUnfold; it has no effect on any
     * other icon.
     */
    protected boolean expanded;

    /**
     * Assigned only at the end of bind and read only by bind's switch; the update methods take the
     * mode as a parameter, and setMoreIconVisibile's parameter shadows this field.
     */
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;

    public DeviceItemTitle(Context context) {
        super(context);
        initView(context);
    }

    public DeviceItemTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceItemTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //region Init
    private void initView(Context context){
        // Inflating with this as the root attaches the layout's children directly, which the
        // findViewById calls in bindViews depend on, so bindViews must run after this.
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout.widget_device_item_title, this);
        bindViews();
    }

    private void bindViews(){
        shareStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.share_state);
        onlineStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.img_online_state);
        deviceNameText = (TextView) findViewById(DeviceHomeResources.Id.device_name);
        wifiSignalIcon = (ImageView) findViewById(DeviceHomeResources.Id.wifi_signal);
        moreOptionsIcon = (ImageView) findViewById(DeviceHomeResources.Id.more_options_img);
        playAllIcon = (ImageView) findViewById(DeviceHomeResources.Id.play_all_img);
        cloudStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.cloud_state_img);
        powerStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.power_state_img);
        wifiStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.wifi_state_img);
        upgradeStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.img_upgrade_state);
        sdStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.img_sd_state);
        childUnfoldLayout = findViewById(DeviceHomeResources.Id.layout_child_unfold);
        childUnfoldText = (TextView) findViewById(DeviceHomeResources.Id.tv_child_unfold);
        childUnfoldIcon = (ImageView) findViewById(DeviceHomeResources.Id.iv_child_unfold);
        nextIcon = (ImageView) findViewById(DeviceHomeResources.Id.img_next);
        unfoldStateIcon = (ImageView) findViewById(DeviceHomeResources.Id.unfold_state_img);

        // No click listener is set on shareStateIcon, onlineStateIcon or deviceNameText, so taps
        // on them never reach onClick.
        moreOptionsIcon.setOnClickListener(this);
        wifiSignalIcon.setOnClickListener(this);
        playAllIcon.setOnClickListener(this);
        cloudStateIcon.setOnClickListener(this);
        powerStateIcon.setOnClickListener(this);
        wifiStateIcon.setOnClickListener(this);
        upgradeStateIcon.setOnClickListener(this);
        sdStateIcon.setOnClickListener(this);
        childUnfoldLayout.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        unfoldStateIcon.setOnClickListener(this);
    }
    //endregion

    //region Setter
    public void setItemClickListener(DeviceMoreClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    //endregion

    //region Bind
    public void bind(DeviceMode mode, DHDevice device, int position,boolean expanded, DeviceMoreClickListener itemClickListener) {
        // The device and expanded flag must be stored before any update call, because every update
        // method reads the fields rather than parameters.
        setDevice(device,expanded);
        resetViews();
        setPosition(position);
        setItemClickListener(itemClickListener);

        setShareState(mode);
        updateOnlineState();
        updateDeviceName();
        updateUpgradeState();
        updateSdCardState();
        updateCloudState();
        setChildUnfold(mode);
        updatePlayAllState();
        updateSignalState();
        updatePowerState();
        updateWifiState();
        setMoreIconVisibile(mode);

        // Stored only after the updates have run; the updates receive mode directly, so they do
        // not depend on this assignment.
        deviceMode = mode;

        // Only six status icons are forced hidden in small mode; the share, play-all, unfold and
        // more or next icons keep what their methods decided.
        switch (deviceMode){
            case SMALL_DEVICE:{
                wifiSignalIcon.setVisibility(GONE);
                wifiStateIcon.setVisibility(GONE);
                powerStateIcon.setVisibility(GONE);
                cloudStateIcon.setVisibility(GONE);
                upgradeStateIcon.setVisibility(GONE);
                sdStateIcon.setVisibility(GONE);
                break;
            }
            case LARGE_DEVICE:
            default:break;
        }
    }

    private void setDevice(DHDevice device,boolean expanded) {
        this.device = device;
        this.expanded = expanded;
    }

    /**
     * 重置所有View状态
     */
    public void resetViews() {
        // Baseline state before the update methods run; more-options starts visible because
        // setMoreIconVisibile only hides it for certain device kinds.
        shareStateIcon.setVisibility(GONE);
        wifiSignalIcon.setVisibility(GONE);
        wifiStateIcon.setVisibility(GONE);
        powerStateIcon.setVisibility(GONE);
        cloudStateIcon.setVisibility(GONE);
        moreOptionsIcon.setVisibility(VISIBLE);
        playAllIcon.setVisibility(GONE);
        upgradeStateIcon.setVisibility(GONE);
        sdStateIcon.setVisibility(GONE);
        childUnfoldLayout.setVisibility(GONE);
        nextIcon.setVisibility(GONE);
        unfoldStateIcon.setVisibility(GONE);
    }

    /**
     * 共享状态
     */
    public void setShareState(DeviceMode mode) {
        shareStateIcon.setVisibility(GONE);

        // Also covers the unbound case: with no device, the icon simply stays hidden.
        if (null == device) {
            return;
        }

        // device when has channel then not show device share item
        if(DeviceLoginHelper.isMultiChannelDevice(device)){
            return;
        }

        // Share state is read from the cached channel whose id is "0", not from the device object
        // itself; with no cached channel, no icon is shown.
        DHChannel channel = ProviderLocator.getDeviceCacheManager()
                .getChannel(device.getDeviceId(), String.valueOf(0));

        if (null == channel) {
            return;
        }

        // In small mode, a gateway with channels hides the share icon even though its channel is
        // shared in either direction.
        if( mode == DeviceMode.SMALL_DEVICE && DeviceLoginHelper.isGatewayDeviceWithChannels(device) &&
                (channel.isShared() || channel.hasSharedToOthers())){
            return;
        }

        // isShared wins over hasSharedToOthers: if both are true, the shared drawable is used, not
        // the share drawable.
        if (channel.isShared() || channel.hasSharedToOthers()) {
            shareStateIcon.setVisibility(VISIBLE);
            if (channel.isShared()) {
                shareStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_shared_tint);
            } else {
                shareStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_share_tint);
            }
        }
    }

    /**
     * 在线状态
     */
    public void updateOnlineState() {
        // Only the drawable changes; the icon's visibility is never touched here, so it stays as
        // the layout defines it.
        boolean isOffline = DeviceUtils.isOffline(this.device);
        onlineStateIcon.setImageResource(isOffline ? DeviceHomeResources.Drawable.home_icon_offline
                : DeviceHomeResources.Drawable.home_icon_online);
    }

    /**
     * 设备名称
     */
    public void updateDeviceName() {
        deviceNameText.setText(this.device == null ? "" : this.device.getName());
        // Offline devices get their name drawn at half opacity, matching the dimmed icons
        // elsewhere in the row.
        deviceNameText.setAlpha(DeviceUtils.isOffline(this.device) ? 0.5f : 1.0f);
    }

    /**
     * 升级状态
     */
    public void updateUpgradeState() {
        // The checks run in order: P2P, offline and shared devices never show the upgrade icon.
        // After that, the device's own upgrade flag is tested before any channel lookup.
        upgradeStateIcon.setVisibility(GONE);

        if (null == device) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        if (DeviceUtils.isOffline(device)) {
            return;
        }

        if (device.isShare()) {
            return;
        }

        if (device.isCanBeUpgrade()) {
            upgradeStateIcon.setVisibility(VISIBLE);
            return;
        }

        // NVR devices rely on the device-level flag only; other devices fall back to channel "0"'s
        // upgrade flag.
        if (DeviceUtils.isNvrDevice(this.device)) {
            return;
        }

        DHChannel channel = ProviderLocator.getDeviceCacheManager()
                .getChannel(device.getDeviceId(), String.valueOf(0));
        if (channel != null && channel.isCanBeUpgrade()) {
            upgradeStateIcon.setVisibility(VISIBLE);
            return;
        }
    }

    public void updateSdCardState() {
        sdStateIcon.setVisibility(GONE);

        if (null == device) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        // All four conditions must hold: the LocalStorage ability, an SD status other than "empty"
        // (compared case-insensitively), not a smart lock and not the IHG catalog. A null status
        // passes the "empty" test.
        if (device.hasAbility("LocalStorage") && !DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus())
                && !DeviceLoginHelper.isSmartLockDevice(device)
                && !DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
            // Even a qualifying card stays hidden for shared or offline devices.
            if (device.isShare()) {
                return;
            }

            if (DeviceUtils.isOffline(device)) {
                return;
            }

            sdStateIcon.setVisibility(VISIBLE);
            // Only an "abnormal" status picks the warning drawable; any other non-empty status,
            // for example "normal", shows the plain memory-card icon.
            sdStateIcon.setImageResource(DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus()) ? DeviceHomeResources.Drawable.home_icon_memorycardabnormal : DeviceHomeResources.Drawable.home_icon_memorycard);

        }
    }

    /**
     * 云存储状态
     */
    public void updateCloudState() {
        cloudStateIcon.setVisibility(GONE);

        if (null == device) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        if (device.isShare()) {
            return;
        }

        if (DeviceUtils.isVirtualDevice(device)) {
            return;
        }

        if (DeviceUtils.isNvrDevice(this.device)) {
            return;
        }

        // A global cloud-storage switch from the function config; when it is off, no device shows
        // the cloud icon.
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            return;
        }

        DHChannel channel = ProviderLocator.getDeviceCacheManager()
                .getChannel(device.getDeviceId(), String.valueOf(0));

        // The icon is visible for any channel with the CloudStorage ability. Only a "using"
        // storage strategy leads to the expiry check; every other status shows the no-cloud
        // drawable.
        if (channel != null && channel.hasAbilityInDevice("CloudStorage")) {

            cloudStateIcon.setVisibility(VISIBLE);

            if (DHChannel.StorageStatus.using.name().equalsIgnoreCase(channel.getStorageStrategyStatus())) {
                // The expiry string is parsed to epoch milliseconds with the literal pattern
                // yyyyMMdd'T'HHmmss'Z', then compared against the current time.
                long time = DateUtils.parseToMillis(channel.getStorageStrategyExpireTime(), "yyyyMMdd'T'HHmmss'Z'");

                if (isExpiringSoon(time)) {
                    cloudStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_quicklyexpire);
                } else {
                    cloudStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_using);
                }

            } else {
                cloudStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_nocloud);
            }
            return;
        }
    }

    /**
     * True only when expiry is in the future and less than 3 days away: 3*24*60*60*1000 =
     * 259,200,000 ms, which fits in an int. A time 2 days ahead (172,800,000 ms) returns true. An
     * already-past time returns false, so it gets the "using" drawable.
     */
    private boolean isExpiringSoon(long time) {
        return time - System.currentTimeMillis() < 3 * 24 * 60 * 60 * 1000 && time - System.currentTimeMillis() > 0;
    }

    /**
     * 子设备折叠图标状态
     */
    public void setChildUnfold(DeviceMode mode) {
        childUnfoldLayout.setVisibility(GONE);
        unfoldStateIcon.setVisibility(GONE);

        if (null == device) {
            return;
        }

        // Only NVRs and the gateway kinds can show an unfold control; every other device leaves
        // both unfold views hidden.
        if (!DeviceUtils.isNvrDevice(device) && !DeviceLoginHelper.isGatewayDevice(device) && !DeviceLoginHelper.isGatewayDeviceWithChannels(device)) {
            return;
        }

        final List<DHChannel> channels =  device.getChannels();
        List<DHAp> aps = device.getAps();

        // Large mode needs more than 1 channel or more than 1 AP; small mode raises this to more
        // than 2 channels or more than 3 APs. For example, small mode with 2 channels and 3 APs
        // shows nothing.
        boolean isChildUnfold = (channels != null && channels.size() > 1) || (aps != null && aps.size() > 1);
        if(mode == DeviceMode.SMALL_DEVICE){
            isChildUnfold = (channels != null && channels.size() > 2) || (aps != null && aps.size() > 3);
        }
        if (!isChildUnfold) {
            return;
        }

        // The compact arrow-only form is used for gateways without channels, or when the channel
        // count is at or below the mode's threshold (1 large, 2 small). That is, the device
        // qualified through its APs.
        boolean isChildHidden = (DeviceLoginHelper.isGatewayDeviceWithoutChannels(device) || (null != channels && channels.size() <= 1));
        if(mode == DeviceMode.SMALL_DEVICE){
            isChildHidden = (DeviceLoginHelper.isGatewayDeviceWithoutChannels(device) || (null != channels && channels.size() <= 2));
        }
        if (isChildHidden) {
            childUnfoldLayout.setVisibility(GONE);
            childUnfoldText.setVisibility(GONE);
            unfoldStateIcon.setVisibility(VISIBLE);
            // When expanded, the unfold drawable is shown; when collapsed, the pack-up drawable.
            unfoldStateIcon.setImageResource(expanded?
                    DeviceHomeResources.Drawable.home_btn_gateway_unfold:
                    DeviceHomeResources.Drawable.home_btn_gateway_packup);
            return;
        } else {
            childUnfoldLayout.setVisibility(VISIBLE);
            childUnfoldText.setVisibility(VISIBLE);
            unfoldStateIcon.setVisibility(GONE);

            LogUtils.log(TAG, "size : " + device.getChannels().size());
            // The count badge shows the channel count, so an NVR with 4 channels reads "4".
            childUnfoldText.setText(String.valueOf(device.getChannels().size()));
            childUnfoldIcon.setImageResource(expanded?
                    DeviceHomeResources.Drawable.home_btn_nvr_unfold:
                    DeviceHomeResources.Drawable.home_btn_nvr_packup);
        }
    }

    /**
     * 分屏状态
     */
    public void updatePlayAllState() {
        // Enabled state and alpha are restored first so that a disabled look from an earlier bind
        // does not carry over to a device that is not an NVR.
        playAllIcon.setVisibility(GONE);
        playAllIcon.setEnabled(true);
        playAllIcon.setAlpha(1.0f);

        if (null == device) {
            return;
        }

        if (!DeviceUtils.isNvrDevice(device)) {
            return;
        }
        // Every NVR shows play-all. With no channels (null or empty), it stays visible but is
        // disabled and drawn at half opacity, so taps do not reach onClick.
        playAllIcon.setVisibility(VISIBLE);
        List<DHChannel> channels = device.getChannels();
        if (null != channels && channels.size() > 0) {
            playAllIcon.setEnabled(true);
            playAllIcon.setAlpha(1.0f);
        } else {
            playAllIcon.setEnabled(false);
            playAllIcon.setAlpha(0.5f);
        }
    }

    /**
     * 信号强度状态
     */
    public void updateSignalState() {
        wifiSignalIcon.setVisibility(GONE);

        if (null == device) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        // Needs both a network-signal object and helper support. Showing and drawing the icon is
        // left to DeviceHomeHelper.setSignalIcon; this method itself only hides it.
        if (null != device.getNetworkSignal() && DeviceHomeHelper.isDeviceSupported(device)) {
            DeviceHomeHelper.setSignalIcon(wifiSignalIcon, device.getNetworkSignal().getType(), device.getNetworkSignal().getSigStrength(), device.getStatus());
        }
    }

    /**
     * 电量状态
     */
    public void updatePowerState() {
        powerStateIcon.setVisibility(GONE);

        if (null == device) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        // NVRs skip the channel lookup, so channel stays null and only device-level battery values
        // are used.
        DHChannel channel = null;
        if (!DeviceUtils.isNvrDevice(this.device)) {
            channel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));
        }

        if (DeviceHomeHelper.hasElectricAbility(device, channel)) {
            // Channel-level electric info takes precedence when present; otherwise the device's
            // info supplies the minimum charge passed to the helper.
            final int powerValue = (channel != null && channel.getElectricInfo() != null ?
                    channel.getElectricInfo() : device.getElectricInfo()).getMinElectric();

            // The electric type follows the same rule: the channel value if non-null, else the
            // device value.
            final String elecType = channel !=null && channel.getElectricType() != null ?
                    channel.getElectricType() : device.getElectricType();
            DeviceHomeHelper.setElectricIcon(powerStateIcon, elecType, powerValue, device.getStatus(), 0);
        }
    }

    /**
     * WIFI状态
     */
    public void updateWifiState() {
        wifiStateIcon.setVisibility(GONE);

        if (null == device) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        DHChannel dhChannel = null;
        if (!DeviceUtils.isNvrDevice(device)) {
            dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));
        }
        // Requires Wi-Fi ability on the device or channel, and excludes shareable-AP-only devices
        // entirely.
        if (DeviceHomeHelper.hasWifiAbility(device, dhChannel) && !DeviceLoginHelper.isShareableApOnlyDevice(device)) {
            // Channel Wi-Fi values override device values whenever they are non-null; NVRs always
            // use device values because dhChannel stays null.
            final String wifiIntensity = dhChannel !=null && dhChannel.getWifiIntensity() != null ?
                    dhChannel.getWifiIntensity() : device.getWifiIntensity();
            final String wifiLinkState = dhChannel!=null && dhChannel.getWifiLinkEnable() != null ?
                    dhChannel.getWifiLinkEnable() : device.getWifiLinkEnable();
            // Devices with the SIMCA ability take the separate path, which picks the icon from the
            // network access type.
            if (device.hasAbility("SIMCA")) {
                updateSimcaWifiState();
            } else if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                wifiStateIcon.setVisibility(View.VISIBLE);
                // Offline is detected by comparing the status string with "offline", ignoring
                // case, rather than through DeviceUtils.isOffline.
                boolean isOffline = "offline".equalsIgnoreCase(device.getStatus());
                // A wired connection gets a fixed icon that is disabled, so tapping it does not
                // reach onClick.
                wifiStateIcon.setEnabled(false);
                wifiStateIcon.setAlpha(isOffline ? 0.5f : 1f);
                wifiStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_wirernetwork);
            } else {
                DeviceHomeHelper.setWifiIcon(wifiStateIcon, wifiLinkState, wifiIntensity, device.getStatus(), 0);
            }
        }
    }

    /**
     * Reads device without a null check, so the caller must bind a non-null device first;
     * updateWifiState guarantees this. The branches are tested in order: offline first, then a
     * missing access type, then LAN, SIMCard or Wifi.
     */
    public void updateSimcaWifiState() {
        wifiStateIcon.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(device.getStatus());
        wifiStateIcon.setEnabled(!isOffline);
        wifiStateIcon.setAlpha(isOffline ? 0.5f : 1f);
        if(isOffline){
            wifiStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_nonetwork_offline);
        }else if(TextUtils.isEmpty(device.getNetworkAccessType())){
            // A missing access type shows a warning icon and disables taps, overriding the enabled
            // state set just above.
            wifiStateIcon.setEnabled(false);
            wifiStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_wifi_warning);
        }else{
            if(DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType())){
                wifiStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_wirernetwork);
            }else if(DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType())){
                wifiStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_wifi_cellularnetwork);
            }else if(DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(device.getNetworkAccessType())){
                // updateWifiState() leads back here for SIMCA devices, so the wifi icon is drawn directly
                DHChannel dhChannel = DeviceUtils.isNvrDevice(device) ? null
                        : ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));
                final String wifiIntensity = dhChannel != null && dhChannel.getWifiIntensity() != null ?
                        dhChannel.getWifiIntensity() : device.getWifiIntensity();
                final String wifiLinkState = dhChannel != null && dhChannel.getWifiLinkEnable() != null ?
                        dhChannel.getWifiLinkEnable() : device.getWifiLinkEnable();
                DeviceHomeHelper.setWifiIcon(wifiStateIcon, wifiLinkState, wifiIntensity, device.getStatus(), 0);
            }
        }
    }

    /**
     * Baseline is more-options visible and next hidden; NVR, gateway and Ax devices swap to the
     * next arrow.
     */
    public void setMoreIconVisibile(DeviceMode deviceMode) {

        moreOptionsIcon.setVisibility(VISIBLE);
        nextIcon.setVisibility(GONE);
        moreOptionsIcon.setEnabled(true);
        moreOptionsIcon.setAlpha(1.0f);

        if (null == device) {
            return;
        }

        if (DeviceUtils.isNvrDevice(device) || DeviceLoginHelper.isGatewayDevice(device) || DeviceLoginHelper.isAxDevice(device)) {

            moreOptionsIcon.setVisibility(GONE);
            nextIcon.setVisibility(VISIBLE);

            // For shared devices with PaaS enabled, only gateways with channels change: large mode
            // shows more-options, small mode shows neither. Other shared kinds keep the next
            // arrow.
            if (device.isShare()) {

                if (DeviceLoginHelper.isPaasEnabled()) {
                    if (DeviceLoginHelper.isGatewayDeviceWithChannels(device)) {
                        if(deviceMode == DeviceMode.LARGE_DEVICE) {
                            nextIcon.setVisibility(View.GONE);
                            moreOptionsIcon.setVisibility(View.VISIBLE);
                        }else {
                            nextIcon.setVisibility(View.GONE);
                            moreOptionsIcon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without PaaS, a shared device loses the next arrow. More-options returns
                    // only for a large-mode gateway with channels, so, for example, a shared NVR
                    // shows neither icon.
                    nextIcon.setVisibility(GONE);
                    if(deviceMode == DeviceMode.LARGE_DEVICE && DeviceLoginHelper.isGatewayDeviceWithChannels(device)) {
                        moreOptionsIcon.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

    }
    //endregion

    //region event
    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is bound, and the rapid-click guard below swallows
        // repeated taps.
        if (null == this.itemClickListener) {
            return;
        }

        if (UiUtils.isRapidClick()) {
            return;
        }

        int id = v.getId();

        // Each view id maps to one ClickType reported with the stored position. More, power,
        // signal and cloud taps also send an analytics event through EventReporter.
        if (id == DeviceHomeResources.Id.more_options_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.MORE_OPTIONS);
            EventReporter.onEvent(EventBean.EventType.lpm_home_more.type, EventBean.EventType.lpm_home_more.object, EventBean.EventType.lpm_home_more.name);

        } else if (id == DeviceHomeResources.Id.img_next) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.MID_DETAIL);

        } else if (id == DeviceHomeResources.Id.power_state_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.POWER_STATE);
            EventReporter.onEvent(EventBean.EventType.lpm_home_energy.type, EventBean.EventType.lpm_home_energy.object, EventBean.EventType.lpm_home_energy.name);

        } else if (id == DeviceHomeResources.Id.wifi_state_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.WIFI_STATE);

        } else if (id == DeviceHomeResources.Id.wifi_signal) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.SIGNAL);
            EventReporter.onEvent(EventBean.EventType.lpm_home_wifi.type, EventBean.EventType.lpm_home_wifi.object, EventBean.EventType.lpm_home_wifi.name);

        } else if (id == DeviceHomeResources.Id.play_all_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.PLAY_ALL);

        } else if (id == DeviceHomeResources.Id.layout_child_unfold) {
            // Both the count layout and the arrow-only icon report CHILD_UNFOLD, so the listener
            // sees the same event from either unfold form.
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.CHILD_UNFOLD);

        } else if (id == DeviceHomeResources.Id.cloud_state_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.CLOUD_STATE);
            EventReporter.onEvent(EventBean.EventType.lpm_home_cs.type, EventBean.EventType.lpm_home_cs.object, EventBean.EventType.lpm_home_cs.name);

        } else if (id == DeviceHomeResources.Id.img_sd_state) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.SD_STATE);

        } else if (id == DeviceHomeResources.Id.img_upgrade_state) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.UPGRADE_STATE);

        } else if (id == DeviceHomeResources.Id.unfold_state_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.CHILD_UNFOLD);

        }
    }
    //endregion
}
