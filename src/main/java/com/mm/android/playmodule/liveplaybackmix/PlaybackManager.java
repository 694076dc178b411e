/*
 * Coordinates day-based recording playback through one shared instance. For a chosen channel and
 * date it loads cloud or device-local records, draws them as clip ranges on a DateSeekBar, lists
 * cloud records in a RecyclerView, and tells a RecordPlaybackView which record to play and from
 * where. The seek bar, record view and selected date must be handed in through the setters before
 * loadRecords runs; it first checks an in-memory cache and otherwise pages through the record
 * provider with RecordQueryCallback handlers, each page flowing through refreshList into
 * updateTimeline and refreshRecordList. Seek-bar callbacks and list clicks map a time to a record
 * with findRecordAt, while the shared flags pendingReload and fromLoader decide whether a
 * refreshed timeline may move playback by itself. release cancels queries and drops views and
 * caches so the instance can be wired up again.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.videoview.WindowStateProvider;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.adapter.PlaybackRecordAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.ClipRect;
import com.mm.android.playmodule.playview.RecordPlaybackView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.router.ProviderLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the DateSeekBar listener: setSeekBar registers it and release unregisters it.
 */
public class PlaybackManager implements DateSeekBar.OnSeekBarChangeListener {
    /**
     * Channel of the current load, set even when loadRecords returns early; read by the
     * cloud-storage click handler and cleared by release.
     */
    private DHChannel channel;
    DateSeekBar seekBar;
    /**
     * In-flight query handlers; cancelTasks cancels and clears them so replies to an abandoned
     * query are dropped through the isCancelled check in onHandleMessage.
     */
    MessageCallback cloudTask;
    MessageCallback localTask;

    /**
     * Base handler for paged record queries: a reply either feeds a page in through onDataReceived
     * and, when the page is full, asks for the next one through onLoadFinished, or ends loading
     * through onPosition.
     */
    abstract class RecordQueryCallback<T> extends MessageCallback {
        @Override
        public void onHandleMessage(Message message) {
            // Replies that arrive after the player has gone away or after the query was cancelled
            // are ignored, so a stale page can't touch the views.
            if (!isPlayerReady() || isCancelled()) {
                return;
            }
            // Codes 1 and 3 carry a list of records in obj; code 2 carries only an int in arg1.
            switch (message.what) {
                case 1:
                case 3:
                    List<T> list = (List<T>) message.obj;
                    if (list == null || list.isEmpty()) {
                        // An empty or null page ends the load just like a short page, with -1 as
                        // the position.
                        onPosition(-1);
                    } else {
                        onDataReceived(list);
                        // A full page means more records may follow, so the next page is requested
                        if (list.size() == getExpectedCount()) {
                            onLoadFinished(list);
                        } else {
                            onPosition(-1);
                        }
                    }
                    break;
                case 2:
                    // arg1 goes to onPosition unchanged; the local handler forwards it to
                    // updateListState as its errorCode, where 14009 picks the local-query-failed
                    // text.
                    onPosition(message.arg1);
                    break;
            }
        }

        abstract void onPosition(int position);

        abstract void onLoadFinished(List<T> list);

        abstract void onDataReceived(List<T> list);

        /**
         * Page size the reply length is compared with; a reply of exactly this many records
         * triggers onLoadFinished.
         */
        abstract int getExpectedCount();
    }

    /**
     * Formats an epoch-millisecond time as hours, minutes and seconds in the default locale and
     * time zone, reusing one formatter and one Date; the formatter is recreated here after release
     * has cleared it.
     */
    public String formatTime(long currentTime) {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }
        if (timeDate == null) {
            timeDate = new Date(currentTime);
        } else {
            timeDate.setTime(currentTime);
        }
        return timeFormat.format(timeDate);
    }

    /**
     * Shows the seek bar's reported progress in the time label, handing it to formatTime as
     * milliseconds.
     */
    @Override
    public void onTimeChanged(DateSeekBar view, long progress, float percent, float secondProgress) {
        if (timeText != null) {
            timeText.setText(formatTime(progress));
        }
    }

    /**
     * Inclusive on both ends: for a record from 1000 to 5000, the times 1000, 3000 and 5000 match
     * and 5001 does not; null never matches.
     */
    private boolean isRecordAt(RecordInfo record, long currentTime) {
        if (record == null) return false;
        return (record.getEndTime() > currentTime && record.getStartTime() < currentTime) ||
                currentTime == record.getStartTime() || currentTime == record.getEndTime();
    }

    /**
     * Called by the seek bar's timer; the time goes straight to seekToTime, which reads it as
     * seconds.
     */
    @Override
    public void onTimerFired(DateSeekBar view, long currentTime, int currentPos) {
        seekToTime(currentTime);
    }

    /**
     * Plays the record at a seek-bar time, using the list and day start of the current record
     * type, and highlights it in the list.
     */
    private void seekToTime(long currentTime) {
        ArrayList<RecordInfo> records = recordType == RecordInfo.RecordType.PublicCloud ? cloudRecords : localRecords;
        long recordStart = recordType == RecordInfo.RecordType.PublicCloud ? cloudDayStart : localDayStart;

        if (playerController != null) {
            long[] correctedPos = new long[1];
            // findRecordAt writes the play offset into correctedPos[0]; it stays 0 when nothing is
            // written, and a null record is still passed to playRecord.
            RecordInfo record = findRecordAt(records, currentTime, correctedPos, recordStart);
            if (record != null) {
                // Marking a reload pending stops updateTimeline from repositioning playback on its
                // own until loadRecords is next called with -1 or -2; the current playback is
                // ended before the new record starts.
                pendingReload = true;
                playerController.onPlaybackEnd();
            }
            playerController.playRecord(record, correctedPos[0]);
            scrollToRecord(records, record);
        }
    }

    /**
     * Moves the list highlight, seek bar and time label to a record's start without starting
     * playback; null only clears the highlight.
     */
    public void selectRecord(RecordInfo record) {
        if (record == null) {
            highlightItem(-1);
            return;
        }
        List<RecordInfo> records = recordType == RecordInfo.RecordType.PublicCloud ? cloudRecords : localRecords;
        scrollToRecord(records, record);
        // Progress is whole seconds from the bar's start date: a record starting 90,500 ms after a
        // midnight start gives 90.
        seekBar.setProgress((record.getStartTime() / 1000) - (seekBar.getStartDate().getTime() / 1000));
        if (timeText != null) {
            timeText.setText(formatTime(record.getStartTime()));
        }
    }

    /**
     * Saves the new zoom level against the player's selected window so loadRecords can restore it
     * for that window; nothing is saved without a player.
     */
    @Override
    public void onScaleFinished(DateSeekBar dateSeekBar, float v) {
        if (playerController == null || playerController.getRecordPlayer() == null) {
            return;
        }
        playerController.getRecordPlayer().putWindowData(
                playerController.getRecordPlayer().getSelectedWinID(),
                "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", Float.valueOf(v));
    }

    /**
     * While the bar is dragged or scaled the controller gets false for both flags;
     * onStopTrackingTouch then passes true as the second one.
     */
    @Override
    public void onPositionChanged(DateSeekBar dateSeekBar, float v, float v1) {
        if (playerController != null) {
            playerController.setRecordControls(false, false);
        }
    }

    @Override
    public void onStopTrackingTouch(DateSeekBar dateSeekBar) {
        if (playerController != null) {
            playerController.setRecordControls(false, true);
        }
    }

    @Override
    public void onScaling(DateSeekBar dateSeekBar) {
        if (playerController != null) {
            playerController.setRecordControls(false, false);
        }
    }

    /**
     * Passes the device id to the adapter's setPassword, the same value refreshRecordList gives
     * it, and redraws the list; does nothing before the adapter exists.
     */
    public void setDeviceId(String deviceId) {
        if (this.recordAdapter != null) {
            this.recordAdapter.setPassword(deviceId);
            this.recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false for both arguments while no record type has been chosen yet.
     */
    public boolean isRecordTypeMatch(boolean isCloud) {
        return (RecordInfo.RecordType.PublicCloud == recordType && isCloud) ||
                (RecordInfo.RecordType.DeviceLocal == recordType && !isCloud);
    }

    /**
     * The holder class is initialised on first call only, and class initialisation makes that
     * creation happen once even with concurrent callers.
     */
    public static PlaybackManager getInstance() {
        return InstanceHolder.instance;
    }

    private SimpleDateFormat timeFormat;
    /**
     * Reused by formatTime so formatting a time does not allocate a new Date.
     */
    private Date timeDate = new Date();
    private RecyclerView recordList;
    private PlaybackRecordAdapter recordAdapter;

    private TextView timeText;
    /**
     * Requested play position from loadRecords: 0 means none, so hasValidTime skips locating, and
     * -1 or -2 ask findRecordAt for the earliest record.
     */
    private long seekTime = 0;
    private SimpleDateFormat dateFormat;

    private Date startDate;
    /**
     * Source shown now; callbacks and updateListState compare against it to ignore work meant for
     * the other source.
     */
    private RecordInfo.RecordType recordType;
    /**
     * Day starts in epoch milliseconds, set together by updateDateRange; dayEnd is 23:59:59.000 of
     * the same day and also seeds findRecordAt's bounds.
     */
    private long cloudDayStart;
    private long localDayStart;
    private long dayEnd;

    /**
     * Each cache is a list of single-entry maps from channel uuid to a list of single-entry maps
     * from date key to records; list order is insertion order, so the oldest entries are dropped
     * first.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cloudCache = new LinkedList<>();
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> localCache = new LinkedList<>();
    /**
     * Live records for the day being shown; loaded pages are appended here and copies are stored
     * in the caches.
     */
    ArrayList<RecordInfo> cloudRecords = new ArrayList<>();
    ArrayList<RecordInfo> localRecords = new ArrayList<>();

    /**
     * Set by seekToTime once a seek finds a record; while set, updateTimeline won't locate and
     * start playback by itself.
     */
    private boolean pendingReload = false;
    private Calendar selectedDate;
    private RecordPlaybackView playerController;

    /**
     * True after a load has ended through onPosition and false while pages arrive through
     * onDataReceived; updateTimeline only locates and starts playback when it is true.
     */
    boolean fromLoader = false;

    /**
     * Private so getInstance is the only way to reach the instance.
     */
    private PlaybackManager() {
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    }

    private static class InstanceHolder {
        private static final PlaybackManager instance = new PlaybackManager();
    }

    public void setTimeView(TextView textView) {
        timeText = textView;
    }

    public void setPlayerController(RecordPlaybackView view) {
        playerController = view;
    }

    /**
     * Also registers this manager as the bar's listener; needed before loadRecords, which returns
     * early without a bar.
     */
    public void setSeekBar(DateSeekBar view) {
        seekBar = view;
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setRecordView(RecyclerView view) {
        recordList = view;
    }

    /**
     * Keeps a copy so later changes to the caller's Calendar don't move the shown day; it must be
     * set before loadRecords, as updateDateRange reads it.
     */
    public void setSelectedDate(Calendar date) {
        selectedDate = (Calendar) date.clone();
    }

    /**
     * Recreates the list if it is null; release clears the lists but does not null them.
     */
    private ArrayList<RecordInfo> getCloudRecords() {
        return cloudRecords == null ? (cloudRecords = new ArrayList<>()) : cloudRecords;
    }

    private ArrayList<RecordInfo> getLocalRecords() {
        return localRecords == null ? (localRecords = new ArrayList<>()) : localRecords;
    }

    /**
     * Starts showing records for one channel and day: cancels running queries, resets the
     * timeline, restores the saved zoom after a short delay, then fills the chosen source's list
     * from the cache or a fresh query. time is kept as seekTime for locating playback once records
     * are shown. Without a channel or bar it returns after cancelling, and without a player
     * holding a record player it returns before loading.
     */
    public void loadRecords(String deviceId, DHChannel channelInfo, long time, RecordInfo.RecordType type, boolean isSameDate) {
        seekTime = time;
        channel = channelInfo;
        // Cancelling first keeps a reply for the previous channel or day from appending to the
        // lists cleared below.
        cancelTasks();
        if (channel == null) {
            return;
        }
        if (seekBar == null) {
            return;
        }
        recordType = type;
        seekBar.clearClipRects();

        // A request for the earliest record clears a pending reload so the reloaded timeline may
        // locate and start playback again.
        if ((time == -2 || time == -1) && pendingReload) {
            pendingReload = false;
        }

        // Must run before the queries below, which use the day bounds it sets.
        updateDateRange();
        ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setVisibility(View.GONE);

        // Runs on the UI thread after 100 ms; the null checks matter because release may have
        // cleared the bar or player by then.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seekBar == null) return;
                if (playerController == null || playerController.getRecordPlayer() == null) return;
                WindowStateProvider windowStateProvider = playerController.getRecordPlayer();
                Object cachedScale = windowStateProvider.getWindowData(
                        windowStateProvider.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                LogUtils.debug("PlayBackManager_tag", "dateSeekBarScale==" + cachedScale);
                // A window with no saved scale gets 6, which is also stored so later reads find
                // it.
                float scale = cachedScale == null ? 6f : (Float) cachedScale;
                if (cachedScale == null) {
                    windowStateProvider.putWindowData(windowStateProvider.getSelectedWinID(),
                            "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", Float.valueOf(6f));
                }
                seekBar.setScale(scale);

                if (DateUtils.isToday(selectedDate)) {
                    // Only for today, with no requested position, isSameDate true and an empty
                    // label, does the label start at the current time.
                    if (seekTime == 0 && isSameDate && TextUtils.isEmpty(timeText.getText().toString())) {
                        long now = System.currentTimeMillis();
                        timeText.setText(formatTime(now));
                    }
                }
            }
        }, 100);

        String channelUuid = channel.getUuid();

        if (playerController == null || playerController.getRecordPlayer() == null) {
            return;
        }

        if (recordType == RecordInfo.RecordType.PublicCloud) {
            getCloudRecords().clear();
            // A cached list is looked up first by channel uuid and deviceId; a cached empty list
            // counts as a miss and is fetched again.
            ArrayList<RecordInfo> cachedList = getCachedCloudRecords(channelUuid, deviceId);
            LogUtils.debug("PlayBackManager_tag", "initRecordsDate: " + (cachedList == null ? "cloudRecordList == null" : cachedList.size()));
            boolean needFetch = cachedList == null || cachedList.size() == 0;

            if (cloudTask != null) {
                cloudTask.cancel();
                cloudTask = null;
            }

            if (needFetch) {
                queryCloudRecords(channel, cloudDayStart, dayEnd, channel.getDeviceId(), channel.getChannelId());
            } else {
                updateEmptyState(channel, false, RecordInfo.RecordType.PublicCloud);
                // The cached records are copied into the live list, drawn with scrollFlag true so
                // updateTimeline won't locate on its own, re-cached under the current date key,
                // and then located once here if a position was requested.
                cloudRecords.addAll(cachedList);
                refreshList(channel, cachedList, recordType, true);
                cacheCloudRecords(channel.getUuid(), getCurrentDateString(), cloudRecords);
                locateRecord(seekTime, cachedList, cloudDayStart, hasValidTime(seekTime, recordType));
            }
            return;
        }

        if (recordType == RecordInfo.RecordType.DeviceLocal) {
            getLocalRecords().clear();
            ArrayList<RecordInfo> cachedList = getCachedLocalRecords(channelUuid, deviceId);
            LogUtils.debug("PlayBackManager_tag", "initRecordsDate: " + (cachedList == null ? "deviceRecordList == null" : cachedList.size()));
            boolean needFetch = cachedList == null || cachedList.size() == 0;

            if (cloudTask != null) {
                cloudTask.cancel();
                cloudTask = null;
            }

            if (needFetch) {
                // The empty state is shown before the local query starts; queryLocalRecords then
                // shows the spinner when it has access, and incoming pages replace the state.
                updateEmptyState(channel, true, RecordInfo.RecordType.DeviceLocal);
                queryLocalRecords(channel, localDayStart, dayEnd, channel.getDeviceId(), channel.getChannelId());
            } else {
                updateEmptyState(channel, false, RecordInfo.RecordType.DeviceLocal);
                localRecords.addAll(cachedList);
                refreshList(channel, cachedList, recordType, true);
                cacheLocalRecords(channel.getUuid(), getCurrentDateString(), localRecords);
                locateRecord(seekTime, cachedList, localDayStart, hasValidTime(seekTime, recordType));
            }
        }
    }

    /**
     * Cloud storage needs setting up only when it is unavailable for this channel and device, the
     * channel is not shared, the cloud source is shown and isOemSecondaryFeature returns true.
     */
    private boolean needsCloudAuth(DHChannel channel, DHDevice device) {
        boolean cloudUnavailable = MediaPlayFuncSupportUtils.isCloudStorageUnavailable(channel, device);
        boolean cloudSupported = MediaPlayFuncSupportUtils.isOemSecondaryFeature();
        boolean shared = channel.isShared();
        return cloudUnavailable
                && !shared
                && recordType == RecordInfo.RecordType.PublicCloud
                && cloudSupported;
    }

    private void updateEmptyState(DHChannel channel, boolean isEmpty, RecordInfo.RecordType type) {
        updateListState(channel, isEmpty, type, -1);
    }

    /**
     * Sets the visibility and text of the list, its empty text, the loading spinner and the
     * cloud-storage prompt for an empty or filled result; errorCode is -1 unless a local query's
     * onPosition passed a code.
     */
    private void updateListState(DHChannel channel, boolean isEmpty, RecordInfo.RecordType type, int errorCode) {
        if (recordList == null) return;

        ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading).setVisibility(View.GONE);

        // The spinner is hidden first so a reply for the other source still stops it, but that
        // reply changes nothing else.
        if (type != recordType) return;

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        boolean isAuthNeeded = isEmpty && needsCloudAuth(channel, device);

        // With no records and cloud storage not set up, the list and empty text give way to a
        // prompt that opens cloud storage for this channel.
        if (isAuthNeeded) {
            ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
            ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setVisibility(View.VISIBLE);
            ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (playerController == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("CHANNEL_UUID", PlaybackManager.this.channel.getUuid());
                    bundle.putString("DEVICE_SNCODE", PlaybackManager.this.channel.getDeviceId());
                    try {
                        // A channel id that doesn't parse as a number sends index 0 instead of
                        // failing the click.
                        bundle.putInt("CHANNEL_INDEX", PlaybackManager.this.channel.getChannelIdInterValue());
                    } catch (NumberFormatException ex) {
                        bundle.putInt("CHANNEL_INDEX", 0);
                        LogUtils.error("channelIndexerror", "channel_Index_error");
                    }
                    bundle.putInt("request_code", 520);
                    ProviderLocator.getAppProvider().openCloudStorage(playerController.getActivity(), bundle);
                }
            });
        } else {
            ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            // The list is hidden for local records even when there are some, since local records
            // are only drawn on the seek bar.
            recordList.setVisibility(isEmpty || type == RecordInfo.RecordType.DeviceLocal ? View.GONE : View.VISIBLE);
            if (isEmpty) {
                ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setVisibility(View.GONE);
                // The empty text depends on canUseRecordType and, for local queries, on errorCode
                // 14009, which selects the local-query-failed message.
                if (!MediaPlayFuncSupportUtils.canUseRecordType(channel, device, type)) {
                    if (type == RecordInfo.RecordType.DeviceLocal && errorCode == 14009) {
                        ((TextView) ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)).setText(R.string.play_query_local_record_failed);
                    } else {
                        ((TextView) ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)).setText(R.string.play_module_video_no_records);
                    }
                } else {
                    ((TextView) ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)).setText(R.string.common_no_authority);
                }
            } else {
                ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels queries and drops records, caches, listener, adapter and views so the shared
     * instance holds no references to them; the setters must be called again before the next
     * loadRecords.
     */
    public void release() {
        cancelTasks();
        channel = null;
        if (timeFormat != null) timeFormat = null;
        if (cloudRecords != null) cloudRecords.clear();
        if (localRecords != null) localRecords.clear();
        // The caches are nulled, not just cleared; getCloudCache and getLocalCache recreate them
        // on next use.
        if (cloudCache != null) {
            cloudCache.clear();
            cloudCache = null;
        }
        if (localCache != null) {
            localCache.clear();
            localCache = null;
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }
        if (recordList != null) {
            recordList.setAdapter(null);
            if (recordAdapter != null) {
                recordAdapter.clearRecords();
                recordAdapter.notifyDataSetChanged();
                recordAdapter = null;
            }
            recordList = null;
        }
        if (timeText != null) timeText = null;
        if (playerController != null) playerController = null;
    }

    /**
     * Date key for the caches, from the selected date in the yyyy/MM/dd pattern; selectedDate must
     * be set first.
     */
    public String getCurrentDateString() {
        return formatDate(selectedDate);
    }

    public String formatDate(Calendar cal) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        }
        return dateFormat.format(cal.getTime());
    }

    /**
     * Only cancels; callers replace the field right after.
     */
    private void cancelTask(MessageCallback task) {
        if (task != null) task.cancel();
    }

    private void cancelTasks() {
        if (cloudTask != null) {
            cloudTask.cancel();
            cloudTask = null;
        }
        if (localTask != null) {
            localTask.cancel();
            localTask = null;
        }
    }

    /**
     * Starts a paged cloud query for one day, startTime and endTime being the day's bounds in
     * milliseconds. channelNo must parse as an integer, since Integer.valueOf throws otherwise.
     * Without video-record or cloud-record-manage rights it skips the query, shows the empty state
     * and plays nothing.
     */
    private void queryCloudRecords(final DHChannel channel, final long startTime, long endTime, final String deviceId, final String channelNo) {
        cancelTask(cloudTask);

        cloudTask = new RecordQueryCallback<RecordInfo>() {
            @Override
            int getExpectedCount() {
                return ProviderLocator.getRecordProvider().getCloudPageSize();
            }

            @Override
            void onPosition(int count) {
                // The end of the load caches the collected list under the current date and redraws
                // with fromLoader set, which lets updateTimeline position playback.
                cacheCloudRecords(channel.getUuid(), getCurrentDateString(), cloudRecords);
                fromLoader = true;
                refreshList(channel, cloudRecords, RecordInfo.RecordType.PublicCloud, false);
            }

            @Override
            void onLoadFinished(List<RecordInfo> list) {
                RecordQueryParams params = new RecordQueryParams();
                params.setFileName(deviceId);
                params.setChannelNo(Integer.valueOf(channelNo));
                params.setEndTime(startTime);
                // The next page keeps the day start passed to setEndTime and moves the value
                // passed to setLastModified, which the first query fills with the day end, to one
                // second before the last received record's start: a page ending with a record
                // starting at 10:00:00.000 asks up to 09:59:59.000.
                params.setLastModified(list.get(list.size() - 1).getStartTime() - 1000);
                params.setRecordType(30);
                params.setRecordId(-1L);
                params.setQueryScope(RecordInfo.RecordEventType.CloudAll.getDescription());
                params.setKeyword(RecordInfo.RecordEventType.CloudAll.getDescription());
                ProviderLocator.getRecordProvider().queryCloudRecords(params, cloudTask);
            }

            @Override
            void onDataReceived(List<RecordInfo> list) {
                // Pages are kept only while the bar's range still covers this query's day start,
                // so replies for a day no longer shown are dropped.
                if (seekBar != null && seekBar.getStartTime() <= startTime && startTime <= seekBar.getEndTime()) {
                    fromLoader = false;
                    cloudRecords.addAll(list);
                    refreshList(channel, cloudRecords, RecordInfo.RecordType.PublicCloud, false);
                }
            }
        };

        boolean hasRecordPermission = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.videoRecord)
                || MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.cloudRecordManage);

        if (!hasRecordPermission) {
            // Caches the live list as it stands, which is empty when called from loadRecords.
            cacheCloudRecords(channel.getUuid(), getCurrentDateString(), cloudRecords);
            updateEmptyState(channel, true, RecordInfo.RecordType.PublicCloud);
            if (playerController != null) {
                playerController.playRecord(null, 0);
            }
        } else {
            // The spinner shows only when no records are on screen yet; updateListState hides it
            // again.
            if (recordList != null && (cloudRecords == null || cloudRecords.size() == 0)) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading).setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility(View.GONE);
            }
            RecordQueryParams params = new RecordQueryParams();
            params.setFileName(deviceId);
            params.setChannelNo(Integer.valueOf(channelNo));
            params.setEndTime(startTime);
            // First page: setEndTime gets the day start and setLastModified the day end.
            params.setLastModified(endTime);
            params.setRecordId(-1L);
            params.setRecordType(30);
            params.setQueryScope(RecordInfo.RecordEventType.CloudAll.getDescription());
            params.setKeyword(RecordInfo.RecordEventType.CloudAll.getDescription());
            ProviderLocator.getRecordProvider().queryCloudRecords(params, cloudTask);
        }
    }

    /**
     * Sets the seek bar's start date and the day bounds from the selected date in its calendar's
     * time zone: midnight for both day starts and 23:59:59.000 for dayEnd, which on a day without
     * a clock change is 86,399,000 ms later.
     */
    @SuppressLint("WrongConstant")
    public void updateDateRange() {
        Calendar cal = (Calendar) selectedDate.clone();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        startDate = cal.getTime();
        seekBar.setStartDate(startDate);
        cloudDayStart = cal.getTimeInMillis();
        localDayStart = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        dayEnd = cal.getTimeInMillis();
    }

    /**
     * Redraws the seek bar's record ranges and the list, and may locate and start playback;
     * synchronized keeps two calls from interleaving on this instance. count is the error code
     * passed on to the list state.
     */
    private synchronized void updateTimeline(DHChannel channel, List<RecordInfo> records, RecordInfo.RecordType type, boolean scrollFlag, int count) {
        long dayStart = type == RecordInfo.RecordType.PublicCloud ? cloudDayStart : localDayStart;

        // With no records or a bar showing another day, no ranges are drawn; a bar with no ranges
        // still locates when scrollFlag is false and a position was requested, so playRecord can
        // get null on an empty day.
        if (records == null || records.size() == 0 || seekBar.getStartTime() != dayStart) {
            if (seekBar.getClipRectCounts() == 0 && !scrollFlag) {
                locateRecord(seekTime, records, dayStart, hasValidTime(seekTime, type));
            }
            refreshRecordList(channel, records, dayStart, type, count);
        } else {
            int normalColor = seekBar.getResources().getColor(R.color.c57);
            int alarmColor = seekBar.getResources().getColor(R.color.c58);
            ArrayList<ClipRect> clipRects = new ArrayList<>();
            for (RecordInfo r : records) {
                // Stops at the first record whose source differs from the one shown; later records
                // are not drawn.
                if (r.getType() != recordType) break;
                ClipRect clip;
                boolean isAlarm = r.getEventType() != RecordInfo.RecordEventType.DeviceNormal;

                // Ranges are seconds from the day start: a record from 01:00:00 to 01:30:00
                // becomes 3600 to 5400, flagged 1 with the alarm colour unless its event type is
                // DeviceNormal.
                clip = new ClipRect((r.getStartTime() - dayStart) / 1000,
                        (r.getEndTime() - dayStart) / 1000,
                        isAlarm ? 1 : 0,
                        isAlarm ? alarmColor : normalColor);
                clipRects.add(clip);
            }
            refreshRecordList(channel, records, dayStart, type, count);
            // This checks the ranges already on the bar, before setClipRects below replaces them,
            // so it does not fire on the first draw of ranges after loadRecords cleared them; it
            // also needs a finished load, no pending reload and scrollFlag false.
            if (seekBar.getClipRectCounts() > 0 && !pendingReload && fromLoader && !scrollFlag) {
                locateRecord(seekTime, records, dayStart, hasValidTime(seekTime, type));
                playerController.onPlaybackStart();
            }
            seekBar.setClipRects(clipRects);
        }
    }

    /**
     * Updates the empty and loading views and, for cloud records, fills the list adapter; a bar
     * showing another day only gets its views updated, and local records never reach the adapter.
     */
    private void refreshRecordList(DHChannel channel, List<RecordInfo> records, long expectedStart, RecordInfo.RecordType type, int count) {
        if (records == null || records.size() == 0) {
            updateListState(channel, true, type, count);
            return;
        }

        if (seekBar != null && seekBar.getStartTime() != expectedStart) {
            updateListState(channel, records.size() > 0 ? false : true, type, count);
            return;
        }

        updateListState(channel, records.size() > 0 ? false : true, type, count);

        if (type == RecordInfo.RecordType.DeviceLocal) return;

        // The adapter and its click listener are created once; later calls swap in the new list
        // through setRecords.
        if (recordAdapter == null) {
            recordAdapter = new PlaybackRecordAdapter(records);
            recordAdapter.setItemClickListener(new PlaybackRecordAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions outside the adapter's range are ignored.
                    if (recordAdapter.getItemCount() == 0) return;
                    if (position >= recordAdapter.getItemCount() || position < 0) return;

                    if (playerController != null) {
                        // The bar and label jump to the record's start, in seconds from startDate,
                        // and the record then plays from its start.
                        seekBar.setProgress((recordAdapter.getRecord(position).getStartTime() / 1000) -
                                (startDate.getTime() / 1000));
                        timeText.setText(formatTime(recordAdapter.getRecord(position).getStartTime()));

                        long[] adjustedTime = new long[1];
                        RecordInfo record = recordAdapter.getRecord(position);
                        boolean isActive = isRecordAt(record, recordAdapter.getRecord(position).getStartTime());
                        if (isActive) {
                            playerController.playRecord(record, record.getStartTime());
                            if (recordList != null) {
                                recordList.scrollToPosition(position);
                            }
                            highlightItem(position);
                        } else {
                            playerController.playRecord(null, adjustedTime[0]);
                            highlightItem(-1);
                        }
                    }
                }
            });
            if (recordList != null) {
                recordList.setAdapter(recordAdapter);
            }
        } else {
            recordAdapter.setRecords(records);
        }

        // The device id goes to the adapter's setPassword on every refresh.
        recordAdapter.setPassword(channel.getDeviceId());
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Marks one list position as selected and redraws the list; -1 clears the selection.
     */
    public void highlightItem(int position) {
        if (recordAdapter != null) {
            recordAdapter.setSelectedPosition(position);
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a paged query for the device's own records over one day, with bounds and channelNo as
     * in queryCloudRecords, but it needs the local-video-record right, requests pages of 30 and
     * pages forward in time.
     */
    private void queryLocalRecords(final DHChannel channel, final long startTime, long endTime, final String deviceId, final String channelNo) {
        cancelTask(localTask);

        localTask = new RecordQueryCallback<RecordInfo>() {
            @Override
            int getExpectedCount() {
                return ProviderLocator.getRecordProvider().getLocalPageSize();
            }

            @Override
            void onPosition(int count) {
                // Passes the reply's position or error code through as count, so updateListState
                // can show the local-query-failed text.
                cacheLocalRecords(channel.getUuid(), getCurrentDateString(), localRecords);
                fromLoader = true;
                updateTimeline(channel, localRecords, RecordInfo.RecordType.DeviceLocal, false, count);
            }

            @Override
            void onLoadFinished(List<RecordInfo> list) {
                RecordQueryParams params = new RecordQueryParams();
                params.setFileName(deviceId);
                params.setChannelNo(Integer.valueOf(channelNo));
                // The next page starts one second after the last received record ends: a page
                // ending at 08:15:00.000 asks from 08:15:01.000 to the day end.
                params.setEndTime(list.get(list.size() - 1).getEndTime() + 1000);
                params.setLastModified(endTime);
                params.setRecordType(30);
                params.setPageSize(30);
                params.setKeyword(RecordInfo.RecordEventType.All.getDescription());
                ProviderLocator.getRecordProvider().queryLocalRecords(params, localTask);
            }

            @Override
            void onDataReceived(List<RecordInfo> list) {
                // Same stale-day filter as the cloud handler.
                if (seekBar == null || seekBar.getStartTime() > startTime || seekBar.getEndTime() < startTime) {
                    return;
                }
                localRecords.addAll(list);
                fromLoader = false;
                refreshList(channel, localRecords, RecordInfo.RecordType.DeviceLocal, false);
            }
        };

        // Without the right the query is skipped and the current list is cached as empty-state
        // data under the current date key.
        boolean hasAccess = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.localVideoRecord);
        if (hasAccess) {
            if (recordList != null && (localRecords == null || localRecords.size() == 0)) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading).setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility(View.GONE);
            }
            RecordQueryParams params = new RecordQueryParams();
            params.setFileName(deviceId);
            params.setChannelNo(Integer.valueOf(channelNo));
            params.setEndTime(startTime);
            params.setLastModified(endTime);
            params.setRecordType(30);
            params.setPageSize(30);
            params.setKeyword(RecordInfo.RecordEventType.All.getDescription());
            ProviderLocator.getRecordProvider().queryLocalRecords(params, localTask);
        } else {
            cacheLocalRecords(channel.getUuid(), getCurrentDateString(), localRecords);
            updateEmptyState(channel, true, RecordInfo.RecordType.DeviceLocal);
            if (playerController != null) {
                playerController.playRecord(null, 0);
            }
        }
    }

    /**
     * Redraws without an error code.
     */
    private void refreshList(DHChannel channel, ArrayList<RecordInfo> records, RecordInfo.RecordType type, boolean scrollFlag) {
        updateTimeline(channel, records, type, scrollFlag, -1);
    }

    /**
     * Plays whatever findRecordAt returns, null included, at the offset it wrote, and scrolls the
     * list to it; nothing happens with no player or with seekTime 0.
     */
    private void locateRecord(long seekTime, List<RecordInfo> records, long dayStart, boolean hasTime) {
        if (playerController == null || !hasTime) return;
        long[] adjustedPos = new long[1];
        RecordInfo record = findRecordAt(records, seekTime, adjustedPos, dayStart);
        playerController.playRecord(record, adjustedPos[0]);
        scrollToRecord(records, record);
    }

    /**
     * Scrolls to and highlights the list row whose record has the target's id; a target not in
     * records clears the highlight, and a null target leaves it as is.
     */
    private void scrollToRecord(List<RecordInfo> records, RecordInfo target) {
        if (target == null) return;

        if (recordAdapter != null && records != null && records.size() > 0) {
            for (int i = 0; i <= records.size() - 1; i++) {
                if (records.get(i).getId() == target.getId()) {
                    int index = recordAdapter.indexOfRecord(records.get(i));
                    scrollToPosition(index);
                    highlightItem(index);
                    return;
                }
            }
        }
        highlightItem(-1);
    }

    private void scrollToPosition(int position) {
        if (recordList != null) {
            recordList.scrollToPosition(position);
        }
    }

    // The caches keep at most 8 channels, each with at most 7 dates
    private void cacheCloudRecords(String channelUuid, String dateKey, ArrayList<RecordInfo> records) {
        // The records are copied so later changes to the live list, such as the clear in
        // loadRecords, don't alter the cached day.
        ArrayList<RecordInfo> cacheList = new ArrayList<>();
        if (records != null) {
            cacheList.addAll(records);
        }
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cacheRef = getCloudCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> channelCache = null;
        // The scan doesn't stop at a match, so the last entry for the channel wins.
        for (int i = 0; i < cacheRef.size(); i++) {
            if (cacheRef.get(i).containsKey(channelUuid)) {
                channelCache = cacheRef.get(i).get(channelUuid);
            }
        }
        if (channelCache != null) {
            for (int i = 0; i < channelCache.size(); i++) {
                // An existing date is replaced in place and keeps its position, so re-caching a
                // date doesn't protect it from eviction.
                if (channelCache.get(i).containsKey(dateKey)) {
                    channelCache.get(i).put(dateKey, cacheList);
                    return;
                }
            }
            // A new date goes to the end; past seven dates the oldest is removed.
            Map<String, ArrayList<RecordInfo>> dayMap = new HashMap<>();
            dayMap.put(dateKey, cacheList);
            channelCache.add(dayMap);
            if (channelCache.size() > 7) {
                channelCache.removeFirst();
            }
        } else {
            // An unknown channel gets its own entry at the end; past eight channels the oldest
            // channel and all its dates are removed.
            LinkedList<Map<String, ArrayList<RecordInfo>>> newList = new LinkedList<>();
            Map<String, ArrayList<RecordInfo>> dayMap = new HashMap<>();
            dayMap.put(dateKey, cacheList);
            newList.add(dayMap);
            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> rootMap = new HashMap<>();
            rootMap.put(channelUuid, newList);
            cacheRef.add(rootMap);
            if (cacheRef.size() > 8) {
                cacheRef.removeFirst();
            }
        }
    }

    /**
     * Returns the cached list itself, not a copy, or null when the channel or key is missing.
     */
    private ArrayList<RecordInfo> getCachedCloudRecords(String channelUuid, String dateKey) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cacheRef = getCloudCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> channelCache = null;
        for (int i = 0; i < cacheRef.size(); i++) {
            if (cacheRef.get(i).containsKey(channelUuid)) {
                channelCache = cacheRef.get(i).get(channelUuid);
            }
        }
        if (channelCache == null) return null;
        for (int i = 0; i < channelCache.size(); i++) {
            if (channelCache.get(i).containsKey(dateKey)) {
                return channelCache.get(i).get(dateKey);
            }
        }
        return null;
    }

    /**
     * Same storage and eviction rules as cacheCloudRecords, applied to the local cache.
     */
    final void cacheLocalRecords(String channelUuid, String dateKey, ArrayList<RecordInfo> records) {
        ArrayList<RecordInfo> cacheList = new ArrayList<>();
        if (records != null) {
            cacheList.addAll(records);
        }
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cacheRef = getLocalCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> channelCache = null;
        for (int i = 0; i < cacheRef.size(); i++) {
            if (cacheRef.get(i).containsKey(channelUuid)) {
                channelCache = cacheRef.get(i).get(channelUuid);
            }
        }
        if (channelCache != null) {
            for (int i = 0; i < channelCache.size(); i++) {
                if (channelCache.get(i).containsKey(dateKey)) {
                    channelCache.get(i).put(dateKey, cacheList);
                    return;
                }
            }
            Map<String, ArrayList<RecordInfo>> dayMap = new HashMap<>();
            dayMap.put(dateKey, cacheList);
            channelCache.add(dayMap);
            if (channelCache.size() > 7) {
                channelCache.removeFirst();
            }
        } else {
            LinkedList<Map<String, ArrayList<RecordInfo>>> newList = new LinkedList<>();
            Map<String, ArrayList<RecordInfo>> dayMap = new HashMap<>();
            dayMap.put(dateKey, cacheList);
            newList.add(dayMap);
            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> rootMap = new HashMap<>();
            rootMap.put(channelUuid, newList);
            cacheRef.add(rootMap);
            if (cacheRef.size() > 8) {
                cacheRef.removeFirst();
            }
        }
    }

    /**
     * Local counterpart of getCachedCloudRecords.
     */
    private ArrayList<RecordInfo> getCachedLocalRecords(String channelUuid, String dateKey) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cacheRef = getLocalCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> channelCache = null;
        for (int i = 0; i < cacheRef.size(); i++) {
            if (cacheRef.get(i).containsKey(channelUuid)) {
                channelCache = cacheRef.get(i).get(channelUuid);
            }
        }
        if (channelCache == null) return null;
        for (int i = 0; i < channelCache.size(); i++) {
            if (channelCache.get(i).containsKey(dateKey)) {
                return channelCache.get(i).get(dateKey);
            }
        }
        return null;
    }

    /**
     * Recreate the caches after release has nulled them.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getCloudCache() {
        return cloudCache == null ? (cloudCache = new LinkedList<>()) : cloudCache;
    }

    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getLocalCache() {
        return localCache == null ? (localCache = new LinkedList<>()) : localCache;
    }

    /**
     * Query replies only apply while a player is set, has an activity and reports itself attached.
     */
    private boolean isPlayerReady() {
        if (playerController == null) return false;
        if (playerController.getActivity() == null) return false;
        return playerController.isAttached();
    }

    /**
     * Finds the record to play at a time given in seconds, writing the play offset in milliseconds
     * to adjustedPos[0]. Inside a record the offset is the time itself; in a gap the next record
     * starting afterwards is returned with its start as offset; before the first record that
     * record is returned, after the last one null.
     */
    private RecordInfo findRecordAt(List<RecordInfo> records, long currentTime, long[] adjustedPos, long dayStart) {
        RecordInfo recordStart = null;
        long startTime = dayEnd;
        long endTime = dayStart;

        if (records != null && records.size() > 0) {
            recordStart = records.get(0);
            startTime = recordStart.getStartTime();
            endTime = records.get(records.size() - 1).getEndTime();

            // If the first record starts after the last one ends, the list is taken as
            // newest-first and the ends are swapped, so recordStart is the earliest record for a
            // list sorted either way.
            if (startTime > endTime) {
                recordStart = records.get(records.size() - 1);
                startTime = recordStart.getStartTime();
                endTime = records.get(0).getEndTime();
            }
        }

        // -1 and -2 ask for the earliest record; adjustedPos is left untouched then.
        if ((currentTime == -2 || currentTime == -1) && recordStart != null) {
            return recordStart;
        }

        if (records == null || records.size() == 0) {
            return null;
        }

        // Seconds to milliseconds, to match record times.
        currentTime *= 1000;

        // A time before the first record plays that record without writing an offset.
        if (currentTime < startTime) {
            return recordStart != null ? recordStart : null;
        }

        if (currentTime > endTime) {
            return null;
        }

        // dayEnd is an epoch time, far larger than any gap within a day, so the first later record
        // replaces it. With records 10:00–10:05 and 10:10–10:20 and a time of 10:07, no record
        // contains it; the second starts 180,000 ms later, so it is returned with 10:10:00 as
        // offset.
        long minDiff = dayEnd;
        RecordInfo bestMatch = null;

        for (RecordInfo r : records) {
            long diffStart = r.getStartTime() - currentTime;
            long diffEnd = r.getEndTime() - currentTime;
            if (diffStart <= 0 && diffEnd >= 0) {
                adjustedPos[0] = currentTime;
                return r;
            }

            long diff = r.getStartTime() - currentTime;
            if (diff < minDiff && diff >= 0) {
                minDiff = diff;
                bestMatch = r;
                adjustedPos[0] = r.getStartTime();
            }
        }

        // The chosen record must not end before the time.
        if (bestMatch != null && bestMatch.getEndTime() >= currentTime) {
            return bestMatch;
        }

        return null;
    }

    /**
     * Returns the record listed just before the one with this id and scrolls the list to it; null
     * when the id is first or absent.
     */
    public RecordInfo previousCloudRecord(long currentId) {
        if (cloudRecords != null && cloudRecords.size() != 0) {
            int count = cloudRecords.size();
            for (int i = 0; i < count; i++) {
                if (cloudRecords.get(i).getId() == currentId) {
                    if (i > 0) {
                        RecordInfo prevRecord = cloudRecords.get(i - 1);
                        scrollToRecord(cloudRecords, prevRecord);
                        return prevRecord;
                    }
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Finds the record whose end time equals currentEndTime and returns the next one after it,
     * skipping the six listed event types both when matching and when picking the next. With A
     * (normal, ending at currentEndTime), B (DeviceDetect) and C (normal), A matches, B is skipped
     * and C is returned and scrolled to.
     */
    public RecordInfo nextLocalRecord(long currentEndTime) {
        if (localRecords == null || localRecords.size() == 0) {
            return null;
        }

        int count = localRecords.size();
        for (int i = 0; i < count; i++) {
            RecordInfo r = localRecords.get(i);
            if (r.getEndTime() != currentEndTime) continue;

            if (r.getEventType() == RecordInfo.RecordEventType.DeviceDetect ||
                    r.getEventType() == RecordInfo.RecordEventType.DeviceEvent ||
                    r.getEventType() == RecordInfo.RecordEventType.DeviceHeaderDetect ||
                    r.getEventType() == RecordInfo.RecordEventType.DeviceHuman ||
                    r.getEventType() == RecordInfo.RecordEventType.SaasDeviceAll ||
                    r.getEventType() == RecordInfo.RecordEventType.DeviceAll) {
                continue;
            }

            // The search for the next record starts after the matched one; a match at the last
            // index returns null.
            i++;
            if (i < count) {
                return findNextLocalRecord(i, count);
            }
            break;
        }
        return null;
    }

    /**
     * Returns the first record from start onwards that isn't one of the skipped event types,
     * scrolling the list to it; null when none is left.
     */
    private RecordInfo findNextLocalRecord(int start, int end) {
        for (int i = start; i < end; i++) {
            RecordInfo r = localRecords.get(i);
            if (r.getEventType() == RecordInfo.RecordEventType.DeviceDetect ||
                    r.getEventType() == RecordInfo.RecordEventType.DeviceEvent ||
                    r.getEventType() == RecordInfo.RecordEventType.DeviceHeaderDetect ||
                    r.getEventType() == RecordInfo.RecordEventType.DeviceHuman ||
                    r.getEventType() == RecordInfo.RecordEventType.SaasDeviceAll ||
                    r.getEventType() == RecordInfo.RecordEventType.DeviceAll) {
                continue;
            }
            scrollToRecord(localRecords, r);
            return r;
        }
        return null;
    }

    /**
     * Only 0 counts as no time; -1 and -2 pass and reach findRecordAt's earliest-record case.
     */
    private boolean hasValidTime(long time, RecordInfo.RecordType type) {
        return time != 0;
    }
}
