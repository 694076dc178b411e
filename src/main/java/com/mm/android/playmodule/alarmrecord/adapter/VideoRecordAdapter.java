/*
 * Feeds a sticky-header grid of recorded videos for a single device, holding public cloud, private
 * cloud and local records in one list, each wrapped with its type. Records are appended in batches
 * by type through addRecords, which also keeps per-type counters, tells the listener about empty
 * states and marks public cloud records already found in the local record directory as downloaded.
 * getView binds thumbnails, duration, start time, downloaded and highlight state, and in selection
 * mode lets only public cloud records be checked. Rows are grouped under headers by the hour of
 * their start time. Selection state lives in a uuid map shared by getView, toggleSelected,
 * selectAll and getSelectedItems.
 */
package com.mm.android.playmodule.alarmrecord.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType;
import com.mm.android.mobilecommon.entity.RecordInfo.RecordType;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyHeaderAdapter;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmrecord.adapter.AdapterRecordDataInfo.AdapterRecordDataType;
import com.mm.android.playmodule.alarmrecord.ui.RatioImageView;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class VideoRecordAdapter extends BaseAdapter implements StickyHeaderAdapter {
    // ====================================================================
    // members
    // ====================================================================
	private final int urlTagKey = PlayModuleResources.IdRes.play_module_image_url;

	/**
	 * These two resource ids are used as View tag keys on the thumbnail: one records the URL it
	 * last loaded, the other the display name it was decoded with.
	 */
	private final int passwordTagKey = PlayModuleResources.IdRes.play_module_password;
	
    /**
     * Stays null until the first non-empty addRecords and becomes null again after clearAll or
     * clearPublicCloudRecords, so every reader checks for null.
     */
    private List<AdapterRecordDataInfo> records;
    private final LayoutInflater inflater;
    private final Context context;
    private final String deviceId;
    /**
     * Type of the most recent batch added, which drives isPublicCloudStage and the header layout
     * choice.
     */
    private AdapterRecordDataInfo.AdapterRecordDataType recordType;

    private DisplayImageOptions videoOptions;
    /**
     * Built once in the constructor; the video options are built lazily in getVideoOptions.
     */
    private final DisplayImageOptions cloudOptions;
    
    private RecordAdapterListener listener;
    private boolean selectionMode = false;  // 是否进入选择模式
    private boolean allSelected = false;    // 是否全选
    private boolean enabled = true;
    /**
     * Starts true, so more pages are assumed until setHasMore(false) is called.
     */
    private boolean hasMore = true;
    
    /**
     * Holds the uuids of selected public cloud records, with true as the value; its size is what
     * the listener receives as the selected count.
     */
    private final HashMap<String, Boolean> selectedUuids = new HashMap<String, Boolean>(); // 保存选择的录像信息对应的uuid
    
    /**
     * Per-type counts of records added since the last reset; removing records only ever zeroes a
     * counter and never decrements it.
     */
    private int publicCount = 0;
    private int privateCount = 0;
    private int localCount = 0;

    /**
     * Holds the provider's device name, or the device id when that name is empty; it is the
     * identity for decrypting public cloud thumbnails.
     */
    private String displayName;
    // ====================================================================
    // Inherited methods
    // ====================================================================
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bare RecordInfo, not the wrapper that carries type and download state.
        return getRecord(position);
    }

    @SuppressLint("SimpleDateFormat")
    public VideoRecordAdapter(Context context, String deviceSnCode) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.deviceId = deviceSnCode;
        cloudOptions = buildCoverOptions();
        displayName = getDeviceName(deviceId);
    }

    private DisplayImageOptions buildCoverOptions() {
        // RGB_565 stores two bytes per pixel rather than four, which halves the memory used by
        // cached thumbnails; the locked cover image is shown while loading, for an empty URI and
        // on failure.
        return new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(PlayModuleResources.DrawableRes.play_module_common_cover_locked_square)
            .showImageForEmptyUri(PlayModuleResources.DrawableRes.play_module_common_cover_locked_square)
            .showImageOnFail(PlayModuleResources.DrawableRes.play_module_common_cover_locked_square)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    }

    public void setAdapterListener(RecordAdapterListener listener) {
        this.listener = listener;
    }

    public void addRecords(List<RecordInfo> listRecords, AdapterRecordDataType recordType) {
        // An empty or null batch changes nothing, not even recordType.
        if (listRecords == null || listRecords.isEmpty()) {
            return;
        }

        if (records == null) {
            records = new ArrayList<AdapterRecordDataInfo>();
        }
        // Every record in a batch gets the same type, and that type becomes the adapter's current
        // stage.
        this.recordType = recordType;
        List<AdapterRecordDataInfo> appendRecords = new ArrayList<AdapterRecordDataInfo>();
        int count = 0;
        for (RecordInfo recordInfo : listRecords) {
            AdapterRecordDataInfo data = new AdapterRecordDataInfo();
            data.setType(recordType);
            data.setRecordInfo(recordInfo);
            appendRecords.add(data);
            ++count;
        }
        records.addAll(appendRecords);
        // Example: two public cloud batches of 20 and 15 leave the public counter at 35.
        addCount(recordType, count);

        // The listener hears about empty states before the downloaded scan and before the redraw.
        if (listener != null) {
            listener.onPublicRecordsEmpty(getPublicCloudCount() == 0);
            listener.onAllRecordsEmpty(isDataEmpty());
        }

		// Names of the .mp4 files in the app's record directory are compared against download
		// paths built from each record.
		ArrayList<String> localRecordNames = RecordFileNames.listRecordDescriptions(ProviderLocator.getAppProvider().getRecordDirectory(),
				".mp4");
		// The whole list is scanned on each call, so public cloud records from earlier batches are
		// checked again.
		for (AdapterRecordDataInfo adapterRecordDataInfo : records) {
			if (adapterRecordDataInfo.getType() == AdapterRecordDataType.PublicCloudRecord) {
				String data_T = "T";
				String data_C = "C";
				RecordInfo recordInfo = adapterRecordDataInfo.getRecordInfo();
				// The download path is built from device serial, event type and start time, and
				// only the first path returned is compared; a header-type event selects a
				// different name marker than the others.
				String downloadPath = RecordFileNames.getDescriptionFromPath(RecordFileNames
						.createDownloadPaths(recordInfo.getDeviceSnCode(),
								RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? data_T : data_C,
								recordInfo.getStartTime())[0]);
				if (localRecordNames != null && localRecordNames.contains(downloadPath)) {
					adapterRecordDataInfo.markDownloaded();
				}
			}
		}

        notifyDataSetChanged();
    }


    private boolean isNewHeaderLayout() {
        // The newer header layout is used only while the current batch is public cloud and the app
        // type reported by the provider is 1.
        return AdapterRecordDataType.PublicCloudRecord == recordType && ProviderLocator.getAppProvider().getAppType() == 1;
    }

	/**
	 * 删除所有录像
	 */
	public void clearAll() {
		if (records == null) {
			return;
		}
		records.clear();
		// Setting the list to null, and not only clearing it, makes getCount return 0 and makes
		// later clear calls return early.
		records = null;
		if (selectedUuids != null) {
			selectedUuids.clear();
		}
		resetPublicCount();
		resetPrivateCount();
		resetLocalCount();
		// After the reset the listener receives public empty as true, all empty as true and a
		// selected count of 0.
		if (listener != null) {
			listener.onPublicRecordsEmpty(getPublicCloudCount() == 0);
			listener.onAllRecordsEmpty(isDataEmpty());
			if (selectedUuids != null)
				listener.onSelectedCountChanged(selectedUuids.size());
		}
		notifyDataSetChanged();
	}

    /**
     * Same reset as clearAll, but it neither reports onAllRecordsEmpty nor redraws the list.
     */
    public void clearPublicCloudRecords() {
        if (records == null) {
            return;
        }
        records.clear();
        // The whole list is dropped here, not only the public cloud records, and every counter is
        // reset.
        records = null;
        if (selectedUuids != null) {
            selectedUuids.clear();
        }
        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();
        if (listener != null) {
            listener.onPublicRecordsEmpty(getPublicCloudCount() == 0);
            if (selectedUuids != null) {
				listener.onSelectedCountChanged(selectedUuids.size());
			}
        }
    }

	public void clearLocalRecords() {
		if (records == null) {
			return;
		}
		// Matches are collected first and removed afterwards, because removing from the list while
		// the for-each loop walks it would throw ConcurrentModificationException.
		List<AdapterRecordDataInfo> deleteRecords = new ArrayList<AdapterRecordDataInfo>();
		for (AdapterRecordDataInfo r : records) {
			if (r.getType() == AdapterRecordDataType.LocalRecord) {
				deleteRecords.add(r);
			}
		}
		records.removeAll(deleteRecords);
		resetLocalCount();
		notifyDataSetChanged();
	}

    public void clearPrivateCloudRecords() {
        if (records == null) {
            return;
        }

        List<AdapterRecordDataInfo > deleteRecords = new ArrayList<AdapterRecordDataInfo>();
        for (AdapterRecordDataInfo r : records) {
            if (r.getType() == AdapterRecordDataType.PrivateCloudRecord) {
                deleteRecords.add(r);
            }
        }
        records.removeAll(deleteRecords);
        resetPrivateCount();
        notifyDataSetChanged();

    }

    /**
     * Any type other than the three known ones leaves every counter unchanged.
     */
    private void addCount(AdapterRecordDataType type, int inc) {
        if (type == AdapterRecordDataType.PublicCloudRecord) {
            publicCount += inc;
        } else if (type == AdapterRecordDataType.PrivateCloudRecord) {
            privateCount += inc;
        } else if (type == AdapterRecordDataType.LocalRecord) {
            localCount += inc;
        }
    }

    private void resetPublicCount() {
        publicCount = 0;
    }

    private void resetPrivateCount() {
        privateCount = 0;
    }

    private void resetLocalCount() {
        localCount = 0;
    }

    public int getPublicCloudCount() {
        return publicCount;
    }

    public int getPrivateCloudCount() {
        return privateCount;
    }

    public int getLocalCount() {
        return localCount;
    }

    public boolean hasPublicCloudRecords() {
        return publicCount != 0;
    }

    public boolean hasPrivateCloudRecords() {
        return privateCount != 0;
    }

    public boolean hasLocalRecords() {
        return localCount != 0;
    }

    /**
     * True until a private cloud or local batch is appended, while the grid holds public cloud
     * records only.
     */
    public boolean isPublicCloudStage() {
        return recordType == null || recordType == AdapterRecordDataType.PublicCloudRecord;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Set by the query pages: false once the last page of the last record source has arrived.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isNonPublicEmpty() {
        // True when neither private cloud nor local records have been counted, whatever the public
        // count is.
        return (privateCount + localCount) == 0;
    }

    public boolean isDataEmpty() {
        return (publicCount + privateCount + localCount) == 0;
    }

    /**
     * 获取item对应的view类型
     * @param position item在列表中的位置
     */
    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report IGNORE_ITEM_VIEW_TYPE, so the list view does not recycle
        // them; otherwise the record type's enum ordinal is the view type.
        if (records == null || position >= records.size() || position < 0) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        // 返回录像类型枚举的 ordinal
        return records.get(position).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each view type to lie from 0 to this count minus 1, so the record type
        // enum's ordinals must stay below 3.
        return 3;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * 根据position 得到grid中item对应 的录像信息数据结构
     */
    public RecordInfo getRecord(int position) {
        return records == null || position >= records.size() || position < 0 ? null : records.get(position).getRecordInfo();
    }

    /**
     * 根据position 得到grid中item对应 的扩展信息数据结构
     */
    private AdapterRecordDataInfo getDataInfo(int position) {
        return records == null || position >= records.size() || position < 0 ? null : records.get(position);
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;
        // The view type is the record type's ordinal and is compared below with
        // PublicCloudRecord's ordinal.
        int dataType = getItemViewType(position);
        // Each new row is inflated once and its child views are cached in an ItemHolder kept in
        // the view's tag; recycled rows reuse that holder.
        if (view == null) {
            holder = new ItemHolder();
            view = inflater.inflate(PlayModuleResources.LayoutRes.play_module_item_video_playback_grid, null);
            holder.parentLayout = (RelativeLayout) view.findViewById(PlayModuleResources.IdRes.rl_parent);
            holder.durationText = (TextView) view.findViewById(PlayModuleResources.IdRes.txt_video_duration);
            holder.startTimeText = (TextView) view.findViewById(PlayModuleResources.IdRes.txt_video_start_time);
            holder.checkedIcon = (ImageView) view.findViewById(PlayModuleResources.IdRes.photo_checked);
            holder.downloadedIcon = (ImageView) view.findViewById(PlayModuleResources.IdRes.downloaded_icon);
            holder.thumbnail = (RatioImageView) view.findViewById(PlayModuleResources.IdRes.img_pic);
			// A hardware layer lets the alpha changes made in selection mode be drawn from a
			// cached layer.
			holder.thumbnail.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            holder.frameView = view.findViewById(PlayModuleResources.IdRes.frame_view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        LogUtils.log("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + dataType);
        RecordInfo data = getRecord(position);
        AdapterRecordDataInfo extData = getDataInfo(position);
        // With null data both texts become empty strings.
        holder.durationText.setText(formatDuration(data));
        holder.startTimeText.setText(formatStartTime(data));
        if (extData != null && data != null) {
			
			String url = data.getBackgroudThumbUrl();
			// A load starts only when the URL is non-empty and either tag differs from what the
			// recycled thumbnail last showed, so rebinding the same row does not restart the image
			// load.
			if(!TextUtils.isEmpty(url) && (isPasswordTagChanged(holder, displayName)
					|| isThumbUrlChanged(holder, url))) {
				
				holder.thumbnail.setTag(urlTagKey, url);
	            // Public cloud thumbnails store the display name tag and are decoded with an
	            // identity built from the display name plus the device id.
	            if (data.getType().equals(RecordType.PublicCloud)) {
	            	holder.thumbnail.setTag(passwordTagKey, displayName);
	                FileDecodingImageDecoder.displayImage(url, holder.thumbnail, cloudOptions,
	                        null, new DeviceImageDecoder(EncryptedImageDecoder.identity(displayName), deviceId));
	            } else {
	                // Other records use the video placeholder options and a decoder built from the
	                // device id alone.
	                FileDecodingImageDecoder.displayImage(url, holder.thumbnail, getVideoOptions(),
	                        new DeviceImageDecoder(deviceId));
	            }
			}
            
            //根据是否在选择模式，修改界面的显示效果
            if (isEditMode()) {
                holder.frameView.setVisibility(View.GONE);
                // In selection mode only public cloud rows stay visible and checkable; the frame
                // is hidden on every row.
                if (dataType == AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    holder.checkedIcon.setAlpha(1.0f);
                    if (allSelected) {
                        // While all are selected, binding a row also records its uuid as selected,
                        // so rows bound this way enter the map.
                        selectedUuids.put(data.getUuid(), true);
                        holder.checkedIcon.setVisibility(View.VISIBLE);
                        holder.thumbnail.setAlpha(0.66f);
                    } else {
                        holder.checkedIcon.setVisibility(isSelected(data.getUuid()) ? View.VISIBLE : View.GONE);
                        // A selected row shows the check icon and its thumbnail drops to 0.66
                        // alpha; an unselected row shows it at full alpha.
                        holder.thumbnail.setAlpha(isSelected(data.getUuid()) ? 0.66f : 1);
                    }
                } else {
                    // Non-public rows are hidden in selection mode.
                    holder.parentLayout.setVisibility(View.GONE);
                }
            } else {
                // add visible
                if (dataType != AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    // Rows hidden during selection mode are shown again, since a recycled view may
                    // still carry the hidden state.
                    holder.parentLayout.setVisibility(View.VISIBLE);
                }
                holder.frameView.setVisibility(View.VISIBLE);

                holder.checkedIcon.setVisibility(View.GONE);
                holder.thumbnail.setAlpha(1.0f);
            }
            
            // Reflects the flag set by markDownloaded in addRecords or updateDownloadState.
            holder.downloadedIcon.setVisibility(extData.isDownloaded() ? View.VISIBLE : View.GONE);
            //更新选中view的状态
            String tmp = (String) parent.getTag(PlayModuleResources.IdRes.play_module_file_selected_item);
            if (tmp != null && tmp.equals(getRecord(position).getUuid())) {
                LogUtils.log("BaseRecordQueryFragment", getRecord(position).getUuid());
                holder.frameView.setBackgroundResource(PlayModuleResources.DrawableRes.play_module_frame_transparent_orange_bg_2dp);
            } else {
                holder.frameView.setBackgroundResource(PlayModuleResources.DrawableRes.play_module_frame_transparent_grey_bg_1px);
            }
        }
        return view;
    }
 
	private boolean isThumbUrlChanged(ItemHolder holder, String url) {
		// A thumbnail with no URL tag yet always counts as changed.
		return holder.thumbnail.getTag(urlTagKey) == null || !url.equals(holder.thumbnail.getTag(urlTagKey));
	}

	private boolean isPasswordTagChanged(ItemHolder holder, String displayName) {
		// A change of display name, for example after refreshDeviceName, counts as changed, so
		// public cloud thumbnails are decoded again with the new identity.
		return holder.thumbnail.getTag(passwordTagKey) == null || !displayName.equals(holder.thumbnail.getTag(passwordTagKey));
	}


    private String getDeviceName(String deviceSnCode) {
		// An empty name from the device provider falls back to the device id itself.
		String deviceName = ProviderLocator.getDeviceProvider().getDeviceName(deviceSnCode);
		if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        } else {
            return deviceSnCode;
        }
    }

	public void refreshDeviceName() {
		// Only the stored name changes; rows pick up the new value the next time they are bound.
		displayName = getDeviceName(deviceId);
	}

    private String formatStartTime(RecordInfo data) {
        if (data == null) {
            return "";
        }
        // Start time is shown in the device's default time zone and locale, as hours, minutes and
        // seconds.
        Date date = new Date(data.getStartTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    private String formatDuration(RecordInfo data) {
        if (data == null) {
            return "";
        }
        // Example: start 0 ms and end 125000 ms give 125 s, so 2 minutes and 5 seconds, shown as
        // 02'05". Minutes are not folded into hours, so 3725 s shows as 62'05".
        long duration = (data.getEndTime() - data.getStartTime()) / 1000;
        long minutes = duration / 60;
        long second = duration % 60;
        if (minutes > 0) {
            return String.format(Locale.US, "%02d" + '\'' + "%02d" + '"', minutes, second);
        } else {
            return String.format(Locale.US, "%02d" + '\'' + "%02d" + '"', 0, second);
        }
    }
    
    // ====================================================================
    // Batch selection methods
    // ====================================================================

    public void setLoading(boolean mode) {
        // Despite its name this switches selection mode, and it returns early when the mode would
        // not change, so the listener hears only real changes.
        if ((mode && selectionMode) || (!mode && !selectionMode)) {
            return;
        }
        
        // Leaving selection mode drops every selection and the all-selected flag.
        if (!mode) {
            selectedUuids.clear();
            allSelected = false;
        }
        
        selectionMode = mode;
        
        if (listener != null) {
            listener.onSelectionModeChanged(selectionMode);
        }

        notifyDataSetChanged();
    }

    public boolean hasSelected() {
        return selectedUuids.size() > 0;
    }
    
    public ArrayList<RecordInfo> getSelectedItems() {
        // Each selected uuid is resolved to the first public cloud record with that uuid; uuids
        // without such a record are skipped.
        if (records == null || selectedUuids == null) return new ArrayList<RecordInfo>();
        ArrayList<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
        // The result follows the HashMap's key order, not the order of the grid.
        for (String uuid : selectedUuids.keySet()) {
            for (AdapterRecordDataInfo info : records) {
                if ((info.getType() == AdapterRecordDataType.PublicCloudRecord) && uuid.equals(info.getRecordInfo().getUuid())) {
                    recordInfos.add(info.getRecordInfo());
                    break;
                }
            }
        }
        return recordInfos;
    }
    
    public boolean isEditMode() {
        return selectionMode;
    }

    public void toggleSelected(int position) {
        // Out-of-range positions are ignored and the listener is not called.
        if (records == null || records.size() == 0 || position < 0 || position >= records.size()) {
            return;
        }
        RecordInfo r = getRecord(position);
        if (records == null || selectedUuids == null) return;
        if (r != null && (records.get(position).getType() == AdapterRecordDataType.PublicCloudRecord)) {
            if (selectedUuids.containsKey(r.getUuid())) {
                selectedUuids.remove(r.getUuid());
            } else {
                selectedUuids.put(r.getUuid(), true);
            }
        }
        // Example: with 3 public cloud records and 2 selected this is false; selecting the third
        // gives 3 not less than 3, so true.
        allSelected = selectedUuids.size() < getPublicCloudCount() ? false : true;
        if (listener != null) { 
            listener.onSelectedCountChanged(selectedUuids.size());
            listener.onAllSelectedChanged(allSelected);
        }
        notifyDataSetChanged();
    }

    private boolean isSelected(String uuid) {
        boolean ret = false;
        if (selectedUuids != null && (selectedUuids == null || selectedUuids.containsKey(uuid)) ) {
            ret = selectedUuids.get(uuid);
        }
    	return ret;
    }
    
    public void selectAll(boolean select) {
        if (records == null || selectedUuids == null) {
            return;
        }
        // Only public cloud records are put into the selection when selecting.
        for (AdapterRecordDataInfo r : records) {
            if (r != null && r.getType() == AdapterRecordDataType.PublicCloudRecord) {
                if (select) {
                    selectedUuids.put(r.getRecordInfo().getUuid(), true);
                } else {
                    selectedUuids.clear();
                }
            }
        }
        allSelected = select;
        if (listener != null) { 
            listener.onSelectedCountChanged(selectedUuids.size());
            listener.onAllSelectedChanged(allSelected);
        }
        notifyDataSetChanged();
    }
    
    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void showEmpty() {
        if (listener != null) {
            // Reports the current all-empty state and redraws without changing any data.
            listener.onAllRecordsEmpty(isDataEmpty());
        }
        notifyDataSetChanged();
    }
    
	private DisplayImageOptions getVideoOptions() {
		// Built on first use and reused afterwards; these options show the video placeholder
		// rather than the locked cover.
		if (videoOptions == null) {
			videoOptions = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(
							PlayModuleResources.DrawableRes.play_module_common_video_defaultpic_video)
					.showImageForEmptyUri(
							PlayModuleResources.DrawableRes.play_module_common_video_defaultpic_video)
					.showImageOnFail(
							PlayModuleResources.DrawableRes.play_module_common_video_defaultpic_video)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}

		return videoOptions;
	}
 
    public void updateDownloadState(long id) {
        if (records == null || records.size() == 0) {
            return;
        }

        for (AdapterRecordDataInfo r : records) {
            // Every record with a matching id is marked, and no redraw is triggered here.
            if (r != null && r.getRecordInfo().getId() == id) {
                r.markDownloaded();
            }
        }
    }

    static class HeaderHolder {
        TextView titleText;
        RelativeLayout eventTypeParent;
    }

    static class ItemHolder {
        RelativeLayout parentLayout;
        TextView durationText;
        TextView startTimeText;
        ImageView checkedIcon;
        ImageView downloadedIcon;
        RatioImageView thumbnail;
        View frameView;
    }

    // ====================================================================
    // StickyHeaderAdapter methods
    // ====================================================================

    @Override
    public long getHeaderId(int position) {
        // Minutes, seconds and milliseconds are cleared, so records started at 10:05 and 10:40
        // share one header while one started at 11:00 gets a new header.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRecord(position).getStartTime());
        // 去掉分、秒、毫秒, 只比较到小时：
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;

        if (convertView == null) {
            // The layout is chosen only when a header is inflated, so a recycled header keeps the
            // layout it was created with.
            int layoutId = isNewHeaderLayout()
                    ? PlayModuleResources.LayoutRes.play_module_query_record_list_header_item_new
                    : PlayModuleResources.LayoutRes.play_module_query_record_list_header_item;
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            headerHolder = new HeaderHolder();
            headerHolder.titleText = (TextView) convertView.findViewById(PlayModuleResources.IdRes.tv_title);
            if (isNewHeaderLayout()) {
                // This view exists only in the newer header layout, so it stays null otherwise.
                headerHolder.eventTypeParent = (RelativeLayout) convertView.findViewById(PlayModuleResources.IdRes.ll_event_type_parent);
            }
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        headerHolder.titleText.setText(getHeaderTitle(position));

        return convertView;
    }

    private String getHeaderTitle(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRecord(position).getStartTime());
        // 去掉分、秒、毫秒
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Hours and minutes of the hour-truncated start, so the 10:05 example is titled 10:00.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }
}
