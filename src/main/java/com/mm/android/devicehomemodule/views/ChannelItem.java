/*
 * Renders one device channel as a row of the home list: a 16:9 cover preview with overlays for
 * offline, lens-cover and door-lock state, a title for channels of multi-channel devices, and up
 * to two recent alarm thumbnails. bindChannel drives all of it. It stores the channel and its
 * cached device, sizes the preview and resets every overlay to a default. It then applies the
 * cover and each state update in a fixed order, in which later steps can hide what earlier ones
 * showed. Taps are forwarded to a DeviceMoreClickListener with the stored position; alarm taps
 * edit the passed message list and refresh the row.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.adpater.home.BaseHomeListExpandableItemAdapter;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.ApKeyManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class ChannelItem extends LinearLayout implements View.OnClickListener {
    protected DHChannel channel;
    protected DHDevice device;
    protected ImageView coverImage;
    protected View coverBg;
    protected ChannelChildTitle channelTitle;
    protected View cameraStateLayout;
    protected TextView cameraStateText;
    protected ProgressBar cameraStateProgress;
    protected View offlineLayout;
    protected TextView offlineTimeText;
    protected TextView offlineHelpText;
    protected TextView lockStateText;
    protected ImageView playButton;
    protected View contentView;
    /**
     * Passed unchanged to the title view in updateTitle; no method of this class assigns it.
     */
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    protected DeviceMoreClickListener itemClickListener;
    /**
     * Set on each bind; reported back to the listener on every click and handed to the title view.
     */
    protected int position = 0;
    /**
     * Refetched on every setChannel; in auto cover mode loadCover takes the cover path from it,
     * and when it is null the channel's own picture URL is used.
     */
    private ApKeyManager coverUrlProvider;
    /**
     * View-tag keys under which each alarm thumbnail remembers the URL and resolved device id it
     * last loaded, so rebinding the same message does not start a new image load.
     */
    private final int tagImageUrlKey = DeviceHomeResources.Id.device_home_module_image_url;
    private final int tagDeviceIdKey = DeviceHomeResources.Id.device_home_module_password;
    /**
     * The list given to bindChannel is kept by reference, and the alarm click handlers remove
     * entries from that same object.
     */
    private List<UniAlarmMessageInfo> alarmMessages;
    private BaseHomeListExpandableItemAdapter listAdapter;
    /**
     * Read by the click handlers when the tap happens, not when they are created, so a tap
     * refreshes the position from the most recent bind.
     */
    private int adapterPosition;
    private View messageLayout;

    public ChannelItem(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ChannelItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ChannelItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * All three constructors call this, so every child view exists and has its listener before any
     * bind or update method runs.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root and no attach flag, the layout's children are attached directly
        // under this LinearLayout.
        inflater.inflate(DeviceHomeResources.Layout.widget_channel_item, this);
        bindViews();
    }

    private void bindViews() {
        contentView = this.findViewById(DeviceHomeResources.Id.content);
        coverImage = (ImageView) this.findViewById(DeviceHomeResources.Id.cover_img);
        coverBg = this.findViewById(DeviceHomeResources.Id.cover_bg);
        channelTitle = (ChannelChildTitle) this.findViewById(DeviceHomeResources.Id.channel_title);
        cameraStateLayout = this.findViewById(DeviceHomeResources.Id.layout_camera_state);
        cameraStateText = (TextView) this.findViewById(DeviceHomeResources.Id.tv_camera_state);
        cameraStateProgress = (ProgressBar) this.findViewById(DeviceHomeResources.Id.camera_state_progress);
        offlineLayout = this.findViewById(DeviceHomeResources.Id.layout_offline);
        offlineHelpText = (TextView) this.findViewById(DeviceHomeResources.Id.tv_offline_help);
        offlineTimeText = (TextView) this.findViewById(DeviceHomeResources.Id.tv_offline_time);
        lockStateText = (TextView) this.findViewById(DeviceHomeResources.Id.tv_lock_state);
        playButton = (ImageView) this.findViewById(DeviceHomeResources.Id.play_btn);
        messageLayout = this.findViewById(DeviceHomeResources.Id.message_layout);
        // These four views share this class as listener; onClick tells them apart by view id, so
        // the ids here must match the ones tested there.
        cameraStateLayout.setOnClickListener(this);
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

    public void bindChannel(DHChannel channel, int position, List<UniAlarmMessageInfo> list,
                            BaseHomeListExpandableItemAdapter adapter, DeviceMoreClickListener itemClickListener, int adapterPosition) {
        // setChannel must run first because every later step reads channel or device; a null
        // channel keeps the previous values.
        setChannel(channel);
        adjustSize();
        // Views are reset before the update methods because each of them only changes the views
        // its own case needs.
        resetViews();
        // Position and listener are stored before updateTitle, which passes both on to the title
        // view.
        setPosition(position);
        setItemClickListener(itemClickListener);
        loadCover();
        // Order matters: offline hides the play button and the lens-cover control; the camera step
        // skips offline channels and hides the lock text; the lock step runs last and hides the
        // lens-cover control again for door-lock devices.
        updateOfflineState();
        updateCameraState();
        updateTitle();
        updateLockState();
        this.adapterPosition = adapterPosition;
        updateAlarmMessages(list, adapter);
    }

    private void updateAlarmMessages(final List<UniAlarmMessageInfo> list, BaseHomeListExpandableItemAdapter adapter) {
        this.alarmMessages = list;
        this.listAdapter = adapter;
        View msgLayout1 = this.findViewById(DeviceHomeResources.Id.msg1_container);
        View msgLayout2 = this.findViewById(DeviceHomeResources.Id.msg2_container);
        final ImageView cover1 = (ImageView) this.findViewById(DeviceHomeResources.Id.icon_view1);
        cover1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        final ImageView cover2 = (ImageView) this.findViewById(DeviceHomeResources.Id.icon_view2);
        cover2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        TextView time1 = (TextView) this.findViewById(DeviceHomeResources.Id.msg_time1);
        TextView time2 = (TextView) this.findViewById(DeviceHomeResources.Id.msg_time2);

        // Both slots are hidden first so a recycled row cannot keep showing messages from an
        // earlier bind.
        msgLayout1.setVisibility(View.GONE);
        msgLayout2.setVisibility(View.GONE);

        // The display setting defaults to true; when it is off, both slots stay hidden.
        if (!PreferenceHelper.getInstance(getContext()).getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true)) {
            return;
        }
        // Only the first two messages are shown. For example, three messages fill both slots and
        // the third is ignored; one message fills slot 1 and leaves slot 2 invisible; a null or
        // empty list leaves both slots gone.
        if (alarmMessages != null && !alarmMessages.isEmpty()) {
            msgLayout1.setVisibility(View.VISIBLE);
            final int length = alarmMessages.size();
            if (length > 0) {
                msgLayout1.setVisibility(View.VISIBLE);
                final UniAlarmMessageInfo alarmMessageInfo = alarmMessages.get(0);
                loadAlarmThumb(alarmMessageInfo, cover1);
                // Shows the alarm time as 24-hour hours, minutes and seconds.
                time1.setText(com.mm.android.mobilecommon.utils.DateUtils.formatTime(alarmMessageInfo.getTime(), "HH:mm:ss"));
                msgLayout1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The helper decides whether the tap was handled; only then is the
                        // captured message removed from the shared list and the row at
                        // adapterPosition refreshed.
                        if (DeviceHomeHelper.onAlarmMessageClick(alarmMessageInfo)) {
                            alarmMessages.remove(alarmMessageInfo);
                            listAdapter.notifyItemChanged(adapterPosition);
                        }
                    }
                });

                if (length > 1) {
                    msgLayout2.setVisibility(View.VISIBLE);
                    final UniAlarmMessageInfo alarmMessageInfo2 = alarmMessages.get(1);
                    loadAlarmThumb(alarmMessageInfo2, cover2);
                    time2.setText(com.mm.android.mobilecommon.utils.DateUtils.formatTime(alarmMessageInfo2.getTime(), "HH:mm:ss"));
                    msgLayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DeviceHomeHelper.onAlarmMessageClick(alarmMessageInfo2)) {
                                alarmMessages.remove(alarmMessageInfo2);
                                listAdapter.notifyItemChanged(adapterPosition);
                            }
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE, so the empty second slot still keeps its space
                    // in the layout.
                    msgLayout2.setVisibility(View.INVISIBLE);
                }
            } else {
                msgLayout1.setVisibility(View.GONE);
            }
        }
    }

    private void setChannel(DHChannel channel) {
        coverUrlProvider = ProviderLocator.getDHDeviceCustomProvider();
        // The device comes from the cache and may be null; the offline and lock updates return
        // early in that case.
        if (channel != null) {
            this.channel = channel;
            device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        }
    }

    /**
     * Sizes both the preview and the message area to screen width minus 50 dp, with a 16:9 height.
     * For example, a 1080 px wide screen at density 3 gives 1080 - 150 = 930 px wide and 930 * 9 /
     * 16 = 523 px high after integer division.
     */
    private void adjustSize() {
        int margins = UiUtils.dp2px(getContext(), 50.0f);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int vWidth = dm.widthPixels - margins;
        int vHeight = vWidth * 9 / 16;
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Layout params are set only when the size differs, because setLayoutParams requests a new
        // layout pass.
        if (params.width != vWidth || params.height != vHeight) {
            params.width = vWidth;
            params.height = vHeight;
            contentView.setLayoutParams(params);
        }

        ViewGroup.LayoutParams messageParams = messageLayout.getLayoutParams();
        if (messageParams.width != vWidth || messageParams.height != vHeight) {
            messageParams.width = vWidth;
            messageParams.height = vHeight;
            messageLayout.setLayoutParams(messageParams);
        }
    }

    /**
     * Restores the default look: cover and big play button visible, every state overlay hidden.
     */
    private void resetViews() {
        coverImage.setVisibility(View.VISIBLE);
        coverBg.setVisibility(View.GONE);
        channelTitle.setVisibility(View.GONE);
        cameraStateLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        lockStateText.setVisibility(View.GONE);

        // Big play button.
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(DeviceHomeResources.Drawable.home_btn_bigmode_play);
    }

    public void loadCover() {
        coverImage.setClickable(false);
        String url = channel.getPicUrl();
        // The cover type is compared case-insensitively to the auto mode name; any other type
        // keeps the channel's picture URL.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType()) && coverUrlProvider != null) {
            url = coverUrlProvider.getCoverPath(channel.getDeviceId(), channel.getChannelId());
        }
        // The decoder is chosen per device id, so each channel's cover is decoded with its own
        // device's decoder.
        FileDecodingImageDecoder.displayImage(url, coverImage, DeviceHomeHelper.buildImageOptions().build(),
                ProviderLocator.getDecodeProvider().getDecoder(channel.getDeviceId()));
    }

    /**
     * Shows the dimmed background and offline panel only for offline channels whose device is
     * cached, and hides the play button and lens-cover control in that case.
     */
    public void updateOfflineState() {
        coverBg.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        if (channel == null || device == null) {
            return;
        }

        if ( !DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }

        coverBg.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        cameraStateLayout.setVisibility(View.GONE);

        String lastOfflineTime = device.getLastOfflineTime();
        // A channel of a multi-channel device uses its own last offline time instead of the
        // device's.
        if (DeviceLoginHelper.isChannelOfMultiChannelDevice(channel)) {
            lastOfflineTime = channel.getLastOfflineTime();
        }

        // The time line is hidden when PaaS mode is enabled or no time is known.
        if (DeviceLoginHelper.isPaasEnabled() || TextUtils.isEmpty(lastOfflineTime) ) {
            offlineTimeText.setVisibility(View.GONE);
        } else {
            offlineTimeText.setVisibility(View.VISIBLE);
            offlineTimeText.setText(com.mm.android.mobilecommon.utils.DateUtils.formatOfflineTime(lastOfflineTime));
        }
    }

    /**
     * The lens-cover control appears only for an online channel with the CloseCamera ability; a
     * shared channel also needs the configure function.
     */
    public void updateCameraState() {
        cameraStateLayout.setVisibility(View.GONE);
        if (channel == null) {
            return;
        }

        if (DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }

        if (!channel.hasAbilityInDevice("CloseCamera")) {
            return;
        }

        if (channel.isShared() && !DeviceUtils.hasFunction(channel, DHDevice.Function.configure.name())) {
            return;
        }

        lockStateText.setVisibility(View.GONE);
        cameraStateLayout.setVisibility(View.VISIBLE);
        cameraStateProgress.setVisibility(View.GONE);
        cameraStateText.setVisibility(View.VISIBLE);
        // A camera status of "on", in any letter case, dims the cover and selects the text;
        // onClick reads that selected state back to choose the requested action.
        boolean isOn = DHChannel.CameraStatus.on.name().equalsIgnoreCase(channel.getCameraStatus());
        if (isOn) {
            coverBg.setVisibility(View.VISIBLE);
            cameraStateText.setSelected(true);
        } else {
            coverBg.setVisibility(View.GONE);
            cameraStateText.setSelected(false);
        }

        Drawable d = isOn ? getResources().getDrawable(DeviceHomeResources.Drawable.home_btn_switch_lenscover_on) : getResources().getDrawable(DeviceHomeResources.Drawable.home_btn_switch_lenscover_off);
        // setCompoundDrawables draws nothing without bounds, so bounds are set from the drawable's
        // minimum size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        cameraStateText.setCompoundDrawables(null, d, null, null);

        boolean isEnable = DeviceUtils.isCameraActionEnabled(channel);
        // A disabled state changes only the look; onClick still handles taps on the enclosing
        // layout.
        cameraStateText.setEnabled(isEnable);
    }

    public void updateTitle() {
        channelTitle.setVisibility(View.GONE);
        if (channel == null) {
            return;
        }

        // Only channels of multi-channel devices get a title bar.
        if (!DeviceLoginHelper.isChannelOfMultiChannelDevice(channel)) {
            return;
        }

        channelTitle.setVisibility(View.VISIBLE);
        channelTitle.bind(deviceMode, channel, position, itemClickListener);
    }

    public void updateLockState() {
        lockStateText.setVisibility(View.GONE);
        if (channel == null || device == null) {
            return;
        }

        if (DeviceLoginHelper.isChannelOffline(channel)) {
            return;
        }

        // For door-lock devices the helper fills the lock text from the device status and lock
        // state, and the lens-cover control is hidden even if updateCameraState showed it.
        if (DeviceHomeHelper.hasDoorLockAbility(device)) {
            DeviceHomeHelper.setDoorLockState(lockStateText, device.getStatus(), device.getLockState());
            cameraStateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A missing listener or a second tap within the fast double-click window ignores the
        // click.
        if(itemClickListener == null) {
            return;
        }

        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == DeviceHomeResources.Id.tv_lock_state) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.LOCK_STATE);
        } else if (viewId == DeviceHomeResources.Id.tv_offline_help) {
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.HELP);
        } else if (viewId == DeviceHomeResources.Id.layout_camera_state) {
            // The request is the opposite of the current selected state. For example, a tap while
            // the lens cover is on (selected) gives false, reports the open-veil event and asks
            // for false.
            boolean isSelect = !cameraStateText.isSelected();
            if (isSelect) {
                EventReporter.report(EventBean.EventType.lpm_home_close_veil.type, EventBean.EventType.lpm_home_close_veil.object, EventBean.EventType.lpm_home_close_veil.name);
            } else {
                EventReporter.report(EventBean.EventType.lpm_home_open_veil.type, EventBean.EventType.lpm_home_open_veil.object, EventBean.EventType.lpm_home_open_veil.name);
            }

            // A spinner replaces the text until the next bind, where updateCameraState hides the
            // spinner and shows the text again.
            cameraStateText.setVisibility(View.GONE);
            cameraStateProgress.setVisibility(View.VISIBLE);
            itemClickListener.onChannelClick(channel.getDeviceId(), channel.getChannelId(), isSelect, DeviceHomeHelper.ClickType.CAMERA_ACTION);
        } else if ( viewId == DeviceHomeResources.Id.content){
            itemClickListener.onSettingClick(position, DeviceHomeHelper.ClickType.PREVIEW);
        }
    }

    /**
     * Reloads a thumbnail only when its URL or resolved device id differs from the view's tags. An
     * empty URL shows the icon for the alarm type instead, and the empty URL is stored so that a
     * later real URL triggers a load.
     */
    private void loadAlarmThumb(UniAlarmMessageInfo javaMessageItem, ImageView coverView) {
        final String thumbUrl = javaMessageItem.getThumbUrl();
        final String deviceId = resolveDeviceId(javaMessageItem.getDeviceId());
        final String alarmMessageType = javaMessageItem.getAlarmMessageType();

        if (!TextUtils.isEmpty(thumbUrl)) {
            if (isThumbChanged(coverView, thumbUrl) || isDeviceIdChanged(coverView, deviceId)) {
                // Tags are written before the load starts, so a rebind during the load sees the
                // same values and does not start a second one.
                coverView.setTag(tagImageUrlKey, thumbUrl);
                coverView.setTag(tagDeviceIdKey, deviceId);

                FileDecodingImageDecoder.displayImage(thumbUrl, coverView, getOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        UiUtils.displayCachedImage(imageUri, (ImageView) view);
                    }
                }, ProviderLocator.getDecodeProvider().getDecoder(deviceId, javaMessageItem.getDeviceId()));
            }
        } else {
            int icon = DeviceHomeHelper.getAlarmIconRes(alarmMessageType);
            coverView.setImageResource(icon);
            coverView.setTag(tagImageUrlKey, thumbUrl);
            coverView.setTag(tagDeviceIdKey, deviceId);
        }
    }

    private boolean isThumbChanged(ImageView thumb, String thumbUrl) {
        // A view with no stored tag always counts as changed.
        return thumb.getTag(tagImageUrlKey) == null || !thumbUrl.equals(thumb.getTag(tagImageUrlKey));
    }

    private boolean isDeviceIdChanged(ImageView thumb, String deviceId) {
        return thumb.getTag(tagDeviceIdKey) == null || !deviceId.equals(thumb.getTag(tagDeviceIdKey));
    }

    /**
     * Returns the provider's password value for the id when it is non-empty, else the id itself.
     */
    private String resolveDeviceId(String deviceId) {
        String sn = ProviderLocator.getDeviceProvider().getDevicePassword(deviceId);
        return TextUtils.isEmpty(sn) ? deviceId : sn;
    }

    /**
     * Builds new options on each call: one placeholder drawable covers loading, empty URL and
     * failure, and images are cached in memory and on disk with EXIF orientation applied.
     */
    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(DeviceHomeResources.Drawable.home_cover_message_cover_diagram)
                .showImageForEmptyUri(DeviceHomeResources.Drawable.home_cover_message_cover_diagram)
                .showImageOnFail(DeviceHomeResources.Drawable.home_cover_message_cover_diagram)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

}
