/*
 * Feeds a RecyclerView with record items. Each item shows a record's start time and a thumbnail
 * loaded through Universal Image Loader with a per-device decoder, or an empty text for
 * placeholder records. setRecords replaces the list, reversing non-local records and carrying the
 * selected record over by id, and pads a one- or two-item list to three. It does not notify, so
 * callers refresh the view themselves. setPassword resolves the password that bindViewHolder hands
 * to the decoder. Thumbnail clicks on real records reach the OnItemClickListener with their
 * position.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.PlayModuleResources.DrawableRes2;
import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class PlaybackRecordAdapter extends RecyclerView.Adapter {

    /**
     * Guards only the clear-and-fill steps in setRecords; other reads of records do not take it.
     */
    private final Object lock = new Object();
    /**
     * -1 means no selection. bindViewHolder marks the thumb at this position, and setRecords may
     * move it to follow the selected record.
     */
    private int selectedPosition = -1;
    private final List<RecordInfo> records = new ArrayList<>();
    /**
     * Belongs to this adapter instance. It holds the thumb view of the first holder this adapter
     * created and is reset only by clearRecords.
     */
    private ImageView firstThumbView;
    private final int positionTagKey = IdRes2.play_module_item_position;
    private final int imageUrlTagKey = IdRes2.play_module_image_url;
    private final int passwordTagKey = IdRes2.play_module_password;
    private OnItemClickListener itemClickListener;
    /**
     * formatTime reuses this one format and Date for every item, giving 24-hour times.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final Date date = new Date(0);
    private String password;
    private DisplayImageOptions displayOptions;

    public PlaybackRecordAdapter(List<RecordInfo> records) {
        setRecords(records);
    }

    /**
     * Built on first use and cached. The locked cover drawable shows while loading, for an empty
     * uri and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions createDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(DrawableRes2.play_module_common_cover_locked_small)
                    .showImageForEmptyUri(DrawableRes2.play_module_common_cover_locked_small)
                    .showImageOnFail(DrawableRes2.play_module_common_cover_locked_small)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        return displayOptions;
    }


    // Pads a short, non-empty list with placeholder records (id -1) up to three items
    private void padRecordsWithPlaceholders() {
        // With one record, the first add makes two and the second makes three; with two records,
        // one add makes three. The same placeholder instance is added twice, so indexOf on it
        // finds the first copy.
        if (records != null && records.size() > 0 && records.size() < 3) {
            RecordInfo emptyRecord = new RecordInfo();
            emptyRecord.setId(-1L);
            records.add(emptyRecord);
            if (records.size() == 2) {
                records.add(emptyRecord);
            }
        }
    }

    /**
     * A non-null list must hold at least one record, because the first record's type picks the
     * path; null leaves everything unchanged. The records are copied into the adapter's own list,
     * so later changes to the caller's list do not reach it.
     */
    public void setRecords(List<RecordInfo> records) {
        if (records != null) {
            RecordInfo.RecordType recordType = records.get(0).getType();
            // Device-local records keep their order, and selectedPosition is left as it was.
            if (recordType == RecordInfo.RecordType.DeviceLocal) {
                synchronized (lock) {
                    this.records.clear();
                    this.records.addAll(records);
                }
            } else {
                // id stays -100 when selectedPosition is out of range, so no record is matched
                // below.
                long id = -100;
                if (selectedPosition < this.records.size() && selectedPosition >= 0) {
                    RecordInfo recordSelected = this.records.get(selectedPosition);
                    id = recordSelected.getId();
                }
                synchronized (lock) {
                    this.records.clear();
                    this.records.addAll(records);
                    // Example: if the selected record has id 9 and the incoming ids are [7, 8, 9,
                    // 10], the reversed list is [10, 9, 8, 7] and selectedPosition becomes 1.
                    Collections.reverse(this.records);
                }
                //数据更新后，重置选中项的位置到新位置
                for (RecordInfo recordInfo : this.records) {
                    // If no id matches, the old index is kept; if several match, the last one
                    // wins. Padding runs after this loop, so new placeholders are never matched.
                    if (id == recordInfo.getId()) {
                        selectedPosition = this.records.indexOf(recordInfo);
                    }
                }
            }
            padRecordsWithPlaceholders();
        }
    }

    /**
     * Resets the first thumb so the next holder created takes its place. It does not notify
     * or reset the selection.
     */
    public void clearRecords() {
        this.records.clear();
        firstThumbView = null;
    }

    public int indexOfRecord(RecordInfo recordInfo) {
        if (records != null && records.size() != 0) {
            // Uses RecordInfo's equals and returns -1 when the record is absent or the list is
            // empty.
            return this.records.indexOf(recordInfo);
        }
        return -1;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Includes placeholder records, so a non-empty list counts at least three.
        return records == null ? 0 : records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecordViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated without a parent, so the size is set here: width is two fifths of the screen
        // width, and height is 9/16 of that minus 2 pixels. Example: a 1080-pixel screen gives 432
        // by 241.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.play_module_item_video_playback_alarm_pic, null);
        final RecordViewHolder recordViewHolder = new RecordViewHolder(view);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = width * 2 / 5;
        layoutParams.height = 9 * (layoutParams.width) / 16 - 2;
        view.setLayoutParams(layoutParams);

        // Reads the position tag that bindViewHolder sets, and ignores null and placeholder
        // records. viewType is RecyclerView's default 0 here, so the size check only requires a
        // non-empty list.
        recordViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (records != null && records.size() > viewType) {
                    if (records.get((int) v.getTag(positionTagKey)) == null
                            || records.get((int) v.getTag(positionTagKey)).getId() == -1) {

                    } else {
                        if (((PlaybackRecordAdapter.this.itemClickListener != null) && ((v.getTag(positionTagKey)) != null))) {
                            PlaybackRecordAdapter.this.itemClickListener.onItemClick(v, (int) v.getTag(positionTagKey));
                        }
                    }
                }
            }
        });

        return recordViewHolder;
    }

    /**
     * With no records the password is cleared rather than resolved, so call this after setRecords.
     * Nothing is notified; the next bind sees the new value and reloads through the password tag
     * check.
     */
    public void setPassword(String password) {
        if (records == null || records.size() == 0) {
            this.password = null;
            return;
        }
        this.password = resolvePassword(password);
    }

    private String resolvePassword(String password) {
        // The device provider may map the value to a stored password, and an empty result falls
        // back to the argument.
        String pwd = ProviderLocator.getDeviceProvider().getDevicePassword(password);
        if (!TextUtils.isEmpty(pwd)) {
            return pwd;
        }
        return password;
    }

    /**
     * No bounds check and no notify; the next bind compares each position with this value.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public RecordInfo getRecord(int position) {
        // Returns null for any position outside the list, including on an empty list.
        if (position < 0 || records == null || position >= records.size() || records.size() == 0) {
            return null;
        }
        return records.get(position);
    }

    public void bindViewHolder(RecordViewHolder viewHolder, int position) {
        if (records == null || position >= records.size()) {
            return;
        }

        // Set on every bind because holders are recycled across positions.
        if (position == selectedPosition) {
            viewHolder.thumbView.setSelected(true);
        } else {
            viewHolder.thumbView.setSelected(false);
        }

        viewHolder.thumbView.setTag(positionTagKey, position);
        RecordInfo record = records.get(position);
        // Placeholder items hide the time and thumbnail and show the empty text; the thumb keeps
        // the tags of its last real record.
        if (record.getId() == -1) {
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.thumbView.setVisibility(View.GONE);

            viewHolder.emptyText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.emptyText.setVisibility(View.GONE);

            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.thumbView.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(formatTime(record.getStartTime()));

            String url = record.getBackgroudThumbUrl();
            if (!TextUtils.isEmpty(url)) {
                // A load starts only when the url or password differs from the tags stored on the
                // view, so rebinding the same record does not reload. A null stored tag counts as
                // changed, so while the password is null every bind reloads.
                if (isImageUrlChanged(viewHolder.thumbView, url) || isPasswordChanged(viewHolder.thumbView, password)) {

                    viewHolder.thumbView.setTag(imageUrlTagKey, url);
                    viewHolder.thumbView.setTag(passwordTagKey, password);

                    ImageViewAware imageAware = new ImageViewAware(viewHolder.thumbView);

                    // The decoder is built from the current password and the record's device code,
                    // then passed with the view wrapper and the cached options to
                    // FileDecodingImageDecoder.
                    DeviceImageDecoder imageDecoder = new DeviceImageDecoder(EncryptedImageDecoder.identity(password), record.getDeviceSnCode(), null);

                    FileDecodingImageDecoder.displayImage(url, imageAware, createDisplayOptions(), imageDecoder);
                }
            } else {
                // Clearing both tags makes the next non-empty url load whatever was shown before;
                // the default cover fills the gap.
                viewHolder.thumbView.setTag(imageUrlTagKey, null);
                viewHolder.thumbView.setTag(passwordTagKey, null);
                viewHolder.thumbView.setImageResource(DrawableRes2.play_module_common_defaultcover_small);
            }
        }
    }

    private boolean isImageUrlChanged(ImageView imageView, String imageUrl) {
        return imageView.getTag(imageUrlTagKey) == null || !TextUtils.equals(imageUrl, (String) imageView.getTag(imageUrlTagKey));
    }

    private boolean isPasswordChanged(ImageView imageView, String password) {
        return imageView.getTag(passwordTagKey) == null || !TextUtils.equals((String) imageView.getTag(passwordTagKey), password);
    }

    private String formatTime(long millis) {
        // SimpleDateFormat formats in the default time zone.
        date.setTime(millis);
        return timeFormat.format(date);
    }

    /**
     * Looks up the time, thumbnail and empty-text views once for each inflated item.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {

        final TextView timeText;
        final ImageView thumbView;
        final TextView emptyText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(IdRes2.tv_time);
            thumbView = (ImageView) itemView.findViewById(IdRes2.iv_thumb);
            emptyText = (TextView) itemView.findViewById(IdRes2.tv_empty);

            // Only the first holder built by this adapter is recorded until clearRecords runs.
            if (firstThumbView == null) {
                firstThumbView = thumbView;
            }
        }
    }

    /**
     * Gets the clicked thumbnail view and its adapter position; placeholder records never reach
     * it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
