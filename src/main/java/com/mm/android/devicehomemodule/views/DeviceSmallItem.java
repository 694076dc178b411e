/*
 * Renders one channel of a device as a tile in a two-column home grid: a 16:9 cover picture with a
 * play button, a title strip, an offline overlay and an optional door-lock label. bind is the
 * entry point. It resolves the channel's device from the device cache, sizes the tile for its
 * column and resets every overlay to its default. Each update method then turns on only what the
 * channel's state calls for. Taps on the tile, the lock label and the offline help link go to a
 * DeviceMoreClickListener with the stored list position and a click type.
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
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.ApKeyManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class DeviceSmallItem extends LinearLayout implements View.OnClickListener {
    /**
     * device and channel stay null until bind gets a non-null channel; every update method except
     * updateChildTitle returns early when the one it reads is null.
     */
    protected DHDevice device;
    protected DHChannel channel;
    protected DeviceSmallChildTitle channelTitle;
    protected ImageView coverImg;
    protected View coverBg;
    protected TextView lockStateText;
    protected ImageView playButton;
    protected View offlineLayout;
    protected TextView offlineHelpText;
    protected DeviceMoreClickListener itemClickListener;
    /**
     * Position in the list, passed back unchanged with every click so the listener knows which
     * tile was tapped.
     */
    protected int position = 0;
    /**
     * Set in bindChannel from the channel's integer channel id.
     */
    protected int childIndex = 0;
    protected View content;
    /**
     * Fetched again on every bind; when present it supplies a local cover path for channels whose
     * cover mode is auto.
     */
    private ApKeyManager apKeyManager;
    private View iconCard;

    public DeviceSmallItem(Context context) {
        super(context);
        init(context);
    }

    public DeviceSmallItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceSmallItem(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as the root, so bindViews can look children up by id; all
     * three constructors run it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.widget_device_small_item, this);
        bindViews();
    }

    private void bindViews() {
        iconCard = findViewById(DeviceHomeResources.Id.icon_card);
        content = findViewById(DeviceHomeResources.Id.content);
        coverImg = (ImageView) findViewById(DeviceHomeResources.Id.cover_img);
        coverBg = findViewById(DeviceHomeResources.Id.cover_bg);
        channelTitle = (DeviceSmallChildTitle) findViewById(DeviceHomeResources.Id.channel_title);
        offlineLayout = findViewById(DeviceHomeResources.Id.layout_offline);
        offlineHelpText = (TextView) findViewById(DeviceHomeResources.Id.tv_offline_help);
        lockStateText = (TextView) findViewById(DeviceHomeResources.Id.tv_lock_state);
        playButton = (ImageView) findViewById(DeviceHomeResources.Id.play_btn);

        // Only these three views report clicks, and onClick tells them apart by id.
        lockStateText.setOnClickListener(this);
        offlineHelpText.setOnClickListener(this);
        content.setOnClickListener(this);
    }

    public void setItemClickListener(DeviceMoreClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChildIndex(int index) {
        this.childIndex = index;
    }

    /**
     * Order matters: bindChannel must run first because loadCover and the update methods read
     * channel and device. resetViews runs before the updates so a reused tile drops overlays left
     * by its previous channel. Listener and position are stored before updateChildTitle, which
     * hands both to the title. column 0 means the left column; any other value means the right.
     */
    public void bind(DHChannel channel, int position, DeviceMoreClickListener listener, int column){
        bindChannel(channel);
        setLayoutParam(column);
        resetViews();
        setItemClickListener(listener);
        setPosition(position);

        loadCover();
        updateOffline();
        updateCameraStatus();
        updateChildTitle();
        updateLockState();
    }

    /**
     * With a null channel, the previously bound channel, device and childIndex are kept, but
     * apKeyManager is still refreshed.
     */
    private void bindChannel(DHChannel channel) {
        apKeyManager = ProviderLocator.getDHDeviceCustomProvider();
        if (channel != null) {
            this.channel = channel;
            device = ProviderLocator.getDeviceCacheManager().getDevice(
                    this.channel.getDeviceId());
            setChildIndex(this.channel.getChannelIdInterValue());
        }
    }

    private void setLayoutParam(int column) {
        // Two columns per row, each cover keeps a 16:9 ratio
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px screen at density 3 gives 40 dp = 120 px, so width = (1080 - 120) / 2
        // = 480 and height = 480 * 9 / 16 = 270.
        int width = (screenWidth - UiUtils.dip2px(getContext(), 40)) / 2;
        int height = (width * 9 / 16);

        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // Layout params are reassigned only when the size changed, so binding a tile that is
        // already sized does not request a new layout.
        if(lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            content.setLayoutParams(lp);
        }

        // The left tile gets a 5 dp right margin and the right tile a 5 dp left margin, leaving 10
        // dp between them; both get 10 dp on top.
        if (column == 0) {
            UiUtils.setMargins(iconCard, 0, UiUtils.dip2px(getContext(), 10), UiUtils.dip2px(getContext(), 5), 0);
        } else {
            UiUtils.setMargins(iconCard, UiUtils.dip2px(getContext(), 5), UiUtils.dip2px(getContext(), 10), 0, 0);
        }
    }

    /**
     * Defaults for every bind: cover and play button shown, every overlay hidden. The update
     * methods that follow may change these.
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
        coverImg.setClickable(false);
        if(channel == null) {
            return;
        }
        String picUrl = channel.getPicUrl();
        // In auto cover mode (compared case-insensitively with the enum name), the channel's
        // picUrl is replaced by the local path for this device and channel id. Without an
        // apKeyManager, picUrl is used as is.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType()) && apKeyManager != null) {
            picUrl = apKeyManager.getCoverPath(channel.getDeviceId(), channel.getChannelId());
        }
        // The decoder is looked up by device id, so each device's pictures are decoded with its
        // own decoder.
        FileDecodingImageDecoder.displayImage(picUrl, coverImg,
                DeviceHomeHelper.buildImageOptions().build(), ProviderLocator.getDecodeProvider().getDecoder(channel.getDeviceId()));
    }

    /**
     * Clears both offline overlays first. They are shown again, and the play button hidden, only
     * for an offline channel of a known device.
     */
    public void updateOffline() {
        coverBg.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);

        if (channel == null || device == null) {
            return;
        }

        if (!DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }

        coverBg.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);

        device.getLastOfflineTime();
        if(DeviceLoginHelper.isChannelOfMultiChannelDevice(channel)) {
            this.channel.getLastOfflineTime();
        }
    }

    /**
     * Runs after updateOffline and skips offline channels, so it never hides the overlay that
     * updateOffline set. For channels with the CloseCamera ability, coverBg is shown when the
     * camera status matches "on" case-insensitively, and hidden otherwise.
     */
    public void updateCameraStatus() {
        if(channel == null) {
            return;
        }
        if(DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }
        if(!channel.hasAbilityInDevice("CloseCamera")) {
            return;
        }
        if(DHChannel.CameraStatus.on.name().equalsIgnoreCase(channel.getCameraStatus())) {
            coverBg.setVisibility(View.VISIBLE);
        } else {
            coverBg.setVisibility(View.GONE);
        }
    }

    /**
     * The title is bound to the device rather than the channel, together with the position and
     * listener stored earlier in bind.
     */
    public void updateChildTitle() {
        channelTitle.setVisibility(View.VISIBLE);
        channelTitle.bind(device, position, itemClickListener);
    }

    /**
     * The lock label stays hidden unless the channel is online and the device has door-lock
     * ability; the helper then fills it from the device status and lock state.
     */
    public void updateLockState() {
        lockStateText.setVisibility(View.GONE);
        if (channel == null || device == null) {
            return;
        }
        if (DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }

        if (DeviceHomeHelper.hasDoorLockAbility(device)) {
            DeviceHomeHelper.setDoorLockState(lockStateText, device.getStatus(),
                    device.getLockState());
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when no listener is set, or when UiUtils reports a rapid repeat
        // click.
        if (itemClickListener == null) {
            return;
        }

        if (UiUtils.isRapidClick()) {
            return;
        }

        int id = view.getId();
        // The lock label maps to LOCK_STATE, the offline help link to HELP, and the tile content
        // to PREVIEW.
        if (id == DeviceHomeResources.Id.tv_lock_state) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.LOCK_STATE);

        } else if (id == DeviceHomeResources.Id.tv_offline_help) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.HELP);

        } else if (id == DeviceHomeResources.Id.content) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.PREVIEW);

        }
    }
}
