/*
 * Supplies RecyclerView items for a list of recordings, each drawn as a 16:9 thumbnail with its
 * start time. Two marker entries live in the same list: a leading one (id -2), added only when the
 * first record isn't DeviceLocal, and a trailing one (id -3), added to any non-empty list.
 * bindRecordView picks one of three looks by id and tags each clickable view with its position.
 * The three click listeners made in createRecordViewHolder read that tag and forward only for
 * their own kind of entry. Thumbnails are decoded with the stored password, and tags on the
 * ImageView record the URL and password last loaded so that unchanged bindings skip a reload;
 * setPassword stores null while the list is empty, so it needs calling after setRecords.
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
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.PlayModuleResources.DrawableRes;
import com.mm.android.playmodule.PlayModuleResources.IdRes;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class RecordListAdapter extends RecyclerView.Adapter {
    /**
     * Held only around the clear-and-refill steps in setRecords; no other method here synchronizes
     * on it.
     */
    private final Object lock = new Object();
    private final List<RecordInfo> records = new ArrayList<>();
    /**
     * Index into records, markers included, of the item drawn as selected; -1 means none. Only
     * setRecords changes it here.
     */
    private int selectedIndex = -1;
    /**
     * Static, so one value is shared by every adapter instance: the thumbnail view of the first
     * holder built while it was null, reset by clearRecords.
     */
    private static ImageView firstThumbView;
    private DisplayImageOptions displayOptions;
    /**
     * Keys for View.setTag: the item position read by the click listeners, and the URL and
     * password of the last thumbnail load.
     */
    private final int positionTagId = IdRes.play_module_item_position;
    private final int imageUrlTagId = IdRes.play_module_image_url;
    private final int passwordTagId = IdRes.play_module_password;
    private RecordListAdapter.OnRecordClickListener itemClickListener;
    /**
     * formatTime sets reusableDate and formats it with this, so both are mutable state shared
     * across calls.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final Date reusableDate = new Date(0L);
    /**
     * Result of translate, or null; passed to the image decoder and stored as a view tag for
     * change checks.
     */
    private String password;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType isn't overridden, so viewType is always 0 here.
        return this.createRecordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        this.bindRecordView((RecordListAdapter.RecordViewHolder) holder, position);
    }

    public RecordListAdapter(List<RecordInfo> records) {
        // setRecords copies the elements into the internal list and adds the markers, so later
        // changes to the caller's list aren't seen.
        this.setRecords(records);
    }

    private DisplayImageOptions getDisplayOptions() {
        // Built once on first use. RGB_565 stores two bytes per pixel, and the same locked cover
        // is shown while loading, for an empty URL and on failure; results are cached in memory
        // and on disk.
        if (this.displayOptions == null) {
            this.displayOptions = (new DisplayImageOptions.Builder()).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(DrawableRes.play_module_common_cover_locked_small).showImageForEmptyUri(DrawableRes.play_module_common_cover_locked_small).showImageOnFail(DrawableRes.play_module_common_cover_locked_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        }

        return this.displayOptions;
    }

    // Id -2 marks the leading placeholder item, -3 the trailing "more" item.
    private void addLeadingPlaceholder() {
        RecordInfo info = new RecordInfo();
        info.setId(-2L);
        // Inserting at 0 shifts every real record one index up.
        this.records.add(0, info);
    }

    private void addTrailingPlaceholder() {
        // An empty list gets no trailing marker, so an empty input leaves the adapter with zero
        // items.
        if (this.records != null && this.records.size() > 0) {
            RecordInfo info = new RecordInfo();
            info.setId(-3L);
            this.records.add(info);
        }

    }

    /**
     * Null input leaves everything unchanged. For a non-DeviceLocal list the selected item's id is
     * kept and looked up again after the refill. For example, old [-2, 5, 7, -3] with
     * selectedIndex 2 (id 7) and new input [9, 7] gives [-2, 9, 7], so selectedIndex stays 2, and
     * then [-2, 9, 7, -3]. If the id is missing, selectedIndex keeps its old number. Neither path
     * notifies the RecyclerView.
     */
    public void setRecords(List<RecordInfo> records) {
        if (records != null) {
            long id = -100L;
            // Only the first element's type decides the branch.
            if (records.isEmpty() || records.get(0).getType() == RecordInfo.RecordType.DeviceLocal) {
                synchronized (this.lock) {
                    this.records.clear();
                    this.records.addAll(records);
                }
            } else {
                // The start value -100 matches no marker id, so nothing is reselected when no
                // valid index was selected.
                if (this.selectedIndex < this.records.size() && this.selectedIndex >= 0) {
                    id = this.records.get(this.selectedIndex).getId();
                }

                synchronized (this.lock) {
                    this.records.clear();
                    this.records.addAll(records);
                    this.addLeadingPlaceholder();
                }

                // Runs after the leading marker is in place, so the found index counts it.
                for (RecordInfo record : this.records) {
                    if (id == record.getId()) {
                        this.selectedIndex = this.records.indexOf(record);
                    }
                }
            }

            // Runs outside the lock, after either branch.
            this.addTrailingPlaceholder();
        }

    }

    /**
     * Empties the list without resetting selectedIndex or password and without notifying the
     * RecyclerView.
     */
    public void clearRecords() {
        this.records.clear();
        firstThumbView = null;
    }

    public void setItemClickListener(RecordListAdapter.OnRecordClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return this.records == null ? 0 : this.records.size();
    }

    public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
        android.widget.RelativeLayout.LayoutParams itemParentParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed at 75 dp high with a 16:9 width: if dpToPx returns 150, the width is 150 * 16 / 9
        // = 266 after integer division.
        itemParentParams.height = UiUtils.dpToPx(parent.getContext(), 75.0F);
        itemParentParams.width = itemParentParams.height * 16 / 9;
        // Inflated without a parent, so the XML root's layout params are dropped and the ones
        // built above are set instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.play_module_live_preview_record_item, (ViewGroup) null);
        final RecordListAdapter.RecordViewHolder recordViewHolder = new RecordListAdapter.RecordViewHolder(view);
        final int position = viewType;
        view.setLayoutParams(itemParentParams);
        recordViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards for any entry whose id isn't -1, using the position tag written in
                // bindRecordView rather than the holder's adapter position. The thumbnail is
                // hidden for markers, so taps here come from real records.
                if (RecordListAdapter.this.records != null && RecordListAdapter.this.records.size() > ((Integer) v.getTag(RecordListAdapter.this.positionTagId)) && RecordListAdapter.this.records.get(((Integer) v.getTag(RecordListAdapter.this.positionTagId))) != null && RecordListAdapter.this.records.get(((Integer) v.getTag(RecordListAdapter.this.positionTagId))).getId() != -1L && RecordListAdapter.this.itemClickListener != null && v.getTag(RecordListAdapter.this.positionTagId) != null) {
                    RecordListAdapter.this.itemClickListener.onItemClick(v, ((Integer) v.getTag(RecordListAdapter.this.positionTagId)).intValue());
                }

            }
        });
        recordViewHolder.todaySpeedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards only for the leading marker (id -2), whose label is the one visible
                // view of that entry.
                if (RecordListAdapter.this.records != null && RecordListAdapter.this.records.size() > ((Integer) v.getTag(RecordListAdapter.this.positionTagId)) && RecordListAdapter.this.records.get(((Integer) v.getTag(RecordListAdapter.this.positionTagId))) != null && RecordListAdapter.this.records.get(((Integer) v.getTag(RecordListAdapter.this.positionTagId))).getId() == -2L && RecordListAdapter.this.itemClickListener != null && v.getTag(RecordListAdapter.this.positionTagId) != null) {
                    RecordListAdapter.this.itemClickListener.onItemClick(v, ((Integer) v.getTag(RecordListAdapter.this.positionTagId)).intValue());
                }

            }
        });
        ((View) recordViewHolder.moreText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener sits on the more label's parent, the container shown for the
                // trailing marker; it forwards only for id -3.
                if (RecordListAdapter.this.records != null && RecordListAdapter.this.records.size() > ((Integer) v.getTag(RecordListAdapter.this.positionTagId)) && RecordListAdapter.this.records.get(((Integer) v.getTag(RecordListAdapter.this.positionTagId))) != null && RecordListAdapter.this.records.get(((Integer) v.getTag(RecordListAdapter.this.positionTagId))).getId() == -3L && RecordListAdapter.this.itemClickListener != null && v.getTag(RecordListAdapter.this.positionTagId) != null) {
                    RecordListAdapter.this.itemClickListener.onItemClick(v, ((Integer) v.getTag(RecordListAdapter.this.positionTagId)).intValue());
                }

            }
        });
        return recordViewHolder;
    }

    /**
     * Stores null when the list is empty, so a password set before records arrive is dropped.
     */
    public void setPassword(String password) {
        if (this.records != null && this.records.size() != 0) {
            this.password = this.translate(password);
        } else {
            this.password = null;
        }

    }

    private String translate(String password) {
        // Asks the device provider for a password matching the input and falls back to the input
        // itself when the answer is null or empty.
        String result = ProviderLocator.getDeviceProvider().getDevicePassword(password);
        return !TextUtils.isEmpty(result) ? result : password;
    }

    public RecordInfo getRecord(int position) {
        // Out-of-range positions give null. Markers come back as RecordInfo objects with id -2 or
        // -3, so callers check the id.
        return position >= 0 && this.records != null && position < this.records.size() && this.records.size() != 0 ? this.records.get(position) : null;
    }

    public void bindRecordView(RecordViewHolder recordViewHolder, int position) {
        // Positions past the end are skipped without touching the holder.
        if (this.records != null && position < this.records.size()) {
            if (position == this.selectedIndex) {
                recordViewHolder.thumbView.setSelected(true);
            } else {
                recordViewHolder.thumbView.setSelected(false);
            }

            // Written for every entry, markers included, because holders are recycled and the
            // thumbnail click listener reads it.
            recordViewHolder.thumbView.setTag(this.positionTagId, position);
            RecordInfo record = this.records.get(position);
            // Leading marker: the container becomes 80 by 75 dp and only the label shows.
            if (record.getId() == -2L) {
                ViewGroup parent = (ViewGroup) recordViewHolder.thumbView.getParent();
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                params.height = UiUtils.dpToPx(parent.getContext(), 75.0F);
                params.width = UiUtils.dpToPx(parent.getContext(), 80.0F);
                parent.setLayoutParams(params);
                recordViewHolder.timeText.setVisibility(View.GONE);
                recordViewHolder.thumbView.setVisibility(View.GONE);
                recordViewHolder.todaySpeedText.setVisibility(View.VISIBLE);
                ((View) recordViewHolder.moreText.getParent()).setVisibility(View.GONE);
                recordViewHolder.todaySpeedText.setTag(this.positionTagId, position);
            } else if (record.getId() == -3L) {
                ViewGroup.LayoutParams params = ((ViewGroup) recordViewHolder.thumbView.getParent()).getLayoutParams();
                params.height = UiUtils.dpToPx(recordViewHolder.thumbView.getContext(), 75.0F);
                params.width = params.height * 16 / 9;
                recordViewHolder.timeText.setVisibility(View.GONE);
                recordViewHolder.thumbView.setVisibility(View.GONE);
                recordViewHolder.todaySpeedText.setVisibility(View.GONE);
                ((View) recordViewHolder.moreText.getParent()).setVisibility(View.VISIBLE);
                ((View) recordViewHolder.moreText.getParent()).setTag(this.positionTagId, position);
            } else {
                // Real record: the thumbnail and time show, and both marker views hide.
                recordViewHolder.todaySpeedText.setVisibility(View.GONE);
                ((View) recordViewHolder.moreText.getParent()).setVisibility(View.GONE);
                recordViewHolder.timeText.setVisibility(View.VISIBLE);
                recordViewHolder.thumbView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = ((ViewGroup) recordViewHolder.thumbView.getParent()).getLayoutParams();
                params.height = UiUtils.dpToPx(recordViewHolder.thumbView.getContext(), 75.0F);
                params.width = params.height * 16 / 9;
                recordViewHolder.timeText.setText(this.formatTime(record.getStartTime()));
                String url = record.getBackgroudThumbUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Reloads only when the URL or password differs from the stored tags. A null
                    // tag counts as changed, so while the password is null every bind reloads.
                    if (this.isUrlChanged(recordViewHolder.thumbView, url) || this.isPasswordChanged(recordViewHolder.thumbView, this.password)) {
                        recordViewHolder.thumbView.setTag(this.imageUrlTagId, url);
                        recordViewHolder.thumbView.setTag(this.passwordTagId, this.password);
                        // Loads through FileDecodingImageDecoder with the shared options and a
                        // DeviceImageDecoder built from EncryptedImageDecoder.identity of the
                        // password and the record's getDeviceSnCode value.
                        FileDecodingImageDecoder.displayImage(url, new ImageViewAware(recordViewHolder.thumbView), this.getDisplayOptions(), new DeviceImageDecoder(EncryptedImageDecoder.identity(this.password), record.getDeviceSnCode(), null));
                    }
                } else {
                    // Clearing the tags makes the next URL shown in this recycled view always
                    // load.
                    recordViewHolder.thumbView.setTag(this.imageUrlTagId, null);
                    recordViewHolder.thumbView.setTag(this.passwordTagId, null);
                    recordViewHolder.thumbView.setImageResource(DrawableRes.play_module_common_defaultcover_small);
                }
            }

        }
    }

    private boolean isUrlChanged(ImageView thumView, String url) {
        return thumView.getTag(this.imageUrlTagId) == null || !TextUtils.equals(url, (String) thumView.getTag(this.imageUrlTagId));
    }

    private boolean isPasswordChanged(ImageView thumView, String password) {
        return thumView.getTag(this.passwordTagId) == null || !TextUtils.equals((String) thumView.getTag(this.passwordTagId), password);
    }

    /**
     * The timestamp is milliseconds since the epoch, shown as 24-hour HH:mm:ss in the default time
     * zone; for example, 3661000 gives 01:01:01 when that zone is UTC.
     */
    private String formatTime(long timestamp) {
        this.reusableDate.setTime(timestamp);
        return this.timeFormat.format(this.reusableDate);
    }

    /**
     * position is the index in the adapter's list, markers included.
     */
    public interface OnRecordClickListener {
        void onItemClick(View view, int position);
    }

    static class RecordViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        final RelativeLayout rootLayout;
        final ImageView thumbView;
        final TextView timeText;
        final TextView todaySpeedText;
        final TextView moreText;
        public RecordViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = (RelativeLayout) itemView.findViewById(IdRes.root_layout);
            this.todaySpeedText = (TextView) itemView.findViewById(IdRes.tv_today_speed);
            this.timeText = (TextView) itemView.findViewById(IdRes.tv_time);
            this.thumbView = (ImageView) itemView.findViewById(IdRes.iv_thumb);
            this.moreText = (TextView) itemView.findViewById(IdRes.tv_get_more);
            // The first holder built while the field is null claims it; clearRecords resets it.
            if (RecordListAdapter.firstThumbView == null) {
                RecordListAdapter.firstThumbView = this.thumbView;
            }

        }
    }
}
