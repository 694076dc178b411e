/*
 * Shows one channel as a small card with a 16:9 cover, a title, a play icon and overlays for
 * offline, camera-off and door-lock states, and reports taps to a listener as setting clicks. A
 * caller passes a channel to bindChannel, which looks up the channel's device in the cache and
 * sizes and spaces the card from the screen width and its index. It then resets every overlay to
 * its default and runs the update methods in order. Those methods share the channel, device,
 * position and listener fields, so a later update can leave an overlay that an earlier one set.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.ApKeyManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class ChannelSmallItem extends LinearLayout implements View.OnClickListener {
    protected ImageView coverImg;
    protected View coverBg;
    protected ChannelSmallChildTitle channelTitle;
    protected ImageView playButton;
    protected View offlineLayout;
    protected TextView offlineHelpText;
    protected TextView lockStateText;
    protected View contentView;
    protected DeviceMoreClickListener itemClickListener;
    /**
     * Handed unchanged to the title view in updateTitle.
     */
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    protected DHChannel channel;
    protected DHDevice device;
    protected int position = 0;
    protected int childIndex = 0;
    private View iconCard;
    /**
     * Fetched again from the provider locator on every bind. loadCover uses it only for channels
     * in auto cover mode, and skips it when it is null.
     */
    private ApKeyManager coverUrlResolver;

    public ChannelSmallItem(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ChannelSmallItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ChannelSmallItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.widget_channel_small_item, this);
        bindViews();
    }

    private void bindViews() {
        iconCard = findViewById(DeviceHomeResources.Id.icon_card);
        contentView = findViewById(DeviceHomeResources.Id.content);
        coverImg = (ImageView) findViewById(DeviceHomeResources.Id.cover_img);
        coverBg = findViewById(DeviceHomeResources.Id.cover_bg);
        channelTitle = (ChannelSmallChildTitle) findViewById(DeviceHomeResources.Id.channel_title);
        offlineLayout = findViewById(DeviceHomeResources.Id.layout_offline);
        offlineHelpText = (TextView) findViewById(DeviceHomeResources.Id.tv_offline_help);
        lockStateText = (TextView) findViewById(DeviceHomeResources.Id.tv_lock_state);
        playButton = (ImageView) findViewById(DeviceHomeResources.Id.play_btn);

        lockStateText.setOnClickListener(this);
        offlineHelpText.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    public void setItemClickListener(DeviceMoreClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    /**
     * Order matters here. loadChannel must set channel and device before anything reads them.
     * resetViews clears overlays left from a previous bind of this reused view. The listener and
     * position must be stored before updateTitle passes them on. index only chooses the left or
     * right spacing; it is not the position.
     */
    public void bindChannel(DHChannel channel, int position, DeviceMoreClickListener itemClickListener, int index) {
        loadChannel(channel);
        setLayoutParam(index);
        resetViews();

        // 提供上下文环境
        setItemClickListener(itemClickListener);
        setPosition(position);
        // 只要是channel 以下代码均调用
        loadCover();
        updateOfflineState();
        updateCameraStatus();
        updateTitle();
        updateLockState();
    }

    /**
     * A null channel leaves the previous channel and device in place. The device is looked up by
     * the channel's device id and may itself be null, which the update methods check.
     */
    private void loadChannel(DHChannel channel) {
        coverUrlResolver = ProviderLocator.getDHDeviceCustomProvider();
        if (channel != null) {
            this.channel = channel;
            this.device = ProviderLocator.getDeviceCacheManager().getDevice(this.channel.getDeviceId());
            setChildIndex(this.channel.getChannelIdInterValue());
        }
    }

    private void setLayoutParam(int index) {
        // 大小布局
        int width = (getResources().getDisplayMetrics().widthPixels - UiUtils.dipToPx(getContext(), 70.0F)) / 2; // 第一个和第二个都加一样的 margin
        int height = width * 9 / 16;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Layout params are reassigned only when the size differs, so a rebind at the same size
        // does not request a new layout.
        if (layoutParams.width == width && layoutParams.height == height) {
            // 不改变
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
            contentView.setLayoutParams(layoutParams);
        }

        // 间隔布局
        if (index == 0) {
            UiUtils.setMargins(iconCard,
                    UiUtils.dipToPx(getContext(), 15.0F), UiUtils.dipToPx(getContext(), 5.0F), UiUtils.dipToPx(getContext(), 5.0F), UiUtils.dipToPx(getContext(), 5.0F));
        } else {
            UiUtils.setMargins(iconCard,
                    UiUtils.dipToPx(getContext(), 5.0F), UiUtils.dipToPx(getContext(), 5.0F), UiUtils.dipToPx(getContext(), 15.0F), UiUtils.dipToPx(getContext(), 5.0F));
        }
    }

    /**
     * Puts every overlay back to its default before the update methods decide what to show.
     */
    private void resetViews() {
        coverImg.setVisibility(View.VISIBLE);
        coverBg.setVisibility(View.GONE);
        channelTitle.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        lockStateText.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(DeviceHomeResources.Dimen.home_btn_smallmode_play);
    }


    public void loadCover() {
        this.coverImg.setClickable(false);
        if (null == this.channel) {
            return;
        }

        String defaultPicUrl = this.channel.getPicUrl();
        // In auto cover mode, the path comes from the resolver by device and channel id instead of
        // from the channel's stored picture URL. The type comparison ignores case.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(this.channel.getPicType()) && coverUrlResolver != null) {
            defaultPicUrl = coverUrlResolver.getCoverPath(this.channel.getDeviceId(), this.channel.getChannelId());
        }

        DisplayImageOptions options = DeviceHomeHelper.buildImageOptions().build();
        // The decoder is chosen by device id, so each device's covers go through that device's
        // decoder.
        FileDecodingImageDecoder.displayImage(
                defaultPicUrl, this.coverImg, options
                , ProviderLocator.getDecodeProvider().getDecoder(channel.getDeviceId()));
    }


    public void updateOfflineState() {
        this.coverBg.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);

        if (null == this.channel || null == this.device) {
            return;
        }

        // Online channels return here with the cover background and offline layout hidden. The
        // play button keeps the visibility that resetViews gave it.
        if (!DeviceLoginHelper.isChannelOffline(this.channel)) {
            return;
        }

        this.coverBg.setVisibility(View.VISIBLE);
        this.offlineLayout.setVisibility(View.VISIBLE);
        this.playButton.setVisibility(View.GONE);

        String offlineTime = this.device.getLastOfflineTime();
        // Channels of multi-channel devices take their own last offline time instead of the
        // device's.
        if (DeviceLoginHelper.isChannelOfMultiChannelDevice(channel)) {
            offlineTime = channel.getLastOfflineTime();
        }
    }


    public void updateCameraStatus() {
        if (null == this.channel) {
            return;
        }
        // Offline channels return early, so the cover background stays as updateOfflineState set
        // it.
        if (DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }
        // Only channels with the CloseCamera ability get this overlay. For other channels, coverBg
        // is left untouched.
        if (!this.channel.hasAbilityInDevice("CloseCamera")) {
            return;
        }
        String cameraStatus = this.channel.getCameraStatus();
        // Any status other than on, null included, hides the background.
        if (DHChannel.CameraStatus.on.name().equalsIgnoreCase(cameraStatus)) {
            this.coverBg.setVisibility(View.VISIBLE);
        } else {
            this.coverBg.setVisibility(View.GONE);
        }
    }

    public void updateTitle() {
        this.channelTitle.setVisibility(View.GONE);
        if (null == this.channel) {
            return;
        }
        this.channelTitle.setVisibility(View.VISIBLE);
        this.channelTitle.bind(this.deviceMode, this.channel, this.position, itemClickListener);
    }


    public void updateLockState() {
        this.lockStateText.setVisibility(View.GONE);
        if (null == this.channel || null == this.device) {
            return;
        }
        if (DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }

        // The helper receives the text view, the device status and the lock state, and decides
        // what the label shows. Devices without door-lock ability keep the label hidden.
        if (DeviceHomeHelper.hasDoorLockAbility(this.device)) {
            DeviceHomeHelper.setDoorLockState(this.lockStateText, this.device.getStatus(), this.device.getLockState());
        }
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        // Taps that come too soon after a previous tap are dropped, as are all taps when no
        // listener is set.
        if (UiUtils.isRapidClick()) {
            return;
        }
        int id = v.getId();
        // Each clickable view maps to one click type, which is reported with the position stored
        // at bind time. Other ids are ignored.
        if (id == DeviceHomeResources.Id.tv_lock_state) {
            itemClickListener.onSettingClick(this.position, DeviceHomeHelper.ClickType.LOCK_STATE);
        } else if (id == DeviceHomeResources.Id.tv_offline_help) {
            itemClickListener.onSettingClick(this.position, DeviceHomeHelper.ClickType.HELP);
        } else if (id == DeviceHomeResources.Id.content) {
            itemClickListener.onSettingClick(this.position, DeviceHomeHelper.ClickType.PREVIEW);
        }

    }
}
