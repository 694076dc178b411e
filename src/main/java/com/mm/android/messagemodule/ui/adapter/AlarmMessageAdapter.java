/*
 * Binds alarm messages into a sticky-header list where rows are grouped under one header per local
 * calendar day. A selection map keyed by message id drives edit mode: the row checkbox listeners,
 * selectAll and setEditMode update it, and deleteSelected and getSelectedItems read it. Thumbnails
 * are loaded with a decoder chosen by the device name that refresh() resolves from the first
 * message. Each image view carries the last URL and name it was loaded with as view tags, and
 * bindView reloads the image only when one of them has changed. The arrow and the unread mark in
 * each row depend on the message and on the channel type passed to the constructor.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.messagemodule.utils.MessageParser;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.messagemodule.utils.MessageDisplayUtils;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class AlarmMessageAdapter extends BaseListAdapter<UniAlarmMessageInfo> implements StickyListHeadersAdapter {

    /**
     * View-tag key for the thumbnail URL last shown in an image view; bindView compares it to skip
     * repeated loads.
     */
    private final int urlTagKey = R.id.message_module_image_url;
    /**
     * View-tag key for the deviceName value the image view was last decoded with.
     */
    private final int passwordTagKey = R.id.message_module_password;
    public boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Holds only selected ids, always mapped to true; rows are unselected by removing their key.
     */
    private HashMap<Long, Boolean> selectedIds = new HashMap<Long, Boolean>();
    private DisplayImageOptions imageOptions;
    private String channelType;
    /**
     * When false, swiping is off for every row; edit mode also turns swiping off regardless of
     * this flag.
     */
    private boolean swipeEnabled = true;

    /**
     * Null while the list is empty; otherwise the name of the first message's device, or its id
     * when the name is empty.
     */
    private String deviceName;

    /**
     * Field initializers run after super(), so this aliases the list held in list. If list is
     * reassigned later, messages still points at the old list.
     */
    private List<UniAlarmMessageInfo> messages = list;

    public AlarmMessageAdapter(int layout, List<UniAlarmMessageInfo> data, String t, Context context, LazyLoadView lazyLoadCallback) {
        super(layout, data, context, lazyLoadCallback);
        channelType = t;
        imageOptions = buildImageOptions();
    }

    /**
     * Must be called after the list contents change; bindView uses deviceName both as a view tag
     * and to choose the image decoder.
     */
    public void refresh() {
        if (messages == null || messages.size() == 0) {
            deviceName = null;
        } else {
            deviceName = resolveDeviceName(messages.get(0).getDeviceId());
        }
    }

    public void setSwipeEnabled(boolean value) {
        swipeEnabled = value;
    }

    private DisplayImageOptions buildImageOptions() {
        // 加载图片的选项
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true);

        return builder.build();
    }

    /**
     * Does nothing when the mode is unchanged. Leaving edit mode drops the whole selection, so
     * re-entering starts with nothing checked.
     */
    public void setEditMode(boolean flag) {
        if (flag && editMode) {
            return;
        }
        if (!flag && !editMode) {
            return;
        }

        if (flag) {
            editMode = true;
        } else {
            editMode = false;
            selectedIds.clear();
            allSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the matched message objects from the shared list; selectedIds keeps their ids until
     * edit mode is left or selectAll(false) runs.
     */
    public void deleteSelected() {
        messages.removeAll(getSelectedItems());
        notifyDataSetChanged();
    }

    /**
     * For each selected id, scans the messages for the first one with that id; ids with no
     * matching message are skipped.
     */
    public ArrayList<UniAlarmMessageInfo> getSelectedItems() {
        ArrayList<UniAlarmMessageInfo> selectedMessages = new ArrayList<UniAlarmMessageInfo>();
        Iterator<Long> iter = selectedIds.keySet().iterator();
        Long key;
        while (iter.hasNext()) {
            key = iter.next();
            for (UniAlarmMessageInfo c : messages) {
                if (c.getId() == key) {
                    selectedMessages.add(c);
                    break;
                }
            }
        }
        return selectedMessages;
    }

    /**
     * Selecting all fills the map from the current messages; rows bound later while allSelected is
     * set are added in bindView too.
     */
    public void selectAll(boolean flag) {
        if (flag) {
            for (UniAlarmMessageInfo c : messages) {
                selectedIds.put(c.getId(), true);
            }
        } else {
            selectedIds.clear();
        }
        allSelected = flag;
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Edit mode always wins over swipeEnabled.
        if (editMode) {
            return false;
        }
        return swipeEnabled;
    }

    @Override
    public void bindView(final ViewHolder holder, UniAlarmMessageInfo info, int position, ViewGroup parent) {
        final UniAlarmMessageInfo item = getItem(position);
        String messageType = item.getAlarmMessageType();

        TextView messageContentView = (TextView) holder.getView(R.id.message_tv);
        TextView timeView = (TextView) holder.getView(R.id.time_tv);
        CheckBox deleteCheckBox = (CheckBox) holder.getView(R.id.delete_checkbox);
        ImageView iconPlayView = (ImageView) holder.getView(R.id.icon_view);
        ImageView markView = (ImageView) holder.getView(R.id.mark_img);
        ImageView arrowImageView = (ImageView) holder.getView(R.id.arrow_img);
        ImageView iconGifImageView = (ImageView) holder.getView(R.id.icon_gif);

        iconPlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The listener is replaced before setChecked runs below, so the programmatic check fires
        // this item's listener rather than the one left from a recycled row.
        deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean flag) {
                if (flag) {
                    selectedIds.put(item.getId(), true);
                    holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
                } else {
                    if (selectedIds.containsKey(item.getId())) {
                        selectedIds.remove(item.getId());
                    }
                    holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_bg);
                }
                // Unchecking any row while every row is selected drops the select-all flag, so
                // later binds stop auto-selecting rows.
                if (selectedIds.size() < getCount()) {
                    allSelected = false;
                }
            }

        });
        // While select-all is set, every row that is bound is also added to the map, covering rows
        // that joined the list after selectAll(true).
        if (allSelected) {
            selectedIds.put(item.getId(), true);
            deleteCheckBox.setChecked(true);
            holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else {
            if (selectedIds != null && selectedIds.containsKey(item.getId())) {
                deleteCheckBox.setChecked(selectedIds.get(item.getId()));
                holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
            } else {
                deleteCheckBox.setChecked(false);
                holder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_bg);
            }
        }

        timeView.setText(DateUtils.formatTime(item.getTime(), "HH:mm:ss"));
        String title = item.getTitle();

        // Only when the app type is 0 and the title is empty is a description built from the
        // message; in every other case the title is shown as is.
        messageContentView.setText((ProviderLocator.getAppProvider().getAppType() == 0) && TextUtils.isEmpty(title)
                ? MessageDisplayUtils.getAlarmDescription(context, item) : title);

        List<String> pictureUrls = item.getPicurlArray();
        if ((pictureUrls != null) && (pictureUrls.size() > 0)) {
            String gifUrl = pictureUrls.get(0);

            // Any message with at least one picture URL has the GIF icon hidden.
            iconGifImageView.setVisibility(View.GONE);
        }
        String thumbnailUrl = item.getThumbUrl();
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            // Reloads only when the view was last shown with a different URL or name; otherwise
            // the image already on a recycled view is kept.
            if (isThumbUrlChanged(iconPlayView, thumbnailUrl) || isPasswordChanged(iconPlayView, deviceName)) {
                iconPlayView.setTag(urlTagKey, thumbnailUrl);
                iconPlayView.setTag(passwordTagKey, deviceName);
                FileDecodingImageDecoder.displayImage(thumbnailUrl, iconPlayView, imageOptions, ProviderLocator.getDecodeProvider().getDecoder(deviceName, item.getDeviceId()));
            }
        } else {
            // If parsing the remark fails, the cover for the message type without a client is
            // shown.
            int thumbnail = 0;
            // Only a remark that contains "client" is handed to the parser; any other remark uses
            // the cover with an empty client.
            if (TextUtils.isEmpty(item.getRemark()) || !item.getRemark().contains("client")) {
                thumbnail = MessageDisplayUtils.getMessageCoverRes(messageType, "");
            } else {
                try {
                    String client = new MessageParser.MessageParserBuilder(item.getRemark()).build().getClient();
                    thumbnail = MessageDisplayUtils.getMessageCoverRes(messageType, client);
                } catch (JSONException e) {
                    e.printStackTrace();
                    thumbnail = MessageDisplayUtils.getMessageCoverRes(messageType, "");
                }
            }
            iconPlayView.setImageResource(thumbnail);
            // The empty URL is stored in the tag so that a later bind with a real URL counts as a
            // change and loads the image.
            iconPlayView.setTag(urlTagKey, thumbnailUrl);
            iconPlayView.setTag(passwordTagKey, deviceName);
        }

        // The checkbox shows only in edit mode, and the arrow then becomes INVISIBLE rather than
        // GONE, so the row layout keeps the same width.
        deleteCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            arrowImageView.setVisibility(View.INVISIBLE);
        } else {
            boolean hasLinkage = shouldShowArrow(item);
            arrowImageView.setVisibility(hasLinkage ? View.VISIBLE : View.INVISIBLE);
        }
        if (item.getReadType() == UniMessageInfo.ReadType.Readed) {
            markView.setVisibility(View.GONE);
        } else {
            markView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The arrow shows for an Ap or BoxChild channel when the message has linkage or mute, for a
     * Channel type when the alarm type is one that shows a notification, and for any SOS alarm.
     */
    private boolean shouldShowArrow(UniAlarmMessageInfo messageEntity) {
        boolean hasLinkage = messageEntity.hasLinkage();
        boolean hasMute = messageEntity.hasMute();
        boolean isAp = (MessageProvider.parseChildType(channelType) == UniChannelLatestMessageInfo.ChildType.Ap
                || MessageProvider.parseChildType(channelType) == UniChannelLatestMessageInfo.ChildType.BoxChild);
        boolean isChannelNotification = MessageProvider.parseChildType(channelType) == UniChannelLatestMessageInfo.ChildType.Channel
                && MessageUtils.shouldShowNotification(messageEntity.getAlarmMessageType());
        boolean isSosAlarm = MessageUtils.isSosAlarm(messageEntity);
        return (isAp && hasLinkage)
                || (isAp && hasMute)
                || isChannelNotification
                || isSosAlarm;
    }

    private boolean isThumbUrlChanged(ImageView imageView, String url) {
        // A missing tag counts as changed, so a freshly inflated view always loads its image once.
        return (imageView.getTag(urlTagKey) == null) || (!url.equals(imageView.getTag(urlTagKey)));
    }

    private boolean isPasswordChanged(ImageView imageView, String pwd) {
        return (imageView.getTag(passwordTagKey) == null) || (!pwd.equals(imageView.getTag(passwordTagKey)));
    }


    private String resolveDeviceName(String deviceId) {
        String devName = ProviderLocator.getDeviceProvider().getDeviceName(deviceId);
        // An empty name from the device provider falls back to the raw device id.
        return !TextUtils.isEmpty(devName) ? devName : deviceId;
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids must be equal for rows under one header: the time is in seconds, is scaled to
        // milliseconds and truncated to local midnight, so every message of the same local day
        // gets the same id.
        UniAlarmMessageInfo item = getItem(position);
        if (item == null) {
            // A missing item gets header id 0, that is, the epoch instant.
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTime() * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // Standard view recycling: a new header view is inflated only when no recycled one is
        // passed in, and the holder kept in its tag avoids a second findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_module_list_header_item, null);
            holder = new HeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        holder.titleView.setText(formatHeaderTime(position));
        return convertView;
    }

    private String formatHeaderTime(int position) {
        UniAlarmMessageInfo item = getItem(position);
        if (item == null) {
            return "";
        }
        // The seconds value is scaled to milliseconds, so the header shows the same local day that
        // getHeaderId groups by.
        return DateUtils.formatDate(item.getTime() * 1000, "yyyy-MM-dd");
    }


    static class HeaderHolder {
        TextView titleView;
    }
}
