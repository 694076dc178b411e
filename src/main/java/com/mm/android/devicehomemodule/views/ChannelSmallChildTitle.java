/*
 * A compact title bar for one channel: bind stores the channel, position and listener, then shows
 * a share badge and the channel name in a color chosen by offline state. The more-options button
 * reports MORE_OPTIONS with the stored position and logs an event.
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
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;

public class ChannelSmallChildTitle extends LinearLayout implements View.OnClickListener {
    protected DHChannel channel;
    protected ImageView shareStateIcon;
    protected TextView deviceNameText;
    protected ImageView moreOptionsButton;
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    /**
     * Set by bind and reported back with each more-options click.
     */
    protected int position = 0;
    protected DeviceMoreClickListener itemClickListener;

    public ChannelSmallChildTitle(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ChannelSmallChildTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ChannelSmallChildTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(DeviceHomeResources.Layout.widget_channel_small_child_title, this);
        bindViews();
    }

    private void bindViews() {
        shareStateIcon = (ImageView) this.findViewById(DeviceHomeResources.Id.share_state);
        deviceNameText = (TextView) this.findViewById(DeviceHomeResources.Id.device_name);
        moreOptionsButton = (ImageView) this.findViewById(DeviceHomeResources.Id.more_options_img);
        moreOptionsButton.setOnClickListener(this);
    }

    public void setItemClickListener(DeviceMoreClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The channel is stored before the share and name updates, which read it; the mode is stored
     * last, and neither update uses it.
     */
    public void bind(DeviceMode mode, DHChannel channel, int position,
                     DeviceMoreClickListener itemClickListener) {
        setChannel(channel);
        setPosition(position);
        setItemClickListener(itemClickListener);
        updateShareState();
        updateChannelName();
        deviceMode = mode;
    }

    private void setChannel(DHChannel channel) {
        this.channel = channel;
    }

    /**
     * The badge is hidden first, then shown only for a cached device when the channel belongs to a
     * multi-channel device or to a gateway with channels.
     */
    public void updateShareState() {
        shareStateIcon.setVisibility(View.GONE);
        if (channel == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return;
        }
        // Example: a shared channel of a single-channel device that is not a gateway with channels
        // stops here and shows no badge.
        if (!DeviceLoginHelper.isChannelOfMultiChannelDevice(channel) && !(DeviceLoginHelper.isGatewayDeviceWithChannels(device)
                && (channel.isShared() || channel.hasSharedToOthers()))) {
            return;
        }

        // Even on a multi-channel device, a channel that is neither shared with this user nor
        // shared to others shows no badge.
        if (!channel.isShared() && !channel.hasSharedToOthers()) {
            return;
        }

        shareStateIcon.setVisibility(VISIBLE);
        // A channel shared with this user gets the shared icon; one shared to others gets the
        // share icon.
        if (channel.isShared()) {
            shareStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_shared_dark);
        } else {
            shareStateIcon.setImageResource(DeviceHomeResources.Drawable.home_icon_share_dark);
        }
    }

    public void updateChannelName() {
        // A null channel shows an empty name; offline channels use color c52 and online ones c40.
        deviceNameText.setText(channel == null ? "" : channel.getChannelName());
        boolean isOffline = DeviceLoginHelper.isChannelOffline(channel);
        deviceNameText.setTextColor(getResources().getColor(isOffline ? DeviceHomeResources.Color.c52 : DeviceHomeResources.Color.c40));
    }

    @Override
    public void onClick(View view) {
        // A missing listener or a fast double tap ignores the click.
        if(itemClickListener == null) {
            return;
        }

        if (UiUtils.isFastDoubleClick()) {
            return;
        }

        int viewId = view.getId();
        if (viewId == DeviceHomeResources.Id.more_options_img) {
            // The listener is called before the more-options event is reported.
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.MORE_OPTIONS);
            EventReporter.report(EventBean.EventType.lpm_home_more.type, EventBean.EventType.lpm_home_more.object, EventBean.EventType.lpm_home_more.name);
        }
    }
}
