/*
 * Plays back the recordings stored on one device channel for one calendar day, in a single video
 * window with a time seek bar. The seek bar sits under the video in portrait and inside a
 * landscape toolbar in full screen. A day is chosen at start-up, with the arrows or from the
 * calendar dialog, and always goes through switchDate. That call loads the day's records from a
 * per-channel cache or from paged queries to the record provider. updateClipRects then draws the
 * records as clips and, once the list is complete, findRecordAt and playRecord load the chosen
 * record into window 0 as a DevRecordCamera. Seeking on the bar uses the same lookup, a finished
 * record chains to the next playable one through findRecordAfter, and the player's onWindow*
 * callbacks keep the three toolbars in step with the play state.
 */
package com.mm.android.lc.ipDevice.play;

import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.liveplaybackmix.entity.ClipRect;
import com.mm.android.playmodule.ui.HorizontalPlaybackWithSeekBarBottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the seek bar, toolbar, thumbnail, cover and control-bar listener interfaces itself,
 * so every user action and player event in this screen lands in a method of this class.
 */
public class RecordPlayBackFragment extends MediaPlayBaseFragment implements View.OnClickListener, PlayCoverController.ReplayActionListener,
        DateSeekBar.OnSeekBarChangeListener, HorizontalPlaybackWithSeekBarBottomToolBar.ControlClickListener, ThumbImageView.OnThumbClickListener, VideoControlBar.OnControlClickListener, ToolBarListener {
    private DHChannel channel;
    private RelativeLayout controllerLayout;
    private RelativeLayout landscapeView;
    private ImageView landscapeLockView;
    private ImageView lastDayView;
    private ImageView nextDayView;
    private HorizontalPlaybackWithSeekBarBottomToolBar bottomToolBar;
    private VideoControlBar videoControlBar;
    private ProgressBar loadingProgress;
    private ThumbImageView thumbImageView;
    private VerticalToolBar verticalToolBar;
    /**
     * Created once in initViews and moved between the portrait container and the landscape toolbar
     * by moveSeekBarTo. onDestroy sets it to null, so posted runnables check it before use.
     */
    DateSeekBar dateSeekBar;
    private TextView playTimeView;
    private TextView dateView;
    private LinearLayout seekBarLayout;
    /**
     * One LayoutParams object is shared by every move. adjustSeekBarLayout changes its width
     * before moving the bar, so the bar takes the new size when it is reattached.
     */
    private final LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * The paging handler of the record query in flight. loadRecords and queryRemoteRecords cancel
     * it before starting another, so that late pages of an earlier day cannot be appended to the
     * new list. onDestroy cancels it too.
     */
    MessageCallback requestTask;
    /**
     * The record loaded into window 0, or null when nothing is playable. onResume, onPause and
     * onActivityCreated act on the player only when it is set.
     */
    RecordInfo currentRecord;
    /**
     * The selected day. Only its date matters: updateDayBounds derives the day bounds from it, and
     * the arrows and the calendar dialog change it.
     */
    Calendar calendar = Calendar.getInstance();
    String username = "";
    String password = "";
    /**
     * Read from the launch arguments and passed into every record query together with the username
     * and password.
     */
    long loginHandle = 0L;
    private FragmentLifecycleListener playBackListener;
    // Per channel uuid: a list of (date -> records) maps
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> recordCache = new LinkedList();
    /**
     * The selected day's records, in the order the provider returned them. loadRecords clears it,
     * then cached entries or arriving pages are appended. findRecordAt and findRecordAfter read
     * it.
     */
    ArrayList<RecordInfo> recordList = new ArrayList();
    private Date tempDate = new Date();
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat = DateUtils.getDateFormat("HH:mm:ss");
    /**
     * Set to true once the day's list is complete, either from a cache hit or when the last page
     * arrives, and to false while pages are still arriving. updateClipRects starts playback only
     * while it is true, so a partial list never triggers playback.
     */
    boolean isLoadingRecords = false;
    /**
     * Millisecond bounds of the selected day in local time, at 00:00:00.000 and 23:59:59.000.
     * updateDayBounds writes them. They serve as the query range and as the origin from which
     * seek-bar seconds are counted.
     */
    private long dayStartMillis;
    private long dayEndMillis;
    boolean isLandscapeMode;
    private Date dayStartDate;
    private RecordInfo nextRecord;
    /**
     * Wall-clock start of a local recording. onWindowRecordStateChanged falls back to it when the
     * window property holding the same value is missing.
     */
    private Long recordStartTime = 0L;
    private boolean hasPendingSeek = false;
    String streamType;
    /**
     * When false, onCameraAdded only shows the current record's position instead of starting
     * playback, and then sets the flag back to true.
     */
    private boolean shouldRefreshOnShow = true;

    public RecordPlayBackFragment() {
    }

    @Override
    protected void initComponents() {
        // Each argument key is optional. An absent channel leaves it null, and then loadRecords
        // and showCalendarDialog do nothing. Absent credentials and login handle keep their empty
        // or 0 defaults.
        if (this.getArguments() != null) {
            RecordInfo record;
            // The record passed in supplies only the stream type and credentials. It is not played
            // directly.
            if (this.getArguments().containsKey("MediaPlayBackRecordItem")) {
                record = (RecordInfo)this.getArguments().getSerializable("MediaPlayBackRecordItem");
                this.streamType = record.getStreamType();
                this.username = record.getUsername();
                this.password = record.getPassword();
            }

            if (this.getArguments().containsKey("CHANNEL_INFO")) {
                this.channel = (DHChannel)this.getArguments().getSerializable("CHANNEL_INFO");
            }

            if (this.getArguments().containsKey("netsdk_login_handle")) {
                this.loginHandle = this.getArguments().getLong("netsdk_login_handle");
            }

        }
    }

    @Override
    protected void onMessage(Message msg) {
        // Messages arrive through the base fragment's handler. 8192 hides the landscape overlay,
        // and 8193 removes the snapshot or recording thumbnail if it is still shown.
        switch(msg.what) {
            case 8192:
                this.exitLandscape();
                break;
            case 8193:
                if (this.thumbImageView.isThumbShowing()) {
                    this.thumbImageView.hide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ip_play_back_layout, null);
    }

    @Override
    protected CommonTitle createTitle(View content) {
        return  (CommonTitle)content.findViewById(R.id.common_title);
    }

    @Override
    protected void onNetworkChanged(String currentName, String newNetworkName) {

    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        title.initView(R.drawable.play_module_common_title_back, 0, R.string.p2p_play_back_title);
        title.setVisibleBottom(8);
    }

    @Override
    protected LCVideoView createVideoView(View content) {
        return (LCVideoView)content.findViewById(R.id.video_view);
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // Only one window is used: the selected window is maximized, and the controller from
        // getVideoViewController draws the cover over it. This fragment is the window listener and
        // receives the onWindow* callbacks below.
        videoView.maximizeSelectedWindow();
        videoView.setFreezeMode(true);
        videoView.setWindowListener(this);
        videoView.setCoverViewAdapter(this.getVideoViewController());
    }

    @Override
    protected void initViews(View content) {
        // Binds the portrait and landscape controls to this fragment's handlers. The ll_change_day
        // row and the landscape speed button are hidden.
        this.loadingProgress = content.findViewById(R.id.record_query_loading);
        this.landscapeView = content.findViewById(R.id.play_back_landscape_view_new);
        this.landscapeLockView = this.landscapeView.findViewById(R.id.iv_landscape_lock);
        this.bottomToolBar = this.landscapeView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        this.controllerLayout = content.findViewById(R.id.media_playback_controller);
        this.videoControlBar = content.findViewById(R.id.ll_video_control_btn_list);
        this.thumbImageView = content.findViewById(R.id.iv_thumb_img);
        this.lastDayView = content.findViewById(R.id.iv_last_day_record_video);
        this.nextDayView = content.findViewById(R.id.iv_next_day_record_video);
        this.dateView = content.findViewById(R.id.tv_my_date);
        content.findViewById(R.id.ll_change_day).setVisibility(View.GONE);
        this.seekBarLayout = content.findViewById(R.id.ll_record_search_time_bar_layout);
        this.verticalToolBar = content.findViewById(R.id.vertical_tool_bar);
        this.playTimeView = content.findViewById(R.id.tv_record_player_time);
        TextView titleView = this.landscapeView.findViewById(R.id.tv_landscape_title);
        titleView.setText(R.string.p2p_play_back_title);
        this.verticalToolBar.setToolBarListener(this);
        this.landscapeView.findViewById(R.id.iv_landscape_speed_change).setVisibility(View.GONE);
        this.thumbImageView.hide();
        this.bottomToolBar.setListener(this);
        this.thumbImageView.setThumbImageOnClickListener(this);
        this.nextDayView.setOnClickListener(this);
        this.lastDayView.setOnClickListener(this);
        this.dateView.setOnClickListener(this);
        this.landscapeLockView.setOnClickListener(this);
        this.landscapeView.findViewById(R.id.iv_landscape_preview_back).setOnClickListener(this);
        this.videoControlBar.setListener(this);
        this.videoControlBar.showPlaybackButtons();
        // The seek bar survives view recreation because it is built only when missing. Its thumb
        // colour changes only when the app provider reports type 1.
        if (this.dateSeekBar == null && this.getActivity() != null) {
            this.dateSeekBar = new DateSeekBar(this.getActivity());
            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                this.dateSeekBar.setThumbColor(this.getActivity().getResources().getColor(R.color.c30));
            }
        }

        // Places the shared seek bar in the container that matches the current mode: the landscape
        // toolbar when fullScreen, otherwise the portrait layout. updateDayBounds follows so the
        // bar has the selected day's start date before any records are mapped onto it.
        this.moveSeekBarTo(this.fullScreen ? this.seekBarLayout : this.bottomToolBar.getDataSeekBar(), !this.fullScreen ? this.seekBarLayout : this.bottomToolBar.getDataSeekBar());
        this.updateDayBounds();
        this.dateSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onTimeChanged(DateSeekBar dateSeekBar, long currentTime, float stopTime, float startTime) {
        // Fires while the bar moves. Only the time label follows the bar; playback waits for
        // onTimerFired.
        if (this.playTimeView != null) {
            this.playTimeView.setText(this.formatTime(currentTime));
        }

    }

    @Override
    public void onTimerFired(DateSeekBar dateSeekBar, long currentTime, int type) {
        // currentTime is in seconds here, because findRecordAt multiplies the offset by 1000
        // before comparing it with record times in milliseconds.
        this.seekToTimestamp(currentTime);
    }

    private void seekToTimestamp(long currentTime) {
        // The one-element array is an out parameter. findRecordAt writes the millisecond position
        // to start from into it, or leaves it at 0, which means the record's beginning. A null
        // record still goes to playRecord, which stops the window and clears the controls, so
        // seeking past the last record stops playback.
        long[] offset = new long[1];
        RecordInfo record = this.findRecordAt(this.recordList, currentTime, offset, this.dayStartMillis);
        if (record != null) {
            this.hasPendingSeek = true;
            this.markNeedsRefresh();
        }

        this.playRecord(record, offset[0]);
    }

    @Override
    public void onScaleFinished(DateSeekBar dateSeekBar, float scale) {
        // Stores the zoom level on the window, so that the runnable in loadRecords restores it
        // after a day switch instead of falling back to the default 6.0.
        this.videoView.putWindowProperty(this.videoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", scale);
    }

    @Override
    public void onPositionChanged(DateSeekBar dateSeekBar, float stopTime, float startTime) {
        // With both arguments false, setControlsVisible posts nothing, so dragging and zooming
        // send no status message; only onStopTrackingTouch does.
        this.setControlsVisible(false, false);
    }

    @Override
    public void onStopTrackingTouch(DateSeekBar dateSeekBar) {
        this.setControlsVisible(false, true);
    }

    @Override
    public void onScaling(DateSeekBar dateSeekBar) {
        this.setControlsVisible(false, false);
    }

    public void updateDayBounds() {
        // Works on a clone so the selected calendar keeps its time of day. dayStartDate and
        // dayStartMillis are read before the Calendar is moved to 23:59:59. getTime returns a new
        // Date and the millis are copied, so the later sets do not change them. For a calendar at
        // 14:20 the bounds become 00:00:00.000 and 23:59:59.000 of that day.
        Calendar startCal = (Calendar)this.calendar.clone();
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        this.dayStartDate = startCal.getTime();
        this.dateSeekBar.setStartDate(this.dayStartDate);
        this.dayStartMillis = startCal.getTimeInMillis();
        // endCal refers to the same object as startCal. The start values have already been copied
        // out above, so reusing the object does not change them.
        Calendar endCal = startCal;
        startCal.set(Calendar.HOUR_OF_DAY, 23);
        startCal.set(Calendar.MINUTE, 59);
        startCal.set(Calendar.SECOND, 59);
        startCal.set(Calendar.MILLISECOND, 0);
        this.dayEndMillis = endCal.getTimeInMillis();
    }

    public void switchDate(Calendar calendar, long offset, boolean shouldRefresh) {
        // The next-day arrow is enabled only for days before today. The formatted yyyy/MM/dd
        // string is shown in the label and is also the day's cache key.
        this.nextDayView.setEnabled(DateUtils.isBeforeToday(calendar));
        String date = this.formatDate(calendar);
        this.dateView.setText(date);
        this.loadRecords(date, this.channel, offset, shouldRefresh);
    }

    public void loadRecords(String date, DHChannel channel, long offset, boolean shouldRefresh) {
        // Cancelling the previous query first keeps its late pages out of the new day's list.
        if (this.requestTask != null) {
            this.requestTask.cancel();
            this.requestTask = null;
        }

        if (channel != null) {
            this.dateSeekBar.clearClipRects();
            boolean needQuery = false;
            // Offsets -1 and -2 come from day changes and from start-up, and ask findRecordAt for
            // the day's earliest record. They also clear the pending-seek flag set by
            // seekToTimestamp.
            if ((offset == -2L || offset == -1L) && this.hasPendingSeek) {
                this.hasPendingSeek = false;
            }

            // Recomputes dayStartMillis and dayEndMillis from calendar and resets the seek bar's
            // start date before any records are mapped onto it.
            this.updateDayBounds();
            // Runs 100 ms later, after the bar has its new start date. It restores the zoom stored
            // on the window, or stores and uses the default 6.0. For today, at offset 0 with
            // shouldRefresh and an empty time label, it fills the label with the current clock
            // time. viewDestroyed is checked because the view may be gone by then.
            this.dateSeekBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RecordPlayBackFragment.this.viewDestroyed) {
                        return;
                    }

                    if (RecordPlayBackFragment.this.dateSeekBar != null) {
                        Float scale = (Float)RecordPlayBackFragment.this.videoView.getWindowProperty(RecordPlayBackFragment.this.videoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                        if (scale == null) {
                            RecordPlayBackFragment.this.videoView.putWindowProperty(RecordPlayBackFragment.this.videoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", 6.0F);
                            scale = 6.0F;
                        }

                        RecordPlayBackFragment.this.dateSeekBar.setScale(scale);
                        if (DateUtils.isToday(RecordPlayBackFragment.this.calendar) && offset == 0L && shouldRefresh && TextUtils.isEmpty(RecordPlayBackFragment.this.playTimeView.getText().toString())) {
                            long currentTime = System.currentTimeMillis();
                            RecordPlayBackFragment.this.playTimeView.setText(RecordPlayBackFragment.this.formatTime(currentTime));
                        }

                    }
                }
            }, 100L);
            // The list is cleared before the cache lookup, so whichever path runs below refills it
            // from scratch.
            final String uuid = channel.getUuid();
            this.getRecordList().clear();
            // An empty cached list counts as a miss, so a day that had no records is queried again
            // on every visit.
            ArrayList<RecordInfo> cacheList = this.getCachedRecords(uuid, date);
            if (cacheList == null || cacheList.size() == 0) {
                needQuery = true;
            }

            if (needQuery) {
                this.showLoading();
                // The query covers dayStartMillis to dayEndMillis. Results come back page by page
                // through requestTask, with the loading state shown until the load ends.
                this.queryRemoteRecords(channel, this.dayStartMillis, this.dayEndMillis, channel.getDeviceId(), channel.getChannelId(), offset);
            } else {
                // On a cache hit the list is complete at once. isLoadingRecords is therefore set
                // before updateClipRects so that it starts playback, and the list is written back
                // under the same uuid and date.
                this.recordList.addAll(cacheList);
                this.isLoadingRecords = true;
                this.updateClipRects(cacheList, offset, true);
                this.cacheRecords(channel.getUuid(), this.formatDate(this.calendar), this.recordList);
            }

        }
    }

    /**
     * Builds a paging handler whose callbacks append pages to recordList, request the next page
     * and finish the load, then sends the first page request. The day bounds and offset are
     * captured as finals, so every page is judged against the day the query was made for.
     */
    private void queryRemoteRecords(final DHChannel channel, final long dayStart, final long dayEnd, final String deviceId, final String channelId, final long offset) {
        if (this.requestTask != null) {
            this.requestTask.cancel();
            this.requestTask = null;
        }

        this.requestTask = new ListPageHandler<RecordInfo>() {
            @Override
            int getTotalCount() {
                // The full-page size. handleMessage treats a page of any other size as the last
                // one.
                return ProviderLocator.getRecordProvider().getPageSize();
            }

            @Override
            void onPageReceived(List<RecordInfo> recordInfos) {
                // Pages are accepted only while the seek bar still covers the queried day's start,
                // so results for a day the user has already left are dropped. isLoadingRecords is
                // set to false, so updateClipRects draws the partial list without starting
                // playback.
                if (RecordPlayBackFragment.this.dateSeekBar != null && RecordPlayBackFragment.this.dateSeekBar.getStartTime() <= dayStart && RecordPlayBackFragment.this.dateSeekBar.getEndTime() >= dayStart) {
                    RecordPlayBackFragment.this.recordList.addAll(recordInfos);
                    RecordPlayBackFragment.this.isLoadingRecords = false;
                    RecordPlayBackFragment.this.updateClipRects(RecordPlayBackFragment.this.recordList, offset, false);
                }
            }

            @Override
            void onLoadFailed(int errorCode) {
                // Reached both on a real failure and when paging ends on a short or empty page. In
                // either case the gathered list, possibly empty, is cached and isLoadingRecords
                // becomes true. updateClipRects with shouldRefresh false then starts playback, or
                // stops the window if nothing was found.
                RecordPlayBackFragment.this.cacheRecords(channel.getUuid(), RecordPlayBackFragment.this.formatDate(RecordPlayBackFragment.this.calendar), RecordPlayBackFragment.this.recordList);
                RecordPlayBackFragment.this.isLoadingRecords = true;
                RecordPlayBackFragment.this.hideLoading();
                RecordPlayBackFragment.this.updateClipRects(RecordPlayBackFragment.this.recordList, offset, false);
            }

            @Override
            void onPageLoaded(List<RecordInfo> recordInfos) {
                // Query the next page, starting right after the last received record
                RecordQueryParams params = new RecordQueryParams();
                params.setFileName(deviceId);
                params.setChannelNo(Integer.valueOf(channelId).intValue());
                // The first request fills this field with dayStart; here it moves one second past
                // the last record's end. For example, a last end of 10:29:59.000 gives
                // 10:30:00.000.
                params.setEndTime(recordInfos.get(recordInfos.size() - 1).getEndTime() + 1000L);
                params.setLastModified(dayEnd);
                params.setRecordType(30);
                params.setPageSize(30);
                params.setChannelId("action_description_ip_record_data");
                // The sort value is written the other way round from the first request but gives
                // the same result: 1 for the main stream, 2 otherwise. Every page is therefore
                // asked for in the same order with the same credentials.
                params.setSortOrder(!"main".equals(RecordPlayBackFragment.this.streamType) ? 2 : 1);
                params.setStartTime(RecordPlayBackFragment.this.loginHandle);
                params.deviceSn = RecordPlayBackFragment.this.username;
                params.channelName = RecordPlayBackFragment.this.password;
                params.setKeyword(RecordInfo.RecordEventType.All.getDescription());
                ProviderLocator.getRecordProvider().queryLocalRecords(params, RecordPlayBackFragment.this.requestTask);
            }
        };
        // First page request: the lower bound is dayStart, and the remaining parameters match the
        // follow-up requests built in onPageLoaded.
        RecordQueryParams params = new RecordQueryParams();
        params.setFileName(deviceId);
        params.setChannelNo(Integer.valueOf(channelId).intValue());
        params.setEndTime(dayStart);
        params.setLastModified(dayEnd);
        params.setRecordType(30);
        params.setPageSize(30);
        params.setSortOrder("main".equals(this.streamType) ? 1 : 2);
        params.setChannelId("action_description_ip_record_data");
        params.setStartTime(this.loginHandle);
        params.deviceSn = this.username;
        params.channelName = this.password;
        params.setKeyword(RecordInfo.RecordEventType.All.getDescription());
        ProviderLocator.getRecordProvider().queryLocalRecords(params, this.requestTask);
    }

    public void showLoading() {
        // Locks the seek bar against touch while records load and puts window 0 into the
        // controller's loading state. The progress-bar change sits behind the dateSeekBar check,
        // so once onDestroy has released the bar only the controller call runs.
        if (this.dateSeekBar != null) {
            this.dateSeekBar.setCanTouch(false);
        }

        if (this.dateSeekBar != null) {
            this.loadingProgress.setVisibility(View.VISIBLE);
        }

        this.videoViewController.onWindowLoading(0);
    }

    public void hideLoading() {
        // Counterpart of showLoading. It is called from onLoadFailed when a remote load ends and
        // does not touch the window controller.
        if (this.dateSeekBar != null) {
            this.dateSeekBar.setCanTouch(true);
        }

        if (this.dateSeekBar != null) {
            this.loadingProgress.setVisibility(View.GONE);
        }

    }

    public static RecordPlayBackFragment newInstance(Bundle args, FragmentLifecycleListener playBackListener) {
        // The listener is kept in a field, while only the Bundle goes through setArguments.
        RecordPlayBackFragment fragment = new RecordPlayBackFragment();
        fragment.setArguments(args);
        fragment.playBackListener = playBackListener;
        return fragment;
    }

    private void cacheRecords(String uuid, String date, ArrayList<RecordInfo> list) {
        // Stores a copy, so that later clear or addAll calls on recordList cannot change the
        // cached entry. A null list is cached as empty.
        ArrayList<RecordInfo> listTemp = new ArrayList();
        if (list != null) {
            listTemp.addAll(list);
        }

        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cache = this.getRecordCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> uuidCache = null;

        int i;
        for(i = 0; i < cache.size(); ++i) {
            if (((Map)cache.get(i)).containsKey(uuid)) {
                uuidCache = (LinkedList)((Map)cache.get(i)).get(uuid);
            }
        }

        if (uuidCache != null) {
            // An existing date is overwritten in place and keeps its position in the list, so
            // refreshing a day does not delay its eviction.
            for(i = 0; i < uuidCache.size(); ++i) {
                if (((Map)uuidCache.get(i)).containsKey(date)) {
                    ((Map)uuidCache.get(i)).put(date, listTemp);
                    return;
                }
            }

            Map<String, ArrayList<RecordInfo>> dateMap = new HashMap();
            dateMap.put(date, listTemp);
            uuidCache.add(dateMap);
            // Each channel keeps at most 7 days; the eighth day pushes out the one added first.
            if (uuidCache.size() > 7) {
                uuidCache.removeFirst();
            }
        } else {
            LinkedList<Map<String, ArrayList<RecordInfo>>> dateCache = new LinkedList();
            Map<String, ArrayList<RecordInfo>> dateMap = new HashMap();
            dateMap.put(date, listTemp);
            dateCache.add(dateMap);
            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> uuidMap = new HashMap();
            uuidMap.put(uuid, dateCache);
            cache.add(uuidMap);
            // At most 8 channels are cached; adding a ninth drops the oldest channel together with
            // all of its days.
            if (cache.size() > 8) {
                cache.removeFirst();
            }
        }

    }

    private synchronized void updateClipRects(List<RecordInfo> list, long offset, boolean shouldRefresh) {
        // Records are drawn only if the seek bar still starts at the day being loaded. An empty
        // list, or a list for another day, falls through to the no-records handling below.
        long dayStart = this.dayStartMillis;
        if (list != null && list.size() != 0 && this.dateSeekBar.getStartTime() == dayStart) {
            int clipColor = this.dateSeekBar.getResources().getColor(R.color.c57);
            int clipColorAbnormal = this.dateSeekBar.getResources().getColor(R.color.c58);
            ArrayList<ClipRect> clipRects = new ArrayList();

            for (RecordInfo recordInfo : list) {
                int abnormal = recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceNormal ? 1 : 0;
                // Record times become seconds from the start of the day: a record from 08:00:00 to
                // 08:05:00 gives a clip from 28800 to 29100. Any event type other than
                // DeviceNormal is flagged 1 and drawn in c58; normal records are drawn in c57.
                ClipRect clipRect = new ClipRect((recordInfo.getStartTime() - dayStart) / 1000L, (recordInfo.getEndTime() - dayStart) / 1000L, abnormal, abnormal != 0 ? clipColorAbnormal : clipColor);
                clipRects.add(clipRect);
            }

            this.dateSeekBar.setClipRects(clipRects);
            // Playback starts only once the list is complete, that is when isLoadingRecords is
            // true. While pages are still arriving, the clips are redrawn but nothing plays.
            if (this.dateSeekBar.getClipRectCounts() > 0 && this.isLoadingRecords) {
                this.seekRecordIfNeeded(offset, list, dayStart, true);
                this.playCurrentRecord();
            }
            return;
        }

        // With no clips and shouldRefresh false, a completed load stops window 0 and empties it.
        // Otherwise a play attempt is made only when offset is 0, and with no records it ends in
        // playRecord(null).
        if (this.dateSeekBar.getClipRectCounts() == 0 && !shouldRefresh) {
            if (this.isLoadingRecords) {
                int winId = this.getCurrentWinId();
                // Mirrors the first steps of playRecord with a null record: the flag is written
                // before the window is stopped and the controls are cleared.
                this.videoView.putWindowBooleanProperty(winId, "PLAY_NEXT_RECORD", false);
                this.videoView.stopWindow(winId);
                this.currentRecord = null;
                this.clearWindowControls(winId);
            } else {
                this.seekRecordIfNeeded(offset, list, dayStart, offset == 0L);
            }
        }

    }

    private void seekRecordIfNeeded(long offset, List<RecordInfo> list, long dayStart, boolean shouldPlay) {
        // With shouldPlay false nothing happens. Otherwise findRecordAt picks the record and its
        // start position, and playRecord loads it; a null record clears the window.
        if (shouldPlay) {
            long[] offsetTime = new long[1];
            RecordInfo recordInfo = this.findRecordAt(list, offset, offsetTime, dayStart);
            this.playRecord(recordInfo, offsetTime[0]);
        }

    }

    private RecordInfo findRecordAt(List<RecordInfo> list, long offset, long[] outTime, long dayStart) {
        // firstStart and lastEnd default to the day's end and start, and take record values only
        // for a non-empty list. If the first record starts after the last one ends, the list is
        // treated as newest-first and the two ends are swapped. Either way, record ends up as the
        // earliest record.
        long firstStart = this.dayEndMillis;
        long lastEnd = dayStart;
        RecordInfo record;
        if (list != null && list.size() > 0) {
            record = list.get(0);
            firstStart = record.getStartTime();
            lastEnd = list.get(list.size() - 1).getEndTime();
            if (firstStart > lastEnd) {
                record = list.get(list.size() - 1);
                firstStart = record.getStartTime();
                lastEnd = list.get(0).getEndTime();
            }
        } else {
            record = null;
        }

        // Offsets -1 and -2 ask for the earliest record. outTime is left at the caller's 0, so
        // playback starts at the record's beginning.
        if (offset == -2L || offset == -1L) {
            return record;
        }

        if (list == null || list.size() == 0) {
            return null;
        }

        // offset is in seconds, record times in milliseconds
        offset *= 1000L;
        // Before the first record, the earliest record is returned with outTime still 0, so it
        // plays from its start. After the last record ends, the result is null.
        if (offset < firstStart) {
            return record;
        } else if (offset > lastEnd) {
            return null;
        } else {
            // Inside the span, a record that covers the offset wins at once, with outTime set to
            // the offset. Otherwise the record starting soonest after the offset is chosen and
            // outTime is its start. Example: with records at 10:00–10:30 and 11:00–11:30 and an
            // offset of 10:45, neither covers it; the second starts 15 minutes later, so it plays
            // from 11:00.
            long diffStart = this.dayEndMillis;
            RecordInfo recordSelected = null;

            for (RecordInfo tempRecord : list) {
                if (tempRecord.getStartTime() - offset <= 0L && tempRecord.getEndTime() - offset >= 0L) {
                    outTime[0] = offset;
                    return tempRecord;
                }

                long diff = tempRecord.getStartTime() - offset;
                if (diff < diffStart && diff >= 0L) {
                    outTime[0] = tempRecord.getStartTime();
                    recordSelected = tempRecord;
                    diffStart = diff;
                }
            }

            if (recordSelected != null && recordSelected.getEndTime() >= offset) {
                return recordSelected;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the stored list itself rather than a copy; loadRecords copies it into recordList
     * with addAll. Null means that either the channel or the day is not cached.
     */
    private ArrayList<RecordInfo> getCachedRecords(String uuid, String date) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cache = this.getRecordCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> uuidCache = null;

        int i;
        for(i = 0; i < cache.size(); ++i) {
            if (((Map)cache.get(i)).containsKey(uuid)) {
                uuidCache = (LinkedList)((Map)cache.get(i)).get(uuid);
            }
        }

        if (uuidCache == null) {
            return null;
        } else {
            for(i = 0; i < uuidCache.size(); ++i) {
                if (((Map)uuidCache.get(i)).containsKey(date)) {
                    return (ArrayList)((Map)uuidCache.get(i)).get(date);
                }
            }

            return null;
        }
    }

    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getRecordCache() {
        // Recreated on demand, because onDestroy sets the cache to null.
        if (this.recordCache == null) {
            this.recordCache = new LinkedList();
        }

        return this.recordCache;
    }

    private ArrayList<RecordInfo> getRecordList() {
        if (this.recordList == null) {
            this.recordList = new ArrayList();
        }

        return this.recordList;
    }

    public String formatTime(long currentTime) {
        // The formatter is recreated if onDestroy has nulled it. One Date object is reused and
        // reset on each call instead of being allocated per call.
        if (this.timeFormat == null) {
            this.timeFormat = DateUtils.getDateFormat("HH:mm:ss");
        }

        if (this.tempDate == null) {
            this.tempDate = new Date(currentTime);
        }

        this.tempDate.setTime(currentTime);
        return this.timeFormat.format(this.tempDate);
    }

    public String formatDate(Calendar calendarTemp) {
        // Produces the yyyy/MM/dd string used both as the date label and as the cache key. Two
        // Calendars on the same day therefore map to the same cache entry, whatever their time of
        // day.
        if (this.dateFormat == null) {
            this.dateFormat = DateUtils.getDateFormat("yyyy/MM/dd");
        }

        return this.dateFormat.format(calendarTemp.getTime());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports attachment by simple class name. onDestroyView reports the matching detachment
        // and then drops the listener.
        if (this.playBackListener != null) {
            this.playBackListener.onFragmentAttached(this.getClass().getSimpleName());
        }

    }

    @Override
    public void onClick(View view) {
        // The landscape back button goes through isLoadingEnabled, the same back handling the
        // title's left button uses; its return value is ignored here.
        int id = view.getId();
        if (id == R.id.iv_landscape_lock) {
            this.toggleLandscapeLock();
        } else if (id == R.id.iv_landscape_preview_back) {
            this.isLoadingEnabled();
        } else if (id == R.id.iv_last_day_record_video) {
            this.playPreviousDay();
        } else if (id == R.id.iv_next_day_record_video) {
            this.playNextDay();
        } else if (id == R.id.tv_my_date) {
            this.showCalendarDialog(this.calendar);
        }
    }

    public void showCalendarDialog(Calendar calendarTemp) {
        // Needs an activity and a channel, because the dialog's arguments carry the channel's
        // device id, channel index and uuid.
        if (this.getActivity() != null) {
            if (this.channel == null) {
                return;
            } else {
                FragmentManager fragmentManager =  this.getActivity().getSupportFragmentManager();
                if (fragmentManager == null) {
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calendar", calendarTemp);
                    bundle.putSerializable("TYPE", RecordInfo.RecordType.DeviceLocal);
                    bundle.putString("DEVICE_SNCODE", this.channel.getDeviceId());
                    bundle.putString("CHANNEL_INDEX", this.channel.getChannelId());
                    bundle.putString("CHANNEL_UUID", this.channel.getUuid());
                    // A RecordCalendarFragment already in root_layout is shown again rather than
                    // added a second time. The new Bundle is used only when a fresh dialog is
                    // created, and the listener below is set in both cases.
                    Fragment calendarFragment = fragmentManager.findFragmentById(R.id.root_layout);
                    bundle.putBoolean("issharefrom", false);
                    bundle.putBoolean("NEED_MASK_QUERY", false);
                    if (calendarFragment != null && calendarFragment instanceof RecordCalendarFragment) {
                        fragmentManager.beginTransaction().show(calendarFragment).commitAllowingStateLoss();
                    } else {
                        calendarFragment = RecordCalendarFragment.newInstance(bundle);
                        fragmentManager.beginTransaction().setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit).add(R.id.root_layout, calendarFragment, RecordCalendarFragment.class.getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
                    }

                    ((RecordCalendarFragment)calendarFragment).setListener(new RecordCalendarFragment.DateSelectListener() {
                        @Override
                        public void onDateSelected(Calendar calendar) {
                            // isLater compares full instants, while isSameDay compares year, month
                            // and day; the +1 on both sides does not change the result. Choosing
                            // the day already shown does nothing. Another day stops the window and
                            // loads that day with -2 when it is later or -1 when earlier; both
                            // values play the new day's first record.
                            boolean isLater = calendar.getTime().getTime() >= RecordPlayBackFragment.this.calendar.getTime().getTime();
                            boolean isSameDay = RecordPlayBackFragment.this.calendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && RecordPlayBackFragment.this.calendar.get(Calendar.MONTH) + 1 == calendar.get(Calendar.MONTH) + 1 && RecordPlayBackFragment.this.calendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH);
                            if (!isSameDay) {
                                // The dialog's own Calendar object becomes the field, so later
                                // calls to shiftDay modify that same object.
                                RecordPlayBackFragment.this.calendar = calendar;
                                RecordPlayBackFragment.this.videoView.stopWindow(RecordPlayBackFragment.this.getCurrentWinId());
                                RecordPlayBackFragment.this.shouldRefreshOnShow = true;
                                RecordPlayBackFragment.this.switchDate(calendar, isLater ? -2L : -1L, true);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // The left title button runs the shared back handling.
        if (id == CommonTitle.ID_LEFT) {
            this.isLoadingEnabled();
        }

    }

    private void toggleLandscapeLock() {
        // The lock state is read before it is changed, so the icon's selected state and the new
        // lock state both become the opposite of the old state.
        this.landscapeLockView.setSelected(!this.isOrientationLocked());
        this.setOrientationLocked(!this.isOrientationLocked());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting in landscape shows the overlay right away. With a record left from before, that
        // record is reloaded and the day is fetched again, with offset 0 when shouldRefreshOnShow
        // is set and -1 otherwise. Without one, an empty DevRecordCamera fills window 0 and the
        // day loads with -1, which plays its first record.
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.enterLandscape();
        }

        if (this.currentRecord != null) {
            this.playRecordInView(this.videoView, this.currentRecord);
            this.switchDate(this.calendar, this.shouldRefreshOnShow ? 0L : -1L, true);
        } else {
            DevRecordCamera recordCamera = new DevRecordCamera();
            this.videoView.addRecordCamera(this.getCurrentWinId(), recordCamera);
            this.switchDate(this.calendar, -1L, true);
        }

    }

    @Override
    protected void onNetworkDisconnected(String msg) {
    }

    public void playRecordInView(LCVideoView videoView, RecordInfo recordInfo) {
        // Loads the record from its start into the selected window. A playing or paused window is
        // stopped first, then the source is added if the window has none, or replaced otherwise.
        // Unlike playRecord, it leaves the seek bar and currentRecord alone; a null record does
        // nothing.
        if (recordInfo != null) {
            int winId = videoView.getSelectedWinID();
            boolean cameraExist = videoView.isCameraExist(winId);
            if (cameraExist && (videoView.getPlayState(winId) == PlayState.PLAYING || videoView.getPlayState(winId) == PlayState.PAUSE)) {
                videoView.stopWindow(winId);
            }

            DevRecordCamera cameraInfo = this.fillRecordCamera(new DevRecordCamera(), recordInfo, 0L);
            if (!cameraExist) {
                videoView.addRecordCamera(winId, cameraInfo);
            } else {
                videoView.replaceCloudRecordCamera(winId, cameraInfo);
            }

        }
    }

    private DevRecordCamera fillRecordCamera(DevRecordCamera cameraInfo, RecordInfo recordInfo, long offsetTime) {
        // Copies the record into a play source. With offsetTime 0, playback starts at the record's
        // start with offset 0; otherwise the start is offsetTime and the offset is whole seconds
        // into the record. Example: a record starting at 10:00:00.000 with offsetTime 10:02:30.000
        // gets an offset of 150.
        cameraInfo.setDeviceSn(recordInfo.getDeviceSnCode());
        cameraInfo.setChannelId(Integer.valueOf(recordInfo.getChannelIndex()));
        cameraInfo.setFileName(recordInfo.getFileName());
        cameraInfo.setStartTime(offsetTime == 0L ? recordInfo.getStartTime() : offsetTime);
        cameraInfo.setEndTime(recordInfo.getEndTime());
        cameraInfo.setEncrypt(true);
        cameraInfo.setRecordEndTime(recordInfo.getEndTime());
        cameraInfo.setRecordStartTime(recordInfo.getStartTime());
        cameraInfo.setStreamType(recordInfo.getStreamType());
        // The millisecond difference is cast to int before the division. Any span within one day,
        // at most 86,400,000 ms, fits in an int.
        cameraInfo.setOffsetTime(offsetTime == 0L ? 0 : (int)(offsetTime - recordInfo.getStartTime()) / 1000);
        cameraInfo.setBackupDid(PtzCommandHelper.appendAccountId(recordInfo.getDeviceSnCode() + "0"));
        cameraInfo.setPlat(0);
        cameraInfo.setUsername(this.username);
        cameraInfo.setPwd(this.password);
        return cameraInfo;
    }

    public void playCurrentRecord() {
        // Moves only the seek bar and label to currentRecord's start; the player is started
        // elsewhere.
        this.showRecordProgress(this.currentRecord);
    }

    public void showRecordProgress(RecordInfo record) {
        // Progress is the number of seconds between the bar's start date and the record's start.
        // For a bar starting at 00:00 and a record at 06:30:00 it is 23400. A null record is
        // ignored.
        if (record != null) {
            this.dateSeekBar.setProgress(record.getStartTime() / 1000L - this.dateSeekBar.getStartDate().getTime() / 1000L);
            if (this.playTimeView != null) {
                this.playTimeView.setText(this.formatTime(record.getStartTime()));
            }

        }
    }

    /**
     * fullScreen is set from the new orientation before anything else, because
     * initViews reads it to place the seek bar. The landscape overlay is always hidden after a
     * rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.applyOrientation(newConfig);
        this.exitLandscape();
        this.thumbImageView.hide();
    }

    protected void applyOrientation(Configuration newConfig) {
        // Portrait shows the control area and title and leaves full screen; landscape hides both
        // and enters full screen. In both cases the seek bar is then moved.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.controllerLayout.setVisibility(View.VISIBLE);
            this.getCommonTitle().setVisibility(View.VISIBLE);
            UiUtils.exitFullScreen(this.getActivity());
        } else {
            this.getCommonTitle().setVisibility(View.GONE);
            this.controllerLayout.setVisibility(View.GONE);
            UiUtils.enterFullScreen(this.getActivity());
        }

        this.adjustSeekBarLayout(newConfig);
    }

    private void adjustSeekBarLayout(Configuration newConfig) {
        // Skipped when the fragment is not added, because it reads resources. In landscape the bar
        // takes 3/5 of the screen width, so 1920 px gives 1152 px.
        if (!this.isAdded()) {
            return;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.seekBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.seekBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.moveSeekBarTo(this.bottomToolBar.getDataSeekBar(), this.seekBarLayout);
        } else {
            this.seekBarLayoutParams.width = this.getResources().getDisplayMetrics().widthPixels * 3 / 5;
            this.seekBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.moveSeekBarTo(this.seekBarLayout, this.bottomToolBar.getDataSeekBar());
        }

    }

    private void moveSeekBarTo(final ViewGroup from, final ViewGroup to) {
        // Delayed 50 ms so that both containers exist after a rotation. Both are emptied because a
        // view can have only one parent, and addView rejects a child that is still attached
        // elsewhere. Nothing happens if the fragment has left or the bar has been released.
        this.getVideoContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RecordPlayBackFragment.this.isAdded()) {
                    if (RecordPlayBackFragment.this.dateSeekBar != null) {
                        from.removeAllViews();
                        to.removeAllViews();
                        RecordPlayBackFragment.this.dateSeekBar.setLayoutParams(RecordPlayBackFragment.this.seekBarLayoutParams);
                        to.addView(RecordPlayBackFragment.this.dateSeekBar);
                    }

                }
            }
        }, 50L);
    }

    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        // With this configuration errors keep the window open, sound starts unmuted and the
        // player's own controls are off. Toolbar state is driven from this class's onWindow*
        // callbacks instead.
        return new RecordPlayWindowController(videoView, this, (new PlayerConfig.Builder()).setCloseOnError(false).setMuted(false).setControlsEnabled(false).setActivity(this.getActivity()).build());
    }

    @Override
    protected AbstractPresenter createPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume. A paused window is resumed, and any other known state except
        // FINISHED restarts playback. A null state, meaning no source, does nothing.
        if (this.currentRecord != null) {
            int winId = this.videoView.getSelectedWinID();
            PlayState currentState = this.videoView.getPlayState(winId);
            if (currentState == PlayState.PAUSE) {
                this.setPaused(winId, false);
            } else if (currentState != null && currentState != PlayState.FINISHED) {
                this.startPlayback(winId);
            }
        }

        super.onResume();
    }

    @Override
    public void onReplayAction(int id, String action) {
        // Handles the play and refresh buttons drawn on the window cover. Windows without a source
        // are ignored, and the user-stop flag is cleared before playback restarts.
        if ("BTN_TAG_PLAY".equals(action) || "BTN_TAG_REFRESH_PLAY".equals(action)) {
            if (!this.videoView.isCameraExist(id)) {
                return;
            }

            this.videoView.putWindowBooleanProperty(id, "lc.player.property.STOP_BY_USER", false);
            this.startPlayback(id);
        }
    }

    private void togglePlayPause() {
        // Used only from onPause. A playing window is paused, a paused one is left as it is, and
        // any other state is stopped.
        PlayState currentState = this.videoView.getPlayState(this.getCurrentWinId());
        if (currentState != PlayState.PAUSE) {
            if (currentState == PlayState.PLAYING) {
                this.videoView.pauseWindow(this.getCurrentWinId());
            } else {
                this.videoView.stopWindow(this.getCurrentWinId());
            }
        }

    }

    @Override
    public void onPause() {
        // Acts only when a record is loaded, before the base class pauses.
        if (this.currentRecord != null) {
            this.togglePlayPause();
        }

        super.onPause();
    }

    @Override
    public void onWindowPauseOrResume(int winId) {
        // Counted in statistics on every call. When paused, an active local recording is stopped
        // and the recording buttons are disabled. When playing, they are enabled again. Other
        // states leave the toolbars unchanged.
        ProviderLocator.getStatisticsProvider().onEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
        if (PlayState.PAUSE == this.videoView.getPlayState(winId)) {
            if (this.videoView.isRecording(winId)) {
                this.videoView.stopRecord(winId);
            }

            this.verticalToolBar.setRecordPlay(false);
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        } else if (PlayState.PLAYING == this.videoView.getPlayState(winId)) {
            this.verticalToolBar.setRecordPlay(true);
            this.bottomToolBar.setButtonSelected(true, "control_btn_record_play");
            this.videoControlBar.setButtonEnabled(true, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(true, "control_btn_record");
        }

    }

    private void enterLandscape() {
        // isLandscapeMode tracks the overlay toggle rather than the device orientation. The
        // overlay is visible only in fullScreen. The status message is posted, and the controller
        // marks the selected cell.
        this.isLandscapeMode = true;
        if (this.fullScreen) {
            this.landscapeView.setVisibility(View.VISIBLE);
        } else {
            this.landscapeView.setVisibility(View.GONE);
        }

        PlayModuleUtils.sendStatusMessage(this.getHandler());
        ((RecordPlayWindowController)this.videoViewController).checkCell(this.videoView.getSelectedWinID(), true);
    }

    private void exitLandscape() {
        // Hides the overlay in either orientation and unmarks the selected cell; onMessage and
        // onConfigurationChanged both end up here.
        this.isLandscapeMode = false;
        this.landscapeView.setVisibility(View.GONE);
        ((RecordPlayWindowController)this.videoViewController).checkCell(this.videoView.getSelectedWinID(), false);
    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {
        // Each tap on the video toggles the overlay.
        if (this.isLandscapeMode) {
            this.exitLandscape();
        } else {
            this.enterLandscape();
        }

    }

    void clearWindowControls(int winId) {
        ((RecordPlayWindowController)this.videoViewController).clearWindowContent(winId);
        this.verticalToolBar.setLiveMode(false);
        this.verticalToolBar.setSoundEnabled(false);
        this.verticalToolBar.setRecordPlay(false);
        this.videoControlBar.setButtonEnabled(false, "control_btn_record");
        this.videoControlBar.setButtonSelected(false, "control_btn_record");
        this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_record_play");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record");
        this.reset();
    }

    @Override
    public void onCameraAdded(int winId) {
        // Runs when a source lands in a window. With a loaded record whose id is not -1, the
        // buttons go to the stopped state, the channel is stored on the window and encryption
        // follows the channel's flag. An unencrypted stream is marked playable at once. Depending
        // on shouldRefreshOnShow, the seek bar then shows the record or onSoundClick starts
        // playback.
        if (this.currentRecord != null && this.currentRecord.getId() != -1L) {
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setLiveMode(true);
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.videoControlBar.setButtonSelected(false, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record");
            DevRecordCamera cameraInfo = (DevRecordCamera)this.videoView.getPlaySource(winId);
            // Clearing the file name makes onWindowTimeUpdated track the position through the
            // source's start time rather than its offset.
            cameraInfo.setFileName("");
            this.videoView.putWindowProperty(this.getCurrentWinId(), "channelInfo", this.channel);
            boolean streamEncrypt = this.channel.isStreamEncrypt();
            cameraInfo.setEncrypt(streamEncrypt);
            String cameraSn = "";
            if (streamEncrypt) {
                cameraSn = this.currentRecord.getDeviceSnCode();
            } else {
                this.videoView.putWindowBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
            }

            this.videoView.putWindowBooleanProperty(this.getCurrentWinId(), "lc.player.property.RTSP_AUTH_FAILED", false);
            this.videoView.removeWindowProperty(winId, cameraSn);
            ((RecordPlayWindowController)this.videoViewController).setWindowValue(winId, R.drawable.play_module_common_defaultcover_big);
            ((RecordPlayWindowController)this.videoViewController).showCoverIfIdle(winId);
            if (!this.shouldRefreshOnShow) {
                this.showRecordProgress(this.currentRecord);
                this.shouldRefreshOnShow = true;
            } else {
                this.onSoundClick();
            }
        } else {
            this.clearWindowControls(this.getCurrentWinId());
        }

    }

    public void markNeedsRefresh() {
        this.shouldRefreshOnShow = true;
    }

    @Override
    public void onWindowTimeUpdated(int winId, long time) {
        // time is in seconds, since it is multiplied by 1000 for the label. The source's position
        // is first synced from the seek bar: the offset for sources with a file name, the start
        // time in milliseconds otherwise. The bar follows playback only while playing and not
        // pressed, so a drag is not overridden. For a bar starting at 00:00 and a time of
        // 09:15:00, the progress is 33300.
        PlaySourceInfo playSourceInfo = this.videoView.getPlaySource(winId);
        if (playSourceInfo != null && this.dateSeekBar != null) {
            DevRecordCamera camera = (DevRecordCamera)playSourceInfo;
            if (!TextUtils.isEmpty(camera.getFileName())) {
                long curTime = this.dateSeekBar.getCurTime();
                // curTime is in seconds and the record start in milliseconds, so the start is
                // divided by 1000 before the subtraction. A curTime of 0 sets the offset to 0.
                camera.setOffsetTime((int)(curTime != 0L ? (int)(curTime - camera.getRecordStartTime() / 1000L) : 0L));
            } else {
                camera.setStartTime(this.dateSeekBar.getCurTime() * 1000L);
            }

            if (this.dateSeekBar != null && !this.dateSeekBar.isPressed() && playSourceInfo != null && this.videoView.getPlayState(winId) == PlayState.PLAYING) {
                this.dateSeekBar.setProgress(time - this.dateSeekBar.getStartDate().getTime() / 1000L);
                if (this.playTimeView != null) {
                    this.playTimeView.setText(this.formatTime(time * 1000L));
                }
            }

        }
    }

    @Override
    public void onWindowLoading(int winId) {
        // Only window 0 changes the toolbars. While it loads, every control including play is
        // disabled; onWindowSeekStart reuses this.
        if (winId == this.getCurrentWinId()) {
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setLiveMode(false);
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        }

    }

    @Override
    public void onWindowSeekStart(int id) {
        this.onWindowLoading(id);
    }

    @Override
    public void onWindowPlayBegin(int winId) {
        this.videoControlBar.setButtonEnabled(true, "control_btn_pic");
        this.bottomToolBar.setButtonEnabled(true, "control_btn_pic");
        this.verticalToolBar.setLiveMode(true);
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        this.verticalToolBar.setRecordPlay(true);
        this.bottomToolBar.setButtonSelected(true, "control_btn_record_play");
        this.verticalToolBar.setSoundEnabled(true);
        this.videoControlBar.setButtonEnabled(true, "control_btn_record");
        this.bottomToolBar.setButtonEnabled(true, "control_btn_sound");
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record");
    }

    @Override
    public void onWindowPlayError(int winId, String errorCode, int errorType) {
        if (winId != this.getCurrentWinId()) {
            return;
        }
    }

    @Override
    public void onWindowStopped(int winId) {
        // A stop first ends any local recording. The play button stays enabled so playback can
        // restart, and the rest are disabled and deselected.
        if (winId == this.getCurrentWinId()) {
            if (this.videoView.isRecording(winId)) {
                this.videoView.stopRecord(winId);
            }

            this.verticalToolBar.setLiveMode(true);
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setRecordPlay(false);
            this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record");
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
        }

    }

    @Override
    public void onWindowSoundChanged(int winId) {
        // Both toolbars mirror the player's sound state: the vertical one receives 1 or 0, the
        // bottom one a selected flag.
        if (winId == this.getCurrentWinId()) {
            this.verticalToolBar.setSound(this.videoView.isSoundOpened(winId) ? 1 : 0);
            this.bottomToolBar.setButtonSelected(this.videoView.isSoundOpened(winId), "control_btn_sound");
        }

    }

    void snapshot() {
        // Counted in statistics even when the click is filtered out. Rapid repeat taps and
        // signed-out users do not reach the capture, whose result arrives in onWindowSnapSuccess
        // or onWindowSnapFailed.
        ProviderLocator.getStatisticsProvider().onEvent("C14_video_snapshot", "C14_video_snapshot");
        if (!UiUtils.isFastDoubleClick()) {
            if (!ProviderLocator.getAccountProvider().isLogin()) {
                this.showToast(R.string.common_user_no_login_tip);
            } else {
                this.captureSnapshot(this.channel.getDeviceId());
            }
        }
    }

    @Override
    public void onWindowRecordFailed(int winId) {
        this.showToastWithIconResource(this.videoView.getResources().getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onWindowSnapFailed(int winId) {
        this.showToast(R.string.play_module_media_play_capture_failed);
    }

    @Override
    public void onWindowSnapSuccess(int winId) {
        // Acts only for the selected window. It shows the image as a thumbnail, at position 5 when
        // the video is maximized and at the window's own position otherwise. It then plays the
        // capture sound, asks the media scanner to index the file and posts a delayed message.
        this.dismissProgress();
        if (winId == this.videoView.getSelectedWinID()) {
            String imagePath = this.videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            int winPos = this.videoView.isMaximized() ? 5 : this.videoView.getWindowPosByWinID(winId);
            if (this.thumbImageView != null) {
                this.thumbImageView.showThumb(imagePath, this.videoView, winPos);
            }

            this.getCaptureHelper().playSound(0, 0);
            MediaScannerConnection.scanFile(this.getActivity(), new String[]{imagePath}, null, null);
            PlayModuleUtils.sendDelayedMessage(this.getHandler());
        }

    }

    void recordClick() {
        // Uses the same gate as snapshot but with a 1200 ms double-click window; the result
        // arrives through onWindowRecordStateChanged.
        ProviderLocator.getStatisticsProvider().onEvent("C13_video_Record", "C13_video_Record");
        if (!UiUtils.isFastDoubleClick(1200L)) {
            if (!ProviderLocator.getAccountProvider().isLogin()) {
                this.showToast(R.string.common_user_no_login_tip);
            } else {
                this.startRecording(this.channel.getDeviceId());
            }
        }
    }

    @Override
    public void onWindowRecordStateChanged(int winId) {
        // When recording starts, the buttons are selected, a toast is shown and the start time is
        // stored both in the field and as a window property. When it stops, the start time is read
        // back from the property, falling back to the field. createRecordFiles receives it with
        // the recording path, and element 1 of its result becomes the thumbnail. The field then
        // returns to 0.
        if (winId == this.videoView.getSelectedWinID()) {
            if (this.videoView.isRecording(winId)) {
                this.videoControlBar.setButtonSelected(true, "control_btn_record");
                this.bottomToolBar.setButtonSelected(true, "control_btn_record");
                this.showToastWithIconResource(this.videoView.getResources().getString(R.string.play_module_video_media_start_record), R.drawable.play_module_menu_record_hor_normal);
                this.recordStartTime = System.currentTimeMillis();
                LogUtils.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + this.recordStartTime);
                this.videoView.putWindowProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", this.recordStartTime);
            } else {
                this.videoControlBar.setButtonSelected(false, "control_btn_record");
                this.bottomToolBar.setButtonSelected(false, "control_btn_record");
                String path = this.videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
                Serializable value = this.videoView.getWindowProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
                Long startTime = this.recordStartTime;
                if (value != null) {
                    startTime = (Long)value;
                }

                LogUtils.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + startTime);
                this.dismissProgress();
                int winPos = this.videoView.isMaximized() ? 5 : this.videoView.getWindowPosByWinID(winId);
                String[] records = this.createRecordFiles(startTime.longValue(), path);
                if (this.thumbImageView != null) {
                    this.thumbImageView.showThumb(records[1], this.videoView, winPos);
                }

                PlayModuleUtils.sendDelayedMessage(this.getHandler());
                this.recordStartTime = 0L;
            }
        }

    }

    @Override
    public void onToolBarClick(View view, int action) {
        // Every click first posts the status message. Action 9 goes to the play/pause handler, 3
        // toggles sound and 2 returns to portrait; other actions do nothing more.
        PlayModuleUtils.sendStatusMessage(this.getHandler());
        if (action == 9) {
            this.onSoundClick();
        } else if (action == 3) {
            this.toggleSound();
        } else if (action == 2) {
            this.setPortraitOrientation();
        }

    }

    private void playPreviousDay() {
        // Taps too close together are dropped, so each accepted tap moves exactly one day.
        if (!UiUtils.isFastDoubleClick()) {
            this.shiftDay(-1L, false);
        }
    }

    private void playNextDay() {
        if (!UiUtils.isFastDoubleClick()) {
            this.shiftDay(-2L, false);
        }
    }

    public void shiftDay(long offset, boolean shouldRefresh) {
        // Offset -1 moves calendar back one day and any other value moves it forward one. The
        // window is stopped before the load, and the offset is passed on; both values then play
        // the new day's first record.
        this.calendar.add(Calendar.DATE, offset == -1L ? -1 : 1);
        this.videoView.stopWindow(this.getCurrentWinId());
        this.switchDate(this.calendar, offset, true);
    }

    @Override
    public boolean isLoadingEnabled() {
        // Back handling shared by the title and landscape back buttons. An open calendar is closed
        // by popping the back stack, returning true. In landscape, an orientation lock is released
        // and the screen turns to portrait, returning false. In portrait, a non-empty back stack
        // is popped and true is returned. A detached fragment returns false.
        if (!this.isAdded()) {
            return false;
        } else if (PlayModuleUtils.isFragmentVisible(this.getActivity(), RecordCalendarFragment.class.getSimpleName())) {
            if (this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0) {
                this.getFragmentManager().popBackStack();
            }

            return true;
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (this.isOrientationLocked()) {
                    this.toggleLandscapeLock();
                }

                this.setPortraitOrientation();
            } else {
                if (this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0) {
                    this.getFragmentManager().popBackStack();
                }

                return true;
            }

            return false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Acts on the play state. PAUSE is resumed, PLAYING gets pauseWindowByUser, and null, STOPPED or
     * FINISHED start playback; other states are left alone.
     */
    void onSoundClick() {
        // Setting the flag first means that a later onCameraAdded starts playback again rather
        // than only showing the position.
        this.shouldRefreshOnShow = true;
        int winId = this.getCurrentWinId();
        PlayState currentState = this.videoView.getPlayState(winId);
        if (currentState == PlayState.PAUSE) {
            this.setPaused(winId, true);
        } else if (currentState != null && currentState != PlayState.STOPPED && currentState != PlayState.FINISHED) {
            if (currentState == PlayState.PLAYING) {
                this.videoView.pauseWindowByUser(winId);
            }
        } else {
            this.startPlayback(winId);
        }

    }

    void startPlayback(int winId) {
        // The playable flag is set before playWindow. onCameraAdded sets it early only for
        // unencrypted streams, so encrypted sources first get it here.
        this.videoView.putWindowBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        this.videoView.playWindow(winId);
    }

    private void setPaused(int winId, boolean isResume) {
        // isResume is passed straight to resumeWindow: onResume passes false, onSoundClick true.
        this.videoView.resumeWindow(winId, isResume);
    }

    private void toggleSound() {
        // Counted in statistics, then flips the selected window's sound; the toolbars update in
        // onWindowSoundChanged.
        ProviderLocator.getStatisticsProvider().onEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int winId = this.videoView.getSelectedWinID();
        if (this.videoView.isSoundOpened(winId)) {
            this.videoView.closeSound(winId);
        } else {
            this.videoView.openSound(winId);
        }

    }

    @Override
    public void onDestroyView() {
        // Stops a playing or paused window before the view goes away, then reports detachment.
        // Clearing the listener afterwards means a second call reports nothing.
        PlayState currentState = this.videoView.getPlayState(this.getCurrentWinId());
        if (currentState == PlayState.PLAYING || currentState == PlayState.PAUSE) {
            this.videoView.stopWindow(this.getCurrentWinId());
        }

        if (this.playBackListener != null) {
            this.playBackListener.onFragmentDetached(this.getClass().getSimpleName());
            this.playBackListener = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases fragment-level state. A query in flight is cancelled so its pages no longer
        // reach the lists, the list and cache are emptied, and the seek bar loses its listener and
        // its reference. Posted runnables and the lazy getters check for these nulls.
        if (this.timeFormat != null) {
            this.timeFormat = null;
        }

        if (this.requestTask != null) {
            this.requestTask.cancel();
            this.requestTask = null;
        }

        if (this.recordList != null) {
            this.recordList.clear();
        }

        if (this.recordCache != null) {
            this.recordCache.clear();
            this.recordCache = null;
        }

        if (this.dateSeekBar != null) {
            this.dateSeekBar.setOnSeekBarChangeListener(null);
            this.dateSeekBar = null;
        }

        if (this.playTimeView != null) {
            this.playTimeView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onThumbClick(int action) {
        // Opens the local files screen; action 101 passes true and any other action passes false.
        ProviderLocator.getAppProvider().openLocalFiles(101 == action);
    }

    public void setControlsVisible(boolean visible, boolean delay) {
        // Posts the status message only when visible or delay is true; with both false it does
        // nothing.
        if (visible || delay) {
            PlayModuleUtils.sendStatusMessage(this.getHandler());
        }

    }

    public RecordInfo findNextRecord(int winId) {
        // Looks up the record that follows the source's end time and stores the answer, even null,
        // as NEXT_RECORD on the window. Without a successor the source is rewound to its record's
        // start with offset 0. A window without a source returns null and stores nothing.
        PlaySourceInfo source = this.videoView.getPlaySource(winId);
        RecordInfo nextRecord = null;
        if (source != null) {
            DevRecordCamera devRecordCamera = (DevRecordCamera)source;
            nextRecord = this.findRecordAfter(devRecordCamera.getEndTime());
            if (nextRecord == null) {
                devRecordCamera.setStartTime(devRecordCamera.getRecordStartTime());
                devRecordCamera.setOffsetTime(0);
            }

            this.videoView.putWindowProperty(winId, "NEXT_RECORD", nextRecord);
            return nextRecord;
        } else {
            return null;
        }
    }

    public RecordInfo findRecordAfter(long endTime) {
        // Finds the index just after a record whose end equals endTime and whose type is not one
        // of the six skipped event types. It then returns the first later record not of those
        // types. Example: for A ending 10:30, B of type DeviceDetect and C normal, an endTime of
        // 10:30 returns C. No match, or a match in last place, gives null.
        if (this.recordList != null && this.recordList.size() != 0) {
            int preRecordInfo = 0;

            int listCount;
            RecordInfo recordInfo;
            for(listCount = this.recordList.size(); preRecordInfo < listCount; ++preRecordInfo) {
                recordInfo = this.recordList.get(preRecordInfo);
                if (recordInfo.getEndTime() == endTime && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceDetect && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceEvent && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHeaderDetect && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHuman && recordInfo.getEventType() != RecordInfo.RecordEventType.SaasDeviceAll && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceAll) {
                    ++preRecordInfo;
                    break;
                }
            }

            if (preRecordInfo < listCount) {
                return this.findNextPlayableRecord(preRecordInfo, listCount);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private RecordInfo findNextPlayableRecord(int currIndex, int listCount) {
        // Scans from currIndex to the end and skips the same six event types; the result is null
        // when only those remain.
        for(int n = currIndex; n < listCount; ++n) {
            RecordInfo info = this.recordList.get(n);
            if (info.getEventType() != RecordInfo.RecordEventType.DeviceDetect && info.getEventType() != RecordInfo.RecordEventType.DeviceEvent && info.getEventType() != RecordInfo.RecordEventType.DeviceHeaderDetect && info.getEventType() != RecordInfo.RecordEventType.DeviceHuman && info.getEventType() != RecordInfo.RecordEventType.SaasDeviceAll && info.getEventType() != RecordInfo.RecordEventType.DeviceAll) {
                return info;
            }
        }

        return null;
    }

    @Override
    public void onWindowFinished(int id) {
        // After the base class handles the finish, the toolbars go to the stopped state. A
        // successor becomes currentRecord and loads from its start. Otherwise the source is
        // rewound, so a new play begins at the record's start.
        super.onWindowFinished(id);
        this.nextRecord = this.findNextRecord(id);
        this.verticalToolBar.setLiveMode(true);
        this.verticalToolBar.setRecordPlay(false);
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        if (this.nextRecord == null) {
            PlaySourceInfo source = this.videoView.getPlaySource(id);
            if (source != null && source instanceof DevRecordCamera) {
                ((DevRecordCamera)source).setStartTime(((DevRecordCamera)source).getRecordStartTime());
                ((DevRecordCamera)source).setOffsetTime(0);
            }
        } else {
            this.currentRecord = this.nextRecord;
            this.playRecordInView(this.videoView, this.currentRecord);
        }

    }

    public synchronized void playRecord(final RecordInfo recordInfo, final long offsetTime) {
        // Synchronized like updateClipRects, which calls it. Window 0 is stopped first. A null
        // record clears currentRecord and every control. Otherwise the bar and label jump to
        // offsetTime, or to the record's start when offsetTime is 0; a record at 07:00:00 on a bar
        // starting at 00:00 gives progress 25200. The source is then added to the selected window
        // or replaces the one there.
        int winId = this.getCurrentWinId();
        this.videoView.putWindowBooleanProperty(winId, "PLAY_NEXT_RECORD", false);
        this.videoView.stopWindow(winId);
        if (recordInfo == null) {
            this.currentRecord = recordInfo;
            this.clearWindowControls(winId);
        } else {
            this.currentRecord = recordInfo;
            ((RecordPlayWindowController)this.videoViewController).prepareWindow(winId);
            if (this.dateSeekBar != null) {
                this.dateSeekBar.setProgress(((offsetTime != 0L ? offsetTime : recordInfo.getStartTime()) - this.dateSeekBar.getStartDate().getTime()) / 1000L);
            }

            // The label is updated only when it already has text, so it stays blank until the seek
            // bar or the today check in loadRecords first fills it.
            if (!TextUtils.isEmpty(this.playTimeView.getText().toString())) {
                this.playTimeView.setText(this.formatTime(offsetTime != 0L ? offsetTime : recordInfo.getStartTime()));
            }

            int winIndex = this.videoView.getSelectedWinID();
            boolean cameraExist = this.videoView.isCameraExist(winIndex);
            if (cameraExist && (this.videoView.getPlayState(winIndex) == PlayState.PLAYING || this.videoView.getPlayState(winIndex) == PlayState.PAUSE)) {
                this.videoView.stopWindow(winIndex);
            }

            DevRecordCamera cameraInfo = this.fillRecordCamera(new DevRecordCamera(), recordInfo, offsetTime);
            if (!cameraExist) {
                this.videoView.addRecordCamera(winIndex, cameraInfo);
            } else {
                this.videoView.replaceCloudRecordCamera(winIndex, cameraInfo);
            }
        }

    }

    @Override
    public void onControlClick(View view, String tag) {
        if ("control_btn_pic".equals(tag)) {
            this.snapshot();
        } else if ("control_btn_record".equals(tag)) {
            this.recordClick();
        }

    }

    @Override
    public void onBottomControlClick(View view, String tag) {
        if ("control_btn_pic".equals(tag)) {
            this.snapshot();
        } else if ("control_btn_record".equals(tag)) {
            this.recordClick();
        } else if ("control_btn_record_play".equals(tag)) {
            this.onSoundClick();
        } else if ("control_btn_sound".equals(tag)) {
            this.toggleSound();
        }

    }

    private int getCurrentWinId() {
        // Every current-window action targets window 0, while other methods use getSelectedWinID;
        // initVideoView maximizes that selected window.
        return 0;
    }

    /**
     * Turns provider messages into page callbacks. One instance serves every page of a query,
     * because onPageLoaded passes requestTask on to the next request.
     */
    abstract class ListPageHandler<T> extends MessageCallback {

        abstract int getTotalCount();

        abstract void onLoadFailed(int errorCode);

        abstract void onPageLoaded(List<T> records);

        abstract void onPageReceived(List<T> records);

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once the fragment detaches or the handler is cancelled, which
            // is how a superseded day's query stops affecting the screen.
            if (RecordPlayBackFragment.this.isAttached() && !this.isCancelled()) {
                switch(msg.what) {
                    // what 1 and 3 carry a list in obj, what 2 is a failure with its code in arg1,
                    // and other values are ignored.
                    case 1:
                    case 3:
                        List<T> t = (List)msg.obj;
                        if (t != null && !t.isEmpty()) {
                            // The page is appended first; only then is its size compared. With a
                            // page size of 30, pages of 30, 30 and 12 make three requests, and the
                            // 12-record page ends the load through onLoadFailed(-1).
                            this.onPageReceived(t);
                            // A short page means there is nothing more to fetch
                            if (t.size() != this.getTotalCount()) {
                                this.onLoadFailed(-1);
                            } else {
                                this.onPageLoaded(t);
                            }
                        } else {
                            // A null or empty page also ends the load with -1; this includes an
                            // empty first page for a day without records.
                            this.onLoadFailed(-1);
                        }
                        break;
                    case 2:
                        this.onLoadFailed(msg.arg1);
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
