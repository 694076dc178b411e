/*
 * Renders the title row of a channel: a share icon, the channel name, upgrade, cloud, power and
 * Wi-Fi status icons, and a more-options button. bind stores the channel, hides the status icons,
 * records the position and listener, then runs each update method. Each update method works out
 * one icon from the channel and from the DHDevice that the device cache manager returns for the
 * channel's device ID. In SMALL_DEVICE mode bind then hides the four status icons again, leaving
 * the share icon, the name and more-options. Taps on the icons go to the listener with the
 * position and a ClickType, and some also report an event.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

public class ChannelChildTitle extends LinearLayout implements View.OnClickListener {

    protected ImageView shareStateImg;
    protected TextView channelNameText;
    protected ImageView upgradeStateImg;
    protected ImageView moreOptionsImg;
    protected ImageView cloudStateImg;
    protected ImageView powerStateImg;
    protected ImageView wifiStateImg;

    protected DeviceMoreClickListener itemClickListener;
    /**
     * Defaults to LARGE_DEVICE until bind sets it; only SMALL_DEVICE changes what is shown.
     */
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    /**
     * Value passed to the listener with every icon click.
     */
    protected int position = 0;
    protected DHChannel channel;

    public ChannelChildTitle(Context context) {
        super(context);
        initView(context);
    }

    public ChannelChildTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelChildTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.widget_channel_child_title, this);
        findViews();
    }

    private void findViews() {
        shareStateImg = findViewById(DeviceHomeResources.Id.share_state);
        channelNameText = findViewById(DeviceHomeResources.Id.tv_channel_name);
        upgradeStateImg = findViewById(DeviceHomeResources.Id.img_upgrade_state);
        moreOptionsImg = findViewById(DeviceHomeResources.Id.more_options_img);
        cloudStateImg = findViewById(DeviceHomeResources.Id.cloud_state_img);
        powerStateImg = findViewById(DeviceHomeResources.Id.power_state_img);
        wifiStateImg = findViewById(DeviceHomeResources.Id.wifi_state_img);
        // The five icons that respond to taps are handled here; the share icon and the name get no
        // listener.
        moreOptionsImg.setOnClickListener(this);
        upgradeStateImg.setOnClickListener(this);
        cloudStateImg.setOnClickListener(this);
        powerStateImg.setOnClickListener(this);
        wifiStateImg.setOnClickListener(this);
    }

    public void setItemClickListener(DeviceMoreClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    /**
     * The channel must be set first because every update method reads the field. deviceMode is
     * applied only after the updates, so in small mode it overrides whatever visibility they
     * chose.
     */
    public void bind(DeviceMode deviceMode, DHChannel channel, int childPos, DeviceMoreClickListener listener) {
        setChannel(channel);
        resetStateIcons();
        setPosition(childPos);
        setItemClickListener(listener);
        updateShareState();
        updateChannelName();
        updateUpgradeState();
        updateCloudState();
        updatePowerState();
        updateWifiState();
        this.deviceMode = deviceMode;
        switch (this.deviceMode) {
            case SMALL_DEVICE:
                upgradeStateImg.setVisibility(GONE);
                wifiStateImg.setVisibility(GONE);
                powerStateImg.setVisibility(GONE);
                cloudStateImg.setVisibility(GONE);
                break;
            case LARGE_DEVICE:
            default:
                break;
        }
    }

    private void setChannel(DHChannel channel) {
        this.channel = channel;
    }

    /**
     * This is the only place that makes more-options visible. Each update method also hides its
     * own icon before deciding, so calling one on its own still gives a consistent result.
     */
    public void resetStateIcons() {
        upgradeStateImg.setVisibility(GONE);
        wifiStateImg.setVisibility(GONE);
        powerStateImg.setVisibility(GONE);
        cloudStateImg.setVisibility(GONE);
        moreOptionsImg.setVisibility(VISIBLE);
    }

    /**
     * The share icon appears only for a channel of a multi-channel device that is either shared or
     * shared to others.
     */
    public void updateShareState() {
        shareStateImg.setVisibility(GONE);
        if (channel == null) {
            return;
        }
        if (!DeviceLoginHelper.isChannelOfMultiChannelDevice(channel)) {
            return;
        }
        if (channel.isShared() || channel.hasSharedToOthers()) {
            shareStateImg.setVisibility(VISIBLE);
            // When both flags are true, the received-share icon wins over the shared-to-others
            // icon.
            if (channel.isShared()) {
                shareStateImg.setImageResource(DeviceHomeResources.Drawable.home_icon_shared_dark);
            } else {
                shareStateImg.setImageResource(DeviceHomeResources.Drawable.home_icon_share_dark);
            }
        }
    }

    public void updateChannelName() {
        // A null channel shows an empty name. Offline channels use color c52 and the rest use c40.
        String channelName = (channel == null) ? "" : channel.getChannelName();
        channelNameText.setText(channelName);
        int color = getResources().getColor(DeviceLoginHelper.isChannelOffline(channel) ?
                DeviceHomeResources.Color.c52 : DeviceHomeResources.Color.c40);
        channelNameText.setTextColor(color);
    }

    /**
     * The upgrade icon needs all of the following: a channel, a cached non-P2P device, a channel
     * that is not offline, a device that is not shared, and a channel that can be upgraded.
     */
    public void updateUpgradeState() {
        upgradeStateImg.setVisibility(GONE);
        if (channel == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null || device.isP2PDevice()) {
            return;
        }
        if (DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }
        if (device.isShare()) {
            return;
        }
        if (channel.isCanBeUpgrade()) {
            upgradeStateImg.setVisibility(VISIBLE);
        }
    }

    /**
     * Cloud gates run in order: a channel is present, the channel is not shared, cloud storage is
     * enabled in the function config, the channel has the CloudStorage ability, and the device is
     * cached and not P2P. Once all pass, the icon is always shown and only its image varies.
     */
    public void updateCloudState() {
        cloudStateImg.setVisibility(GONE);
        if (channel == null) {
            return;
        }
        if (channel.isShared()) {
            return;
        }
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            return;
        }
        if (!channel.hasAbilityInDevice("CloudStorage")) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null || device.isP2PDevice()) {
            return;
        }
        cloudStateImg.setVisibility(VISIBLE);
        // The status is compared case-insensitively with the enum name. Any other value, including
        // null, gives the no-cloud image.
        if (DHChannel.StorageStatus.using.name().equalsIgnoreCase(channel.getStorageStrategyStatus())) {
            // The expiry string is parsed with a literal T between date and time and a literal
            // trailing Z.
            long expireTime = DateUtils.parseTimeMillis(channel.getStorageStrategyExpireTime(), "yyyyMMdd'T'HHmmss'Z'");
            if (isExpiringSoon(expireTime)) {
                cloudStateImg.setImageResource(DeviceHomeResources.Drawable.home_icon_quicklyexpire);
            } else {
                cloudStateImg.setImageResource(DeviceHomeResources.Drawable.home_icon_using);
            }
        } else {
            cloudStateImg.setImageResource(DeviceHomeResources.Drawable.home_icon_nocloud);
        }
    }

    private boolean isExpiringSoon(long expireTime) {
        // The window is strictly between 0 and 72 h, which is 259,200,000 ms. Expiring in 48 h
        // gives 172,800,000 ms and counts as soon. An expiry already past gives a negative value,
        // so it is not soon and the using image is shown.
        return expireTime - System.currentTimeMillis() < 72 * 3600 * 1000L && expireTime - System.currentTimeMillis() > 0;
    }

    public void updatePowerState() {
        powerStateImg.setVisibility(GONE);
        if (channel == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null || device.isP2PDevice()) {
            return;
        }
        // Channel electric info and type take precedence over the device's when non-null. The
        // minimum electric value is passed as the capacity.
        if (DeviceHomeHelper.isElectricSupported(device, channel)) {
            int electricCapacity = ((channel != null && channel.getElectricInfo() != null) ?
                    channel.getElectricInfo() : device.getElectricInfo()).getMinElectric();
            String electricType = (channel != null && channel.getElectricType() != null) ?
                    channel.getElectricType() : device.getElectricType();
            DeviceHomeHelper.setElectricIcon(powerStateImg, electricType, electricCapacity, channel.getStatus(), 0);
        }
    }

    public void updateWifiState() {
        wifiStateImg.setVisibility(GONE);
        if (channel == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null || device.isP2PDevice()) {
            return;
        }
        if (DeviceHomeHelper.isWifiSupported(device, channel)) {
            // Channel Wi-Fi intensity and link values take precedence over the device's when
            // non-null.
            String intensity = channel.getWifiIntensity() != null ? channel.getWifiIntensity() : device.getWifiIntensity();
            String wifiType = channel.getWifiLinkEnable() != null ? channel.getWifiLinkEnable() : device.getWifiLinkEnable();
            DeviceHomeHelper.setWifiIcon(wifiStateImg, wifiType, intensity, channel.getStatus(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        if (UiUtils.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == DeviceHomeResources.Id.more_options_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.MORE_OPTIONS);
            EventReporter.reportEvent(EventBean.EventType.lpm_home_more.type, EventBean.EventType.lpm_home_more.object, EventBean.EventType.lpm_home_more.name);
        } else if (viewId == DeviceHomeResources.Id.power_state_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.POWER_STATE);
            EventReporter.reportEvent(EventBean.EventType.lpm_home_energy.type, EventBean.EventType.lpm_home_energy.object, EventBean.EventType.lpm_home_energy.name);
        } else if (viewId == DeviceHomeResources.Id.wifi_state_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.WIFI_STATE);
        } else if (viewId == DeviceHomeResources.Id.cloud_state_img) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.CLOUD_STATE);
            EventReporter.reportEvent(EventBean.EventType.lpm_home_cs.type, EventBean.EventType.lpm_home_cs.object, EventBean.EventType.lpm_home_cs.name);
        } else if (viewId == DeviceHomeResources.Id.img_upgrade_state) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.UPGRADE_STATE);
        }
    }

}
