/*
 * Binds one row per channel or device in a list of latest alarm messages, showing a name, a time,
 * the message text, an unread badge and a cover image. bindView picks the cover through a fixed
 * order of checks. Plain thumbnails load through ImageLoader. The others load through
 * FileDecodingImageDecoder, using a decoder keyed by loadChannelCover's device code. Both
 * isSwipeEnabled and bindView query ProviderLocator's device cache for the row's device or
 * channel, while isLocalMode and the display options are fixed once in the constructor.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.messagemodule.utils.MessageDisplayUtils;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.BadgeView;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class AlarmMessageChannelAdapter extends BaseListAdapter<UniChannelLatestMessageInfo> {

    /**
     * Shared by both image paths: the same small default cover stands in while loading, for an
     * empty URI and on failure, and loaded results are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions;
    /**
     * True when the app provider reports app type 1; read only once, at construction, so later
     * changes are not seen by this adapter.
     */
    private boolean isLocalMode;

    public AlarmMessageChannelAdapter(int layoutId, List<UniChannelLatestMessageInfo> list, Context context, BaseListAdapter.LazyLoadView lazyLoadView) {
        super(layoutId, list, context, lazyLoadView);
        displayOptions = createDisplayOptions();
        isLocalMode = (ProviderLocator.getAppProvider().getAppType() == 1);
    }

    private DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(MessageModuleR.drawable.message_module_common_defaultcover_small)
                .showImageForEmptyUri(MessageModuleR.drawable.message_module_common_defaultcover_small)
                .showImageOnFail(MessageModuleR.drawable.message_module_common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
        return options;
    }


    @Override
    public int getSwipeLayoutId(int i) {
        return MessageModuleR.IdRes2.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Swipe is allowed unless the cached device (for Ap rows) or the cached channel (for all
        // other rows) is marked shared. A null item, an entity missing from the cache or any
        // exception from the lookup falls through to true.
        UniChannelLatestMessageInfo info = getItem(position);
        if (info != null) {
            try {
                if (info.getChildType() == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {
                    DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId());
                    if (null != dhDevice) {
                        return !dhDevice.isShare();
                    }
                } else {
                    DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(info.getDeviceId(), info.getChildId());
                    if (null != dhChannel) {
                        return !dhChannel.isShared();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                // The device and child ids are logged so a failed lookup can be traced; swipe
                // still ends up enabled.
                LogUtils.log("LorreNo_AlarmMessageChannelAdapter", "deviceId:" + info.getDeviceId() + "  getChannelId:" + info.getChildId());
                ex.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void bindView(ViewHolder holder, UniChannelLatestMessageInfo object, int position, ViewGroup parent) {
        // The row is read through getItem(position) rather than from the object argument.
        UniChannelLatestMessageInfo info = getItem(position);
        String alarmMessageType = info.getAlarmMessageType();

        ImageView imageView = (ImageView) holder.getView(MessageModuleR.IdRes2.icon_badge_view);
        TextView nameTextView = (TextView) holder.getView(MessageModuleR.IdRes2.channel_name_tv);
        TextView contentTextView = (TextView) holder.getView(MessageModuleR.IdRes2.message_tv);
        TextView timeTextView = (TextView) holder.getView(MessageModuleR.IdRes2.time_tv);

        // DateUtils receives both an hour-minute pattern and a date pattern and decides which one
        // fits the message time.
        timeTextView.setText(DateUtils.formatMessageTime(context, info.getTime(), "HH:mm", null, "yy/MM/dd"));
        nameTextView.setText(info.getName());

        String messageTitle = info.getTitle();
        // In local mode the title is shown even when it is empty. Otherwise an empty title is
        // replaced by text that MessageDisplayUtils builds from the whole message info.
        if (isLocalMode || !TextUtils.isEmpty(messageTitle)) {
            contentTextView.setText(messageTitle);
        }else {
            contentTextView.setText(MessageDisplayUtils.getLatestMessageText(context, info));
        }


        BadgeView badgeView;
        // The BadgeView is created once per image view and stored in its tag, so a recycled row
        // reuses its badge instead of attaching another.
        if (imageView.getTag() == null) {
            badgeView = new BadgeView(context, imageView);
            imageView.setTag(badgeView);
            badgeView.setBadgeMargin(-20, -10);

            badgeView.show();
        } else {
            badgeView = (BadgeView) imageView.getTag();
        }
        // Counts above 99 are capped in the label, e.g. 150 shows "99+" while 7 shows "7"; a count
        // of zero or less hides the badge.
        badgeView.setText(info.getUnReadCount() > 99 ? "99+" : String.valueOf(info.getUnReadCount()));
        if (info.getUnReadCount() > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

        // For channel rows the cover is chosen in this order: a child id of "-1", a SAM1000
        // device, a Disarm, Away or Home alarm type (compared case-insensitively), and finally the
        // channel thumbnail. Other child types get a resource chosen from the alarm type and the
        // Ap type.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == info.getChildType()) {
            DHDevice device = null;
            try {
                device = ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId());
            } catch (Exception e) {
                // A failed device lookup leaves device null, which skips only the SAM1000 check.
                e.printStackTrace();
            }

            if ("-1".equalsIgnoreCase(info.getChildId())) {
                imageView.setImageResource(MessageModuleR.drawable.message_cover_advice);
            } else if (device != null && device.getType() == DHDevice.DeviceType.SAM1000) {
                imageView.setImageResource(MessageModuleR.drawable.message_module_message_cover_alarmsystem);
            } else if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(alarmMessageType)
                    || UniAlarmMessageType.Away.name().equalsIgnoreCase(alarmMessageType)
                    || UniAlarmMessageType.Home.name().equalsIgnoreCase(alarmMessageType)) {
                imageView.setImageResource(MessageModuleR.drawable.message_cover_h1g);
            } else {
                if (!isLocalMode) {
                    String thumbUrl = info.getThumbUrl();
                    DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(info.getDeviceId(), info.getChildId());
                    if (channel != null) {
                        // For a channel whose picture type is "auto", the cover path from the
                        // custom provider replaces the message thumbnail URL.
                        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
                            thumbUrl = ProviderLocator.getDHDeviceCustomProvider().getCoverPath(channel.getDeviceId(), channel.getChannelId());
                        }

                        // This path loads through plain ImageLoader without a decoder.
                        ImageLoader.getInstance().displayImage(thumbUrl, imageView, displayOptions);
                    }else {
                        //未获取到通道信息
                        loadChannelCover(info, imageView);
                    }
                } else {
                    // In local mode the thumbnail always goes through the decoding path.
                    loadChannelCover(info, imageView);
                }
            }
        } else {
            imageView.setImageResource(MessageDisplayUtils.getDeviceCoverRes(alarmMessageType, info.getApType()));
        }
    }

    /**
     * Loads the info's thumbnail through FileDecodingImageDecoder. The decoder is obtained for the
     * device's stored password, or for the device id when no password is stored; an empty password
     * therefore gives a decoder keyed by the device id in both arguments.
     */
    private void loadChannelCover(UniChannelLatestMessageInfo info, ImageView imageView) {
        String deviceSnCode = ProviderLocator.getDeviceProvider().getDevicePassword(info.getDeviceId());
        if (TextUtils.isEmpty(deviceSnCode)) {
            deviceSnCode = info.getDeviceId();
        }
        FileDecodingImageDecoder.displayImage(info.getThumbUrl(), imageView, displayOptions,
                ProviderLocator.getDecodeProvider().getDecoder(deviceSnCode, info.getDeviceId()));

    }
}
