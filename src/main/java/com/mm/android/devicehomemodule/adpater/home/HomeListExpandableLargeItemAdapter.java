/*
 * Binds the large-mode home device list: each row type from DeviceHomeHelper.AdapterItemType maps
 * to its own layout, and convertItem fills a row by branching on the holder's view type. Device
 * titles and channels are handed to custom views together with the shared listener; AP and NB/DS11
 * rows are bound inline, with icons, offline state and a latest-alarm area. The alarm area is
 * hidden first and filled only when the HOME_DEVICE_LIST_MESSAGE_DISPLAY preference is on; tapping
 * it may remove the shown message and rebind that row. Empty rows choose a tip text from the
 * device type and its channel and AP lists.
 */
package com.mm.android.devicehomemodule.adpater.home;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources.Drawable;
import com.mm.android.devicehomemodule.DeviceHomeResources.Id;
import com.mm.android.devicehomemodule.DeviceHomeResources.Layout2;
import com.mm.android.devicehomemodule.DeviceHomeResources.Str;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper.AdapterItemType;
import com.mm.android.devicehomemodule.p_home.entity.ApLevelItem;
import com.mm.android.devicehomemodule.p_home.entity.ChannelLevelItem;
import com.mm.android.devicehomemodule.p_home.entity.DeviceTitleItem;
import com.mm.android.devicehomemodule.p_home.entity.EmptyItem;
import com.mm.android.devicehomemodule.p_home.entity.NbDs11Item;
import com.mm.android.devicehomemodule.views.ChannelItem;
import com.mm.android.devicehomemodule.views.DeviceItemTitle;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.List;
import java.util.Map;

public class HomeListExpandableLargeItemAdapter extends BaseHomeListExpandableItemAdapter {
    private static final String TAG = "HomeListExpandableLargeItemAdapter";

    public HomeListExpandableLargeItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal(), Layout2.home_device_list_device_item);
        addItemType(AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal(), Layout2.home_device_list_channel_large_item);
        addItemType(AdapterItemType.TYPE_LEVEL_AP.ordinal(), Layout2.home_device_list_ap_large_item);
        addItemType(AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal(), Layout2.home_device_list_nb_ds11_large_item);
        addItemType(AdapterItemType.TYPE_LEVEL_EMPTY.ordinal(), Layout2.home_device_list_empty_item);
        // The footer type has no branch in convertItem, so its layout is shown just as inflated.
        addItemType(AdapterItemType.TYPE_LEVEL_FOOTER.ordinal(), Layout2.home_device_footer_item);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, Object item) {
        convertItem(holder, (MultiItemEntity) item);
    }

    protected void convertItem(@NonNull final BaseViewHolder holder, MultiItemEntity item) {
        // Adapter positions count header views; subtracting them gives the index into the data
        // list that the listener callbacks expect.
        final int position = holder.getAdapterPosition() - getHeaderLayoutCount();

        if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal()) {
            DeviceItemTitle title = (DeviceItemTitle) holder.getView(Id.device_title);
            DeviceTitleItem deviceItem = (DeviceTitleItem) item;
            DHDevice dhDevice = deviceItem.getDevice();
            title.bind(DeviceMode.LARGE_DEVICE, dhDevice, position, deviceItem.isExpanded(), listener);
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal()) {
            ChannelItem channel = (ChannelItem) holder.getView(Id.item);
            ChannelLevelItem channelLevelItem = (ChannelLevelItem) item;
            DHChannel dhChannel = channelLevelItem.getChannel();
            // The channel view gets both the data index and the raw adapter position, the latter
            // with headers included.
            channel.bindChannel(dhChannel, position, channelLevelItem.getAlarmMessages(), this, listener, holder.getAdapterPosition());
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_AP.ordinal()) {
            holder.getView(Id.ap_container).setOnClickListener(new View.OnClickListener() {    // AP
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so the
                    // callback stays correct after rows above this one are inserted or removed.
                    listener.onSettingClick(holder.getAdapterPosition() - getHeaderLayoutCount(),
                            DeviceHomeHelper.ClickType.AP_SETTINGS);
                }
            });
            TextView apText = (TextView) holder.getView(Id.ap_txt);
            TextView apOfflineText = (TextView) holder.getView(Id.ap_offline_txt);
            TextView apDefendText = (TextView) holder.getView(Id.ap_defend_txt);
            ImageView apShareImg = (ImageView) holder.getView(Id.ap_share_img);
            ImageView apImg = (ImageView) holder.getView(Id.ap_img);
            final View msgContainer = holder.getView(Id.msg_container);
            ImageView imgMsg = (ImageView) holder.getView(Id.img_msg);
            TextView tvMsgTime = (TextView) holder.getView(Id.tv_msg_time);

            ApLevelItem apLevelItem = (ApLevelItem) item;
            final DHAp dhAp = apLevelItem.getAp();
            //init Ap view
            DeviceHomeHelper.bindApView(mContext, dhAp, apText, apOfflineText, apDefendText, apShareImg);
            // The AP counts as offline if its owning device reports offline in any letter case, or
            // if the AP's own status string equals the offline enum name.
            boolean isApOffline = "offline".equalsIgnoreCase(dhAp.getDhDevice().getStatus())
                    || DHAp.ApStatus.offline.name().equals(dhAp.getApStatus());
            apImg.setImageResource(DeviceHomeHelper.getApIconRes(dhAp.getApType(), isApOffline));

            // Holders are recycled, so the container is reset first; otherwise one left visible by
            // an earlier bind would show on this row, including when the preference check below
            // returns early.
            msgContainer.setVisibility(View.GONE);

            // 如果没有设置显示设备消息，则消息区域不显示
            PreferenceHelper preference = PreferenceHelper.getInstance(mContext);
            // A missing preference counts as on.
            boolean isDisplay = preference.getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true);
            if (!isDisplay) {
                return;
            }

            final List<UniAlarmMessageInfo> messageInfos = apLevelItem.getAlarmMessages();
            DeviceHomeHelper.bindLatestAlarm(msgContainer, imgMsg, tvMsgTime, messageInfos);
            // The area is shown only with at least one message; a null or empty list leaves it
            // hidden.
            if (messageInfos != null && messageInfos.size() >= 1) {
                msgContainer.setVisibility(View.VISIBLE);
                final UniAlarmMessageInfo messageInfo = messageInfos.get(0);
                msgContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceHomeHelper.onApMessageClick(messageInfo)) {
                            // Removes the message from the list returned by getAlarmMessages, so
                            // the rebind from notifyItemChanged shows the next one or hides the
                            // area when none remain. Nothing changes when onApMessageClick returns
                            // false.
                            messageInfos.remove(messageInfo);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
            } else {
                msgContainer.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal()) {
            holder.getView(Id.content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSettingClick(holder.getAdapterPosition() - getHeaderLayoutCount(), DeviceHomeHelper.ClickType.DEV_SETTINGS);
                }
            });

            ImageView deviceImg = (ImageView) holder.getView(Id.device_img);
            ImageView ignoreAlarmSoundView = (ImageView) holder.getView(Id.iv_ingore_alarm_sound);
            View layoutOffline = holder.getView(Id.layout_offline);
            TextView offlineHelpView = (TextView) holder.getView(Id.tv_offline_help);
            offlineHelpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSettingClick(holder.getAdapterPosition() - getHeaderLayoutCount(), DeviceHomeHelper.ClickType.HELP);
                }
            });
            final View msgContainer = holder.getView(Id.msg_container);
            ImageView imgMsg = (ImageView) holder.getView(Id.img_msg);
            TextView tvMsgTime = (TextView) holder.getView(Id.tv_msg_time);

            NbDs11Item nbItem = (NbDs11Item) item;
            DHDevice dhDevice = nbItem.getDevice();
            boolean isOffline = dhDevice.isOffline();
            // Offline devices are drawn at half opacity.
            deviceImg.setAlpha(isOffline ? 0.5f:1.0f);
            // 设置new icon
            int deviceIconRes = 0;
            // Bell devices use a fixed bell icon and never show the ignore-alarm button; other
            // devices use DeviceHomeHelper's gas icon and show the button only while online.
            if (DeviceUtils.isNoBellDevice(dhDevice)) {
                deviceIconRes = Drawable.home_smallmode_icon_bell_n;
                ignoreAlarmSoundView.setVisibility(View.GONE);
            } else {
                deviceIconRes = DeviceHomeHelper.getGasIconRes(dhDevice);
                ignoreAlarmSoundView.setVisibility(isOffline ? View.GONE:View.VISIBLE);
                ignoreAlarmSoundView.setAlpha(isOffline ? 0.5f:1.0f);
                ignoreAlarmSoundView.setEnabled(!isOffline);
            }
            deviceImg.setImageResource(deviceIconRes);

            ignoreAlarmSoundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSettingClick(holder.getAdapterPosition() - getHeaderLayoutCount(), DeviceHomeHelper.ClickType.CANCEL_ALARM);
                }
            });

            // The offline block shows only for offline devices and is set on every bind, so
            // recycled rows do not keep a stale state.
            layoutOffline.setVisibility(isOffline ? View.VISIBLE : View.GONE);
            msgContainer.setVisibility(View.GONE);

            // 如果没有设置显示设备消息，则消息区域不显示
            PreferenceHelper preference = PreferenceHelper.getInstance(mContext);
            boolean isDisplay = preference.getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true);
            if (!isDisplay) {
                return;
            }

            Map<String, List<UniAlarmMessageInfo>> alarmMap = nbItem.getAlarmMessageMap();
            // Alarms are keyed by device id plus the suffix "_-1". The map itself must not be
            // null; a missing key gives a null list, which skips the click wiring below.
            final List<UniAlarmMessageInfo> messageInfos = alarmMap.get(dhDevice.getDeviceId() + "_-1");
            DeviceHomeHelper.bindLatestAlarm(msgContainer, imgMsg, tvMsgTime, messageInfos);
            // Unlike the AP branch, nothing here sets the container visible, so after the GONE
            // above only bindLatestAlarm can show it.
            if (messageInfos != null && messageInfos.size() >= 1) {
                final UniAlarmMessageInfo messageInfo = messageInfos.get(0);
                msgContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the AP row, but decided by onAlarmMessageClick.
                        if (DeviceHomeHelper.onAlarmMessageClick(messageInfo)) {
                            messageInfos.remove(messageInfo);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
            }
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_EMPTY.ordinal()) {
            TextView emptyTip = (TextView) holder.getView(Id.empty_tip);
            DHDevice dhDevice = ((EmptyItem) item).getDevice();
            // Both lists are tested with isEmpty, so the device must return non-null lists.
            List<DHChannel> dhChannels = dhDevice.getChannels();
            List<DHAp> dhAps = dhDevice.getAps();
            int tip = Str.device_list_no_camera_tip;
            // The checks run in order and the first match wins. Example: a gateway device with
            // channels but no APs fails the first two checks and gets device_manager_no_ap, while
            // an Ax device with neither channels nor APs stops at the first check. A device that
            // matches none keeps the no-camera tip.
            if (DeviceLoginHelper.isAxDevice(dhDevice) && dhChannels.isEmpty() && dhAps.isEmpty()) {
                tip = Str.home_list_no_channels_and_aps;
            } else if (DeviceUtils.isApOnlyDevice(dhDevice) && dhChannels.isEmpty()) {
                tip = Str.device_list_no_camera_tip;
            } else if ((DeviceLoginHelper.isAxDevice(dhDevice) || DeviceLoginHelper.isGatewayDevice(dhDevice))
                    && dhAps.isEmpty()) {
                tip = Str.device_manager_no_ap;
            }
            emptyTip.setText(tip);
            // Made visible on every bind.
            emptyTip.setVisibility(View.VISIBLE);
        }
    }
}
