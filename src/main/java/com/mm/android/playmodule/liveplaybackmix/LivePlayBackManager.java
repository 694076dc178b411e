/*
 * Drives the day timeline of playback for one channel: a single shared instance ties a
 * DateSeekBar, a time label, a record RecyclerView and a MediaLivePreviewFragment together for the
 * day held in dayCalendar. startPlayback resets the day range, then either fills the cloud or
 * device-local list from an in-memory cache keyed by channel uuid and date string, or starts a
 * paged query whose RecordLoader callbacks append each page and pass it through refreshRecords and
 * refreshRecordBars. Those draw ClipRects on the seek bar, update the list and its empty-state
 * views, and may ask the player to play the record under the seek time. setCalendar, setSeekBar
 * and setRecordList must run before startPlayback, which dereferences all three; release detaches
 * views, empties caches and cancels pending queries.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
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
import com.mm.android.playmodule.playback2.MediaLivePreviewFragment;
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

import static com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType.DeviceAll;
import static com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType.DeviceDetect;
import static com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType.DeviceEvent;
import static com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType.DeviceHeaderDetect;
import static com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType.DeviceHuman;
import static com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType.SaasDeviceAll;

public class LivePlayBackManager implements DateSeekBar.OnSeekBarChangeListener {

    /**
     * Shared by every formatTime call; release sets it to null and formatTime builds it again on
     * next use.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat dateFormat;
    /**
     * One Date reset by each formatTime call instead of a new one per label update.
     */
    private Date currentDate = new Date();
    private DHChannel channel;//当前播放的通道
    private TextView timeText;
    /**
     * Local midnight of the selected day, set by resetDayRange; seek bar progress is counted in
     * seconds from this instant.
     */
    private Date startDate;//x的起点
    /**
     * resetDayRange gives cloudDayStart and localDayStart the same midnight value; they are
     * subtracted from record times to place bars.
     */
    private long cloudDayStart;
    private long localDayStart;
    /**
     * 23:59:59.000 of the selected day; findRecordAt uses it as the span end when there are no
     * records.
     */
    private long dayEnd;
    /**
     * Seek position given to findRecordAt, which treats it as seconds; -1 or -2 ask for the first
     * record, and 0 turns seeking off through isNonZeroSeek.
     */
    private long seekTime = 0;
    /**
     * Outer list holds one single-entry map per device uuid; each inner list holds one
     * single-entry map per date string. The cache functions cap it at 8 devices and 7 dates per
     * device, dropping the oldest insertion first.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cloudCache = new LinkedList<>();
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> localCache = new LinkedList<>();

    /**
     * The loader of the query in flight for each type; it is cancelled and replaced on each new
     * query, and a cancelled loader ignores later messages.
     */
    MessageCallback cloudRequest;
    MessageCallback localRequest;
    private Calendar dayCalendar;

    private MediaLivePreviewFragment player;
    /**
     * Records gathered for the current day, page by page or from the cache; these back the seek
     * bar bars and the list adapter.
     */
    ArrayList<RecordInfo> cloudRecords = new ArrayList<>();
    ArrayList<RecordInfo> localRecords = new ArrayList<>();
    /**
     * Chooses which list and day start the timer, listing and empty-state logic use; list updates
     * for the other type return early in updateListState.
     */
    private RecordInfo.RecordType recordType;
    private RecyclerView recordList;
    private PlaybackRecordAdapter recordAdapter;
    DateSeekBar seekBar;

    /**
     * Only reachable through getInstance, so every screen shares one manager and its caches.
     */
    private LivePlayBackManager() {
    }

    /**
     * Formats epoch milliseconds as HH:mm:ss in the default locale and time zone; e.g. 1 h 2 min 3
     * s after local midnight gives "01:02:03".
     */
    public String formatTime(long timeMillis) {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }
        if (currentDate == null) {
            currentDate = new Date(timeMillis);
        }
        currentDate.setTime(timeMillis);
        return timeFormat.format(currentDate);
    }

    /**
     * Keeps the time label in step with the bar while it moves; with no label set nothing happens.
     */
    @Override
    public void onTimeChanged(DateSeekBar seekBar, long timeMillis, float tickWidth, float nowX) {
        if (timeText != null) {
            timeText.setText(formatTime(timeMillis));
        }
    }

    /**
     * True when position lies in the record's span, both ends included; for a record 1000–5000,
     * positions 1000, 3000 and 5000 match and 5001 does not. A null record never matches.
     */
    private boolean isRecordAt(RecordInfo record, long position) {
        return record != null && ((record.getEndTime() > position && record.getStartTime() < position) || position == record.getStartTime() || position == record.getEndTime());
    }

    /**
     * The bar's index argument is ignored; only the time reaches the seek logic.
     */
    @Override
    public void onTimerFired(DateSeekBar seekBar, final long timeMillis, int position) {

        loadRecordsAt(timeMillis);
    }

    /**
     * Any type other than PublicCloud uses the local list and day start. Both branches pass true,
     * so a timer event always seeks, and the timer's time value is handed to seekToRecord as its
     * seconds argument.
     */
    private void loadRecordsAt(long timeMillis) {
        ArrayList<RecordInfo> records;
        long dayStart;
        boolean isNeedSeek;
        if (recordType == RecordInfo.RecordType.PublicCloud) {
            records = cloudRecords;
            dayStart = cloudDayStart;
            isNeedSeek = true;
        } else {
            records = localRecords;
            dayStart = localDayStart;
            isNeedSeek = true;
        }
        seekToRecord(timeMillis, records, dayStart, isNeedSeek);
    }

    /**
     * Saves the zoom as a property of the selected video window; startPlayback reads it back so
     * each window keeps its own scale.
     */
    @Override
    public void onScaleFinished(DateSeekBar seekBar, float scale) {
        if (player != null && player.getVideoView() != null) {
            player.getVideoView().putWindowProperty(player.getVideoView().getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", scale);
        }
    }

    /**
     * While the finger drags or scales the bar the controls get (false, false); once tracking
     * stops they get (false, true).
     */
    @Override
    public void onPositionChanged(DateSeekBar seekBar, float percent, float touchX) {
        if (player != null) {
            player.setRecordControls(false, false);
        }
    }

    @Override
    public void onStopTrackingTouch(DateSeekBar seekBar) {
        if (player != null) {
            player.setRecordControls(false, true);
        }
    }

    @Override
    public void onScaling(DateSeekBar seekBar) {
        if (player != null) {
            player.setRecordControls(false, false);
        }
    }

    /**
     * With seekTime 0, isNonZeroSeek turns off seeking in refreshRecordBars and the cache path,
     * and the delayed today check in startPlayback may move the bar to now.
     */
    public void resetSeekTime() {
        this.seekTime = 0;
    }

    /**
     * Hands the device code to the adapter as its password and redraws; does nothing before the
     * first non-empty cloud list has built the adapter.
     */
    public void updateAdapterDevice(String deviceCode) {
        if (recordAdapter != null) {
            recordAdapter.setPassword(deviceCode);
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * E.g. recordType PublicCloud with true, or DeviceLocal with false, gives true; a null
     * recordType gives false for both.
     */
    public boolean isRecordTypeMatch(boolean recordTypeIsPublicCloud) {
        return (RecordInfo.RecordType.PublicCloud == this.recordType && recordTypeIsPublicCloud) ||
                (RecordInfo.RecordType.DeviceLocal == this.recordType && !recordTypeIsPublicCloud);
    }

    public static LivePlayBackManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM creates the instance once, when getInstance first touches this holder class.
     */
    private static class InstanceHolder {
        private static final LivePlayBackManager instance = new LivePlayBackManager();
    }

    public void setTimeView(TextView timeText) {
        this.timeText = timeText;
    }

    public void setPlayer(MediaLivePreviewFragment player) {
        this.player = player;
    }

    /**
     * Registers this manager as the bar's listener; release removes it. A null bar throws here.
     */
    public void setSeekBar(DateSeekBar seekBar) {
        this.seekBar = seekBar;
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    public void setRecordList(RecyclerView recordList) {
        this.recordList = recordList;
    }

    /**
     * Keeps a copy, so later changes to the caller's calendar do not move the selected day;
     * resetDayRange reads it and throws when it is unset.
     */
    public void setCalendar(Calendar calendar) {
        dayCalendar = (Calendar) calendar.clone();
    }

    /**
     * release clears the list without dropping it, so this usually returns the existing list; it
     * only builds a new one if the field is null.
     */
    private ArrayList<RecordInfo> getCloudRecords() {
        if (cloudRecords == null) {
            cloudRecords = new ArrayList<>();
        }
        return cloudRecords;
    }

    private ArrayList<RecordInfo> getLocalRecords() {
        if (localRecords == null) {
            localRecords = new ArrayList<>();
        }
        return localRecords;
    }

    public RecordInfo.RecordType getRecordType() {
        return recordType;
    }

    /**
     * Empty string when no channel is set, e.g. after release.
     */
    public String getChannelUuid() {
        return channel == null ? "" : channel.getUuid();
    }


    /**
     * Stores seekTime and channel before the guards, so even a call that returns early replaces
     * them; pending queries are cancelled first so late pages from the previous channel or day are
     * ignored.
     */
    public void startPlayback(String date, DHChannel dhChannel, long seekTime, RecordInfo.RecordType recordType, boolean isAutoSeekToRecord) {
        this.seekTime = seekTime;
        this.channel = dhChannel;
        cancelPendingRequests();
        if (this.channel == null) {
            return;
        }
        if (seekBar == null) {
            return;
        }
        this.recordType = recordType;
        // Old bars are cleared before the new day range is set, so the bar never shows the
        // previous day's clips on the new day.
        seekBar.clearClipRects();
        resetDayRange();
        ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setVisibility(View.GONE);
        // Runs 100 ms later: applies the window's saved zoom (default 6, stored back when missing)
        // and, for today with seekTime 0 and auto-seek on, moves the bar to now; e.g. 14:30:00
        // gives progress 52200 seconds. seekTime is read from the field at run time.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seekBar == null) {
                    return;
                }
                if (player == null || player.getVideoView() == null) {
                    return;
                }
                LCVideoView videoView = player.getVideoView();
                Float dateSeekBarScale = (Float) videoView.getWindowProperty(videoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                LogUtils.debug("PlayBackManager_tag", "dateSeekBarScale==" + dateSeekBarScale);
                if (dateSeekBarScale == null) {
                    dateSeekBarScale = 6f;
                    videoView.putWindowProperty(videoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", dateSeekBarScale);
                }
                seekBar.setScale(dateSeekBarScale);
                if (DateUtils.isToday(dayCalendar) && LivePlayBackManager.this.seekTime == 0 && isAutoSeekToRecord) {
                    long nowTime = System.currentTimeMillis();
                    long progress = (nowTime - startDate.getTime()) / 1000;
                    seekBar.setProgress(progress);
                    timeText.setText(formatTime(nowTime));
                }
            }
        }, 100);
        String uuid = this.channel.getUuid();
        if (player != null && player.getVideoView() != null) {
            // Cloud path: the shown list is emptied, then a non-empty cached list is copied in and
            // re-cached, while a missing or empty cache entry starts a query from day start to day
            // end.
            if (this.recordType == RecordInfo.RecordType.PublicCloud) {
                getCloudRecords().clear();
                ArrayList<RecordInfo> cloudRecordList = getCachedCloudRecords(uuid, date);
                LogUtils.debug("PlayBackManager_tag", "initRecordsDate: " + (cloudRecordList == null ? "cloudRecordList == null" : cloudRecordList.size()));
                boolean isCloudEmpty = cloudRecordList == null || cloudRecordList.size() == 0;
                if (cloudRequest != null) {
                    cloudRequest.cancel();
                    cloudRequest = null;
                }
                if (isCloudEmpty) {//查检索
                    queryCloudRecords(this.channel, this.cloudDayStart, this.dayEnd, this.channel.getDeviceId(), this.channel.getChannelId());
                } else {//加缓存
                    showListState(this.channel, false, RecordInfo.RecordType.PublicCloud);
                    this.cloudRecords.addAll(cloudRecordList);
                    this.refreshRecords(this.channel, cloudRecordList, this.recordType, true);
                    this.cacheCloudRecords(this.channel.getUuid(), this.getSelectedDateString(), this.cloudRecords);
                    // Seeks only when seekTime is non-zero; the refresh above passed true so it
                    // did not seek itself.
                    this.seekToRecord(LivePlayBackManager.this.seekTime, cloudRecordList, cloudDayStart, this.isNonZeroSeek(LivePlayBackManager.this.seekTime, this.recordType));
                }
            } else if (this.recordType == RecordInfo.RecordType.DeviceLocal) {
                getLocalRecords().clear();
                ArrayList<RecordInfo> localRecordList = getCachedLocalRecords(uuid, date);
                LogUtils.debug("PlayBackManager_tag", "initRecordsDate: " + (localRecordList == null ? "deviceRecordList == null" : localRecordList.size()));
                boolean isLocalEmpty = localRecordList == null || localRecordList.size() == 0;
                if (localRequest != null) {
                    localRequest.cancel();
                    localRequest = null;
                }
                if (isLocalEmpty) {//查检索
                    // The list is marked empty first; queryLocalRecords then shows the loading
                    // indicator if the function is available.
                    this.showListState(this.channel, true, RecordInfo.RecordType.DeviceLocal);
                    this.queryLocalRecords(this.channel, this.localDayStart, this.dayEnd, this.channel.getDeviceId(), this.channel.getChannelId());
                } else {//加缓存
                    this.showListState(this.channel, false, RecordInfo.RecordType.DeviceLocal);
                    this.localRecords.addAll(localRecordList);
                    this.refreshRecords(this.channel, localRecordList, this.recordType, true);
                    this.cacheLocalRecords(this.channel.getUuid(), this.getSelectedDateString(), this.localRecords);
                    this.seekToRecord(LivePlayBackManager.this.seekTime, localRecordList, localDayStart, this.isNonZeroSeek(LivePlayBackManager.this.seekTime, this.recordType));
                }
            }

        }
    }

    /**
     * True only when all four hold: the utility reports cloud storage unavailable, the channel is
     * not shared, the type is PublicCloud and the OEM flag is set; updateListState then shows the
     * cloud_record_null view instead of the empty text.
     */
    private boolean canShowCloudRecords(DHChannel channel, DHDevice device) {
        boolean cloudStorageUnavailable = MediaPlayFuncSupportUtils.isCloudStorageUnavailable(channel, device);
        boolean oemSecondaryFeature = MediaPlayFuncSupportUtils.isOemSecondaryFeature();
        boolean shared = channel.isShared();
        return cloudStorageUnavailable &&
                !shared && recordType == RecordInfo.RecordType.PublicCloud && oemSecondaryFeature;
    }

    /**
     * Code -1 marks a state with no query error.
     */
    private void showListState(DHChannel channel, boolean isEmpty, RecordInfo.RecordType type) {
        updateListState(channel, isEmpty, type, -1);
    }

    /**
     * The loading indicator is hidden for every call, even one for the other type, before the type
     * check returns. The device comes from the selected window's "deviceInfo" property and stays
     * null without a video view.
     */
    private void updateListState(DHChannel channel, boolean isEmpty, RecordInfo.RecordType type, int code) {

        if (recordList != null) {
            ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading).setVisibility(View.GONE);
            if (type != recordType) {
                return;
            }
            DHDevice device = null;
            if (player != null && player.getVideoView() != null) {
                LCVideoView videoView = player.getVideoView();
                device = (DHDevice) videoView.getWindowProperty(videoView.getSelectedWinID(), "deviceInfo");
            }
            // Empty list with canShowCloudRecords true: the list and empty text are hidden and the
            // cloud_record_null view in the grandparent opens cloud storage for this channel with
            // request code 520.
            if (isEmpty && canShowCloudRecords(channel, device)) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility(View.GONE);
                recordList.setVisibility(View.GONE);
                ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("CHANNEL_UUID", LivePlayBackManager.this.channel.getUuid());
                        bundle.putString("DEVICE_SNCODE", LivePlayBackManager.this.channel.getDeviceId());
                        // The channel id may not parse as a number; index 0 is sent then.
                        try {
                            bundle.putInt("CHANNEL_INDEX", LivePlayBackManager.this.channel.getChannelIdInterValue());
                        } catch (NumberFormatException e) {
                            bundle.putInt("CHANNEL_INDEX", 0);
                            LogUtils.error("channelIndexerror", "channel_Index_error");
                        }
                        bundle.putInt("request_code", 520);
                        ProviderLocator.getAppProvider().openCloudStorage(player.getActivity(), bundle);
                    }
                });
            } else {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                // The list is shown only for a non-empty cloud list; local records appear only as
                // bars on the seek bar.
                recordList.setVisibility(!isEmpty && type != RecordInfo.RecordType.DeviceLocal ? View.VISIBLE : View.GONE);
                if (isEmpty) {
                    ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setVisibility(View.GONE);
                    // Empty-text choice: when canUseRecordType returns true the no-authority text
                    // is shown; otherwise a local query that ended with code 14009 gets the local
                    // failure text, and anything else the no-records text.
                    if (MediaPlayFuncSupportUtils.canUseRecordType(channel, device, type)) {
                        ((TextView) ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)).setText(R.string.common_no_authority);
                    } else if (type == RecordInfo.RecordType.DeviceLocal && code == 14009) {
                        ((TextView) ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)).setText(R.string.play_query_local_record_failed);
                    } else {
                        ((TextView) ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty)).setText(R.string.play_module_video_no_records);
                    }
                } else {
                    ((ViewGroup) recordList.getParent().getParent()).findViewById(R.id.cloud_record_null).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * dayCalendar and recordType survive; caches are nulled and rebuilt empty by their getters,
     * and with the seek bar gone a later startPlayback stops at its seekBar check.
     */
    public void release() {
        cancelPendingRequests();
        channel = null;
        if (timeFormat != null) {
            timeFormat = null;
        }
        if (cloudRecords != null) {
            cloudRecords.clear();
        }
        if (localRecords != null) {
            localRecords.clear();
        }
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
        if (timeText != null) {
            timeText = null;
        }
        if (player != null) {
            player = null;
        }
    }

    /**
     * yyyy/MM/dd text of the selected day; this string is the date key of both caches.
     */
    public String getSelectedDateString() {
        return formatDate(dayCalendar);
    }

    public String formatDate(Calendar calendar) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Cancels without clearing the field; the caller overwrites it with the new loader right
     * after.
     */
    private void cancelRequest(MessageCallback request) {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Both fields are nulled so the null checks in startPlayback see no pending query.
     */
    private void cancelPendingRequests() {

        if (cloudRequest != null) {
            cloudRequest.cancel();
            cloudRequest = null;
        }
        if (localRequest != null) {
            localRequest.cancel();
            localRequest = null;
        }
    }

    /**
     * Each full page makes the loader ask for the next one; the query passes the day start in the
     * end-time field and the day end in the last-modified field, with the all-events cloud scope
     * and keyword.
     */
    private void queryCloudRecords(DHChannel channel, final long startTimeMillis, final long endTimeMillis, final String uuid, final String channelId) {

        cancelRequest(cloudRequest);
        cloudRequest = new RecordLoader<RecordInfo>() {
            @Override
            int getPageSize() {
                return ProviderLocator.getRecordProvider().getCloudPageSize();
            }

            // Runs on the last page, an empty page or a failure: the whole gathered list is cached
            // for the day, then refreshed with seeking allowed if the bar still has no bars.
            @Override
            void onPageEnd(int retryCount) {
                cacheCloudRecords(channel.getUuid(), getSelectedDateString(), cloudRecords);
                refreshRecords(channel, cloudRecords, RecordInfo.RecordType.PublicCloud, false);
            }

            @Override
            void onPageAppended(List<RecordInfo> records) {
                RecordQueryParams recordQueryParams = new RecordQueryParams();
                recordQueryParams.setFileName(uuid);
                recordQueryParams.setChannelNo(Integer.valueOf(channelId));
                recordQueryParams.setEndTime(startTimeMillis);
                // The page is non-empty here because the loader calls this only when its size
                // equals the page size; the day end is replaced by one second before the start of
                // the page's last record.
                recordQueryParams.setLastModified(records.get(records.size() - 1).getStartTime() - 1000);
                recordQueryParams.setRecordId(-1L);
                recordQueryParams.setQueryScope(RecordInfo.RecordEventType.CloudAll.getDescription());
                recordQueryParams.setKeyword(RecordInfo.RecordEventType.CloudAll.getDescription());
                ProviderLocator.getRecordProvider().queryCloudRecords(recordQueryParams, cloudRequest);
            }

            @Override
            void onPageLoaded(List<RecordInfo> records) {
                // Appends only while the bar's range still contains this query's day start, so
                // pages that arrive after the user switches day are dropped.
                if (seekBar != null && seekBar.getStartTime() <= startTimeMillis && startTimeMillis <= seekBar.getEndTime()) {//只更新当天的
                    cloudRecords.addAll(records);
                    refreshRecords(channel, cloudRecords, RecordInfo.RecordType.PublicCloud, false);
                }
            }
        };

        // Without either function the query is skipped: an empty list is cached for the day, the
        // empty state is shown and the player gets playRecord(null, 0).
        if (MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.videoRecord) || MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.cloudRecordManage)) {//判断该设备是不是需要查询数据
            // The loading indicator is shown only while no records are listed yet, so later pages
            // do not flash it.
            if (recordList != null && (cloudRecords == null || cloudRecords.size() == 0)) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading).setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility(View.GONE);
            }
            RecordQueryParams recordQueryParams = new RecordQueryParams();
            recordQueryParams.setFileName(uuid);
            recordQueryParams.setChannelNo(Integer.valueOf(channelId));
            recordQueryParams.setEndTime(startTimeMillis);
            recordQueryParams.setLastModified(endTimeMillis);
            recordQueryParams.setRecordId(-1L);
            recordQueryParams.setQueryScope(RecordInfo.RecordEventType.CloudAll.getDescription());
            recordQueryParams.setKeyword(RecordInfo.RecordEventType.CloudAll.getDescription());
            ProviderLocator.getRecordProvider().queryCloudRecords(recordQueryParams, cloudRequest);
        } else {
            cacheCloudRecords(channel.getUuid(), getSelectedDateString(), cloudRecords);
            showListState(channel, true, RecordInfo.RecordType.PublicCloud);
            if (player != null) {
                player.playRecord(null, 0);
            }
        }
    }

    private void queryLocalRecords(DHChannel channel, final long startTimeMillis, final long endTimeMillis, final String uuid, final String channelId) {

        cancelRequest(localRequest);
        localRequest = new RecordLoader<RecordInfo>() {
            @Override
            int getPageSize() {
                // Full-page size for local pages; a shorter page ends the query.
                return ProviderLocator.getRecordProvider().getLocalPageSize();
            }

            @Override
            void onPageEnd(int retryCount) {
                cacheLocalRecords(channel.getUuid(), getSelectedDateString(), localRecords);
                // Unlike the cloud path, the loader's code reaches updateListState, so a failure
                // code can choose the empty text.
                refreshRecordBars(channel, localRecords, RecordInfo.RecordType.DeviceLocal, false, retryCount);
            }

            @Override
            void onPageAppended(List<RecordInfo> records) {
                RecordQueryParams recordQueryParams = new RecordQueryParams();
                recordQueryParams.setFileName(uuid);
                recordQueryParams.setChannelNo(Integer.valueOf(channelId));
                // The next page starts one second after the end of the page's last record, with
                // the day end kept.
                recordQueryParams.setEndTime(records.get(records.size() - 1).getEndTime() + 1000);
                recordQueryParams.setLastModified(endTimeMillis);
                recordQueryParams.setKeyword(RecordInfo.RecordEventType.All.getDescription());
                ProviderLocator.getRecordProvider().queryLocalRecords(recordQueryParams, localRequest);
            }

            @Override
            void onPageLoaded(List<RecordInfo> records) {
                if (seekBar != null && seekBar.getStartTime() <= startTimeMillis && seekBar.getEndTime() >= startTimeMillis) {//只更新当天的
                    localRecords.addAll(records);
                    refreshRecords(channel, localRecords, RecordInfo.RecordType.DeviceLocal, false);
                }
            }
        };

        if (MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.localVideoRecord)) {
            if (recordList != null && (localRecords == null || localRecords.size() == 0)) {
                ((ViewGroup) recordList.getParent()).findViewById(R.id.pb_alarm_loading).setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent()).findViewById(R.id.tv_list_empty).setVisibility(View.GONE);
            }
            RecordQueryParams recordQueryParams = new RecordQueryParams();
            recordQueryParams.setFileName(uuid);
            recordQueryParams.setChannelNo(Integer.valueOf(channelId));
            recordQueryParams.setEndTime(startTimeMillis);
            recordQueryParams.setLastModified(endTimeMillis);
            recordQueryParams.setKeyword(RecordInfo.RecordEventType.All.getDescription());
            ProviderLocator.getRecordProvider().queryLocalRecords(recordQueryParams, localRequest);
        } else {
            cacheLocalRecords(channel.getUuid(), getSelectedDateString(), localRecords);
            showListState(channel, true, RecordInfo.RecordType.DeviceLocal);
            if (player != null) {
                player.playRecord(null, 0);
            }
        }
    }

    /**
     * E.g. any time on the selected day gives startDate and both day starts at 00:00:00.000 and
     * dayEnd at 23:59:59.000 of that day; the seek bar takes startDate as its origin.
     */
    private void resetDayRange() {
        Calendar calendar = (Calendar) dayCalendar.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startDate = calendar.getTime();
        seekBar.setStartDate(startDate);
        long timeStamp = calendar.getTimeInMillis();
        cloudDayStart = timeStamp;
        localDayStart = timeStamp;
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        dayEnd = calendar.getTimeInMillis();
    }

    /**
     * Synchronized, as loader pages and startPlayback both reach it. With no records, or when the
     * bar shows another day, it only seeks (while the bar has no bars and shouldAutoSeek is false)
     * and updates the list state.
     */
    private synchronized void refreshRecordBars(DHChannel channel, List<RecordInfo> records, RecordInfo.RecordType recordType, boolean shouldAutoSeek, int retryCount) {
        long dayStart = recordType == RecordInfo.RecordType.PublicCloud ? cloudDayStart : localDayStart;//起始时间
        if (records == null || records.size() == 0 || seekBar.getStartTime() != dayStart) {
            if (seekBar.getClipRectCounts() == 0 && !shouldAutoSeek) {
                seekToRecord(seekTime, records, dayStart, isNonZeroSeek(seekTime, recordType));
            }
            updateRecordList(channel, records, dayStart, recordType, retryCount);
            return;
        }

        // Normal records use colour c57, abnormal ones c58.
        int color = player.getResources().getColor(R.color.c57);
        int abnormalColor = player.getResources().getColor(R.color.c58);
        ArrayList<ClipRect> recordList = new ArrayList<>();
        // Stops at the first record whose type differs from the current recordType, so records
        // after it get no bar.
        for (RecordInfo record : records) {
            if (record.getType() != this.recordType) {
                break;
            }
            boolean isAbnormal = record.getEventType() != RecordInfo.RecordEventType.DeviceNormal;
            // Bars are in seconds from the day start; e.g. a record from 08:00:00 to 08:05:00
            // becomes 28800 to 29100. Any event type other than DeviceNormal is abnormal, level 1.
            ClipRect clipRect = new ClipRect((record.getStartTime() - dayStart) / 1000, (record.getEndTime() - dayStart) / 1000, isAbnormal ? 1 : 0, isAbnormal ? abnormalColor : color);
            recordList.add(clipRect);
        }
        updateRecordList(channel, records, dayStart, recordType, retryCount);
        // A bar with no clips means this is the first batch shown, so the seek happens once per
        // day load; the bars are set after it.
        if (seekBar.getClipRectCounts() == 0 && !shouldAutoSeek) {
            seekToRecord(seekTime, records, dayStart, isNonZeroSeek(seekTime, recordType));
        }
        seekBar.setClipRects(recordList);
    }

    /**
     * Sets the empty state for either type, then for cloud records creates the adapter on first
     * use or gives it the new list.
     */
    private void updateRecordList(DHChannel channel, List<RecordInfo> records, long dayStart, RecordInfo.RecordType recordType, int retryCount) {
        if (records != null && records.size() != 0) {
            // When the bar shows another day only the list state is updated and the adapter keeps
            // its old records.
            if (seekBar != null && seekBar.getStartTime() != dayStart) {
                updateListState(channel, records.size() > 0 ? false : true, recordType, retryCount);
                return;
            }
            updateListState(channel, records.size() > 0 ? false : true, recordType, retryCount);

            //列表只展示云录像
            if (recordType == RecordInfo.RecordType.DeviceLocal) {
                return;
            }

            // The adapter is built once on the first non-empty cloud list and reused until
            // release.
            if (recordAdapter == null) {
                //update adapter
                recordAdapter = new PlaybackRecordAdapter(records);
                recordAdapter.setItemClickListener(new PlaybackRecordAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Guards against taps on positions that no longer exist after the list
                        // changed.
                        if (recordAdapter.getItemCount() == 0 || position >= recordAdapter.getItemCount() || position < 0) {
                            return;
                        }
                        if (player != null) {
                            // Moves the bar to the record's start in seconds from midnight and
                            // plays from that start.
                            seekBar.setProgress(recordAdapter.getRecord(position).getStartTime() / 1000 - startDate.getTime() / 1000);
                            timeText.setText(formatTime(recordAdapter.getRecord(position).getStartTime()));
                            long[] position1 = new long[1];
                            RecordInfo record = recordAdapter.getRecord(position);
                            // A non-null record always matches its own start, so the else branch
                            // runs only when getRecord returns null; it then plays with position 0
                            // and clears the highlight.
                            if (isRecordAt(record, recordAdapter.getRecord(position).getStartTime())) {
                                player.getVideoView();
                                player.playRecord(record, record.getStartTime());
                                if (recordList != null) {
                                    recordList.scrollToPosition(position);
                                }
                                highlightItem(position);
                            } else {
                                player.playRecord(null, position1[0]);
                                highlightItem(-1);
                            }
                        }
                    }
                });
                if (recordList != null) {
                    recordList.setAdapter(recordAdapter);
                }
            } else {
                //更新adapter
                recordAdapter.setRecords(records);

            }
            // The adapter password is the channel's device id here; updateAdapterDevice can
            // replace it.
            recordAdapter.setPassword(channel.getDeviceId());
            recordAdapter.notifyDataSetChanged();
        } else {
            updateListState(channel, true, recordType, retryCount);
        }
    }

    /**
     * Position -1 clears the highlight.
     */
    public void highlightItem(int position) {
        if (recordAdapter != null) {
            recordAdapter.setSelectedPosition(position);
            recordAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Retry code -1 means the list state gets no error code.
     */
    private void refreshRecords(DHChannel channel, ArrayList<RecordInfo> records, RecordInfo.RecordType recordType, boolean shouldSeek) {
        refreshRecordBars(channel, records, recordType, shouldSeek, -1);
    }


    /**
     * findRecordAt fills position[0] with the time to start from; the player gets its result even
     * when that is null, then the list scrolls to and highlights the record.
     */
    private void seekToRecord(long seekSec, List<RecordInfo> records, long dayStart, boolean shouldSeek) {

        if (player == null) {
            return;
        }
        if (!shouldSeek) {
            return;
        }
        long[] position = new long[1];
        RecordInfo record = findRecordAt(records, seekSec, position, dayStart);
        player.playRecord(record, position[0]);

        scrollToRecord(records, record, position[0]);

    }

    /**
     * Scans the list for a start that falls inside the record; a record taken from this list
     * always finds itself, while a null record, an empty list or no adapter clears the highlight.
     */
    private void scrollToRecord(List<RecordInfo> records, RecordInfo record, long recordTime) {
        if (recordAdapter != null && records != null && records.size() > 0) {
            int total = records.size() - 1;
            int index = 0;
            while (index <= total) {
                if (isRecordAt(record, records.get(index).getStartTime())) {
                    int loc = recordAdapter.indexOfRecord(record);
                    scrollToPosition(loc);
                    highlightItem(loc);
                    return;
                }
                index++;
            }
        }
        highlightItem(-1);
    }

    private void scrollToPosition(int loc) {
        if (recordList != null) {
            recordList.scrollToPosition(loc);
        }
    }

    /**
     * Stores a copy, so later changes to the live list leave the cache alone. If several device
     * entries hold the uuid the last one wins. A replaced date keeps its place, so eviction
     * follows first insertion.
     */
    private void cacheCloudRecords(String uuid, String selectedDateString, ArrayList<RecordInfo> mRecordList) {
        ArrayList<RecordInfo> list = new ArrayList<>();
        if (mRecordList != null) {
            list.addAll(mRecordList);
        }
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cloudCache = getCloudCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> recordCache = null;//cache中这天的录像信息，一个uuid对应有一天的缓存list
        for (int i = 0; i < cloudCache.size(); i++) {//先缓存这台设备
            if (cloudCache.get(i).containsKey(uuid)) {//先看有没有缓存这台设备
                recordCache = cloudCache.get(i).get(uuid);
            }
        }
        if (recordCache != null) {
            for (int i = 0; i < recordCache.size(); i++) {//缓存有这天了，就从新缓存
                if (recordCache.get(i).containsKey(selectedDateString)) {
                    recordCache.get(i).put(selectedDateString, list);
                    return;
                }
            }
            Map<String, ArrayList<RecordInfo>> cacheMap = new HashMap<>();//缓存没有这天的，加一天进去
            cacheMap.put(selectedDateString, list);
            recordCache.add(cacheMap);
            // More than 7 dates for this device drops the oldest one inserted.
            if (recordCache.size() > 7) {
                recordCache.removeFirst();
            }
        } else {//这台设备都没有缓存过
            LinkedList<Map<String, ArrayList<RecordInfo>>> cacheListDate = new LinkedList<>();//这台设备下面的list，可缓存7天有的话
            Map<String, ArrayList<RecordInfo>> cacheMap = new HashMap<>();
            cacheMap.put(selectedDateString, list);
            cacheListDate.add(cacheMap);
            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> cacheListDevice = new HashMap<>();//8台设备
            cacheListDevice.put(uuid, cacheListDate);
            cloudCache.add(cacheListDevice);
            // More than 8 devices drops the device inserted first.
            if (cloudCache.size() > 8) {
                cloudCache.removeFirst();
            }
        }
    }

    /**
     * Returns the cached list itself, not a copy, so changes to it change the cache.
     */
    private ArrayList<RecordInfo> getCachedCloudRecords(String uuid, String selectedDateString) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cloudCache = getCloudCache();//8台设备的缓存
        LinkedList<Map<String, ArrayList<RecordInfo>>> recordCache = null;//这台设备的缓存
        for (int i = 0; i < cloudCache.size(); i++) {//先找这台设备
            if (cloudCache.get(i).containsKey(uuid)) {//先看有没有缓存这台设备
                recordCache = cloudCache.get(i).get(uuid);
            }
        }
        if (recordCache == null) {
            return null;
        }
        for (int i = 0; i < recordCache.size(); i++) {//找这天
            if (recordCache.get(i).containsKey(selectedDateString)) {
                return recordCache.get(i).get(selectedDateString);
            }
        }
        return null;
    }

    /**
     * Cloud cache only: empties the day's cached list, so the next startPlayback for that day
     * finds it empty and queries again.
     */
    public void clearCachedRecords(String cloneUuid, String selectedDate) {
        ArrayList<RecordInfo> cachedRecords = getCachedCloudRecords(cloneUuid, selectedDate);
        LogUtils.debug("removeCache", "list= " + (cachedRecords == null ? "null" : cachedRecords.size()));
        if (cachedRecords != null) {
            cachedRecords.clear();
        }
    }

    /**
     * Same structure and limits as the cloud cache: 8 devices, 7 dates each.
     */
    final void cacheLocalRecords(String uuid, String selectedDateString, ArrayList<RecordInfo> mRecordList) {
        ArrayList<RecordInfo> list = new ArrayList<>();
        if (mRecordList != null) {
            list.addAll(mRecordList);
        }
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> localCache = getLocalCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> recordCache = null;//cache中这天的录像信息，一个uuid对应有一天的缓存list
        for (int i = 0; i < localCache.size(); i++) {//先缓存这台设备
            if (localCache.get(i).containsKey(uuid)) {//先看有没有缓存这台设备
                recordCache = localCache.get(i).get(uuid);
            }
        }
        if (recordCache != null) {
            for (int i = 0; i < recordCache.size(); i++) {//缓存有这天了，就从新缓存
                if (recordCache.get(i).containsKey(selectedDateString)) {
                    recordCache.get(i).put(selectedDateString, list);
                    return;
                }
            }
            Map<String, ArrayList<RecordInfo>> cacheMap = new HashMap<>();//缓存没有这天的，加一天进去
            cacheMap.put(selectedDateString, list);
            recordCache.add(cacheMap);
            if (recordCache.size() > 7) {
                recordCache.removeFirst();
            }
        } else {//这台设备都没有缓存过
            LinkedList<Map<String, ArrayList<RecordInfo>>> cacheListDate = new LinkedList<>();//这台设备下面的list，可缓存7天有的话
            Map<String, ArrayList<RecordInfo>> cacheMap = new HashMap<>();
            cacheMap.put(selectedDateString, list);
            cacheListDate.add(cacheMap);
            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> cacheListDevice = new HashMap<>();//8台设备
            cacheListDevice.put(uuid, cacheListDate);
            localCache.add(cacheListDevice);
            if (localCache.size() > 8) {
                localCache.removeFirst();
            }
        }
    }

    /**
     * Returns the cached list itself, or null when the device or date is absent.
     */
    private ArrayList<RecordInfo> getCachedLocalRecords(String uuid, String selectedDateString) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> localCache = getLocalCache();//8台设备的缓存
        LinkedList<Map<String, ArrayList<RecordInfo>>> recordCache = null;//这台设备的缓存
        for (int i = 0; i < localCache.size(); i++) {//先找这台设备
            if (localCache.get(i).containsKey(uuid)) {//先看有没有缓存这台设备
                recordCache = localCache.get(i).get(uuid);
            }
        }
        if (recordCache == null) {
            return null;
        }
        for (int i = 0; i < recordCache.size(); i++) {//找这天
            if (recordCache.get(i).containsKey(selectedDateString)) {
                return recordCache.get(i).get(selectedDateString);
            }
        }
        return null;
    }

    /**
     * Rebuilt empty after release has nulled it.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getCloudCache() {
        if (cloudCache == null) {
            cloudCache = new LinkedList<>();
        }
        return cloudCache;
    }

    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getLocalCache() {
        if (localCache == null) {
            localCache = new LinkedList<>();
        }
        return localCache;
    }

    /**
     * True only while the fragment is attached to an activity; loader messages are dropped
     * otherwise.
     */
    private boolean isPlayerReady() {
        if (player == null) {
            return false;
        }
        if (player.getActivity() == null) {
            return false;
        }
        if (!player.isAdded()) {
            return false;
        }
        return true;
    }

    /**
     * Paging loop shared by both query types. Messages 1 and 3 carry a page, message 2 a failure
     * with its code in arg1. E.g. page size 20: 20 records call onPageLoaded then onPageAppended
     * for the next page; 7 records call onPageLoaded then onPageEnd(-1); an empty page calls only
     * onPageEnd(-1).
     */
    abstract class RecordLoader<T> extends MessageCallback {
        @Override
        public void handleMessage(Message msg) {
            if (!isPlayerReady()) {
                return;
            }
            // A loader cancelled by a newer query ignores its late messages.
            if (isCancelled()) {
                return;
            }
            List<T> records;

            switch (msg.what) {
                case 1:
                case 3:
                    // Unchecked cast; the provider is expected to send a list of records in obj.
                    records = (List<T>) msg.obj;
                    if (records == null || records.isEmpty()) {
                        onPageEnd(-1);
                        break;
                    }
                    onPageLoaded(records);
                    if (records.size() == getPageSize()) {
                        onPageAppended(records);
                    } else {
                        onPageEnd(-1);
                    }
                    break;
                case 2:
                    //查询失败，arg1为错误码
                    onPageEnd(msg.arg1);
                    break;
            }
        }

        abstract int getPageSize();

        abstract void onPageLoaded(List<T> records);

        abstract void onPageAppended(List<T> records);

        abstract void onPageEnd(int retryCount);
    }

    /**
     * The span runs from the first record's start to the last record's end, swapped when the list
     * is in descending order, so defaultRecord is the earliest record. seconds -1 or -2 return it
     * without setting position. Inside the span the covering record wins with position set to the
     * request; otherwise the record starting soonest after the request wins with position set to
     * its start.
     */
    private RecordInfo findRecordAt(List<RecordInfo> records, long seconds, long[] position, long dayStart) {
        long dayEnd = this.dayEnd;
        RecordInfo defaultRecord = null;
        if (records != null && records.size() > 0) {
            defaultRecord = records.get(0);
            dayStart = defaultRecord.getStartTime();
            dayEnd = records.get(records.size() - 1).getEndTime();
            if (dayStart > dayEnd) {
                defaultRecord = records.get(records.size() - 1);
                dayStart = defaultRecord.getStartTime();
                dayEnd = records.get(0).getEndTime();
            }
        }

        if (seconds == -2L || seconds == -1) {//默认情况定位到录像开始
            if (defaultRecord != null) {
                return defaultRecord;
            } else {
                return null;
            }
        }
        //校验入参
        if (records == null || records.size() == 0) {
            return null;
        }

        // Seconds to milliseconds; e.g. 36000 becomes 36000000.
        long requestTime = seconds * 1000;
        RecordInfo result = null;
        // A request before the span returns the earliest record and leaves position at 0; one
        // after the span returns null.
        if (requestTime < dayStart) {//校验入参是否在区间内
            //超过当前时间区间，选取最近的录像
            if (defaultRecord != null) {
                return defaultRecord;
            } else {
                return null;
            }
        } else if (requestTime > dayEnd) {
            //请求时间晚于最后一段录像，直接return
            return null;
        } else {
            //在时间区间内
            long minTime = this.dayEnd;
            for (RecordInfo record : records) {
                if (record.getStartTime() - requestTime <= 0 && record.getEndTime() - requestTime >= 0) {
                    //返回当前时间所在时间段
                    result = record;
                    position[0] = requestTime;
                    return result;
                } else if (record.getStartTime() - requestTime < minTime && record.getStartTime() - requestTime >= 0) {
                    //当前时间不是在时间段内，取当前时间点，距离所有时间段开始时间最接近的一个
                    result = record;
                    minTime = record.getStartTime() - requestTime;
                    position[0] = result.getStartTime();
                }
            }
            // E.g. records 10:00–10:10 and 10:30–10:40 with a 10:20 request: none covers it, so
            // the 10:30 record is returned with position 10:30.
            if (result != null && result.getEndTime() >= requestTime) {
                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Looks up the record whose id equals the argument and returns the one before it in list
     * order, scrolling the list to it; null for the first record, no match or an empty list.
     */
    public RecordInfo getPreviousCloudRecord(long startTime) {
        if (cloudRecords == null || cloudRecords.size() == 0) {
            return null;
        }
        RecordInfo record;
        int length = cloudRecords.size();
        for (int i = 0; i < length; i++) {
            if (cloudRecords.get(i).getId() == startTime) {
                if (i > 0) {
                    record = cloudRecords.get(i - 1);
                    scrollToRecord(cloudRecords, record, 0);
                    return record;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Finds the first local record whose end equals the argument and whose event type is none of
     * the six listed, then returns the next later record that also passes that test, scrolling the
     * list to it; null when nothing matches or it is the last.
     */
    public RecordInfo getNextLocalRecord(long recordEndTime) {
        if (localRecords == null || localRecords.size() == 0) {
            return null;
        }
        int length = localRecords.size();
        for (int i = 0; i < length; i++) {
            RecordInfo record = localRecords.get(i);
            if (record.getEndTime() == recordEndTime &&
                    (record.getEventType() != DeviceDetect &&
                            record.getEventType() != DeviceEvent &&
                            record.getEventType() != DeviceHeaderDetect &&
                            record.getEventType() != DeviceHuman &&
                            record.getEventType() != SaasDeviceAll &&
                            record.getEventType() != DeviceAll)) {
                if (++i < length) {
                    return findNextLocalRecord(i, length);
                } else {
                    return null;
                }

            }
        }
        return null;
    }

    private RecordInfo findNextLocalRecord(int startIndex, int records) {
        for (int i = startIndex; i < records; i++) {
            RecordInfo record = localRecords.get(i);
            if (record.getEventType() != DeviceDetect &&
                    record.getEventType() != DeviceEvent &&
                    record.getEventType() != DeviceHeaderDetect &&
                    record.getEventType() != DeviceHuman &&
                    record.getEventType() != SaasDeviceAll &&
                    record.getEventType() != DeviceAll) {
                scrollToRecord(localRecords, record, 0);
                return record;
            }
        }
        return null;
    }

    /**
     * True exactly when seekTime is non-zero; the record type plays no part.
     */
    private boolean isNonZeroSeek(long seekTime, RecordInfo.RecordType recordType) {
        return seekTime != 0;
    }


}
