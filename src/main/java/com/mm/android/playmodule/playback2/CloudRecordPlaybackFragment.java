/*
 * Runs cloud-record playback for one device channel in a single video window, whose id is always
 * 0. The fragment arguments supply the device, the channel, an optional record and a type code.
 * onActivityCreated either plays that record or adds an empty cloud-record camera, then searches
 * the selected day through the shared PlaybackManager, which calls back into playRecord and
 * onPlaybackStart. Window callbacks from the video view (camera added, play begin, pause, stop,
 * speed, finish) keep the vertical toolbar, the landscape bar and the control bar in step, and
 * onWindowFinishBegin with onWindowFinished chains one record into the next. Encrypted records go
 * through a password dialog whose effect depends on pendingAction. The cover thumbnail is decoded
 * with the device key, and the result for each URL, kept in thumbLoadStates, decides when the
 * cover may be dismissed.
 */
package com.mm.android.playmodule.playback2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.WindowStateProvider;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CameraCommand;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayWindowController;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PlaybackManager;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.PlayerHolder;
import com.mm.android.playmodule.playview.RecordPlaybackView;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.RecordPlayer;
import com.mm.android.playmodule.ui.DateSelectForRecordLayout;
import com.mm.android.playmodule.ui.HorizontalPlaybackWithSeekBarBottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云录像主模块
 *
 */
public class CloudRecordPlaybackFragment extends MediaPlayBaseFragment implements View.OnClickListener, PasswordDialog.CallViewListener,
        PlayerHolder, RecordPlaybackView, HorizontalPlaybackWithSeekBarBottomToolBar.ControlClickListener,
        ThumbImageView.OnThumbClickListener, VideoControlBar.OnControlClickListener, ToolBarListener {


    /**
     * The record currently bound to the window. playRecord and onWindowFinished replace it, and it
     * is null when the day has no record; most handlers then return early or disable the controls.
     */
    RecordInfo recordInfo;
    /**
     * The record from the arguments. It stays fixed while recordInfo moves on, so onPlaybackStart
     * and onCameraAdded compare ids to tell the first record apart from later ones.
     */
    RecordInfo initialRecord;

    protected DHDevice device;
    protected DHChannel channel;
    /**
     * Holds whether the landscape overlay was last shown, so onWindowSelected can flip it on each
     * tap.
     */
    boolean landscapeControlsVisible;
    /**
     * 102 is written before starting or resuming and 101 before a cover password retry.
     * onPasswordInput branches on it, and with any other value it ignores the entered password.
     */
    int pendingAction;
    /**
     * The type code read from the arguments, or null when none was passed. initComponents,
     * onPlaybackStart and onCameraAdded branch on the values -1, -2 and -3.
     */
    private Long recordTypeCode;
    /**
     * Wall-clock millis at which recording began. It is the fallback for the window property that
     * stores the same value, and it goes back to 0 once a recording is closed.
     */
    private Long recordStartMillis = 0L;
    // 视图
    private RelativeLayout landscapeView;
    private RelativeLayout mediaController;
    private VideoControlBar controlBar;
    private LinearLayout searchTimeBar;  //时间轴
    private DateSelectForRecordLayout dateLayout;
    private ImageView speedButton;
    private ImageView lockButton;
    private RecyclerView alarmPicList;
    private TextView timeView;   // 播放时间
    private ThumbImageView thumbView; // 快拍图
    private HorizontalPlaybackWithSeekBarBottomToolBar landscapeToolBar; // 全屏播放框
    private VerticalToolBar verticalToolBar; // 侧边栏
    private DateSeekBar dateSeekBar;  // 播放条

    /**
     * A singleton taken from PlaybackManager.getInstance. It is wired to this fragment's seek bar,
     * time view and list only once, in initViews, and onDestroy releases it and sets the field to
     * null, so later callers check it for null.
     */
    private PlaybackManager recordPresenter;
    /**
     * The speed applied to the window on the first onCameraAdded. It is 4 when the type code is
     * -2, and it is reset to 1 after use so later records start at normal speed.
     */
    private int playSpeed = 1;
    /**
     * When true, onCameraAdded starts playback as soon as a camera is added. Type codes -1, -2 and
     * -3 clear it. togglePlayback, onPlaybackEnd, a date selection and the adding of a non-initial
     * record set it again.
     */
    private boolean shouldPlayFromStart = true;
    /**
     * Maps a thumbnail URL to its decode result. False means the cover image loaded or decrypted,
     * true means decryption failed, and a missing entry means nothing is known yet.
     * isThumbLoadDone reads it.
     */
    final HashMap<String, Boolean> thumbLoadStates = new HashMap<>();
    /**
     * A single params object reused for the seek bar. updateSeekBarLayout rewrites its width
     * before attachSeekBar applies it to the bar.
     */
    private final LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * The day being browsed. changeDay shifts this same Calendar in place, while the calendar
     * listener replaces the reference.
     */
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Watches cover thumbnail loads and dismisses the window cover once the image is usable. Each
     * success is recorded in thumbLoadStates so later checks know the cover is no longer locked.
     */
    final SimpleImageLoadingListener thumbLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Marking the URL as loaded lets handleEncryptedPlay stop treating the cover as
            // locked.
            thumbLoadStates.put(imageUri, false);
            if (CloudRecordPlaybackFragment.this.videoViewController != null) {
                ((CoverViewAdapter) CloudRecordPlaybackFragment.this.videoViewController).dismissCoverIfIdle(CloudRecordPlaybackFragment.this.getCurrentWindowId());
            }
            super.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A missing file, or a URL that already decoded once, both mean the cover need not
            // wait for this image, so it is dismissed. Any other failure leaves the cover showing.
            if (failReason.getCause() instanceof FileNotFoundException || isThumbLoadDone(imageUri)) {
                if (CloudRecordPlaybackFragment.this.videoViewController != null) {
                    ((CoverViewAdapter) CloudRecordPlaybackFragment.this.videoViewController).dismissCoverIfIdle(CloudRecordPlaybackFragment.this.getCurrentWindowId());
                }
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load dismisses the cover only when the same URL was already decoded
            // successfully earlier.
            if (isThumbLoadDone(imageUri)) {
                if (CloudRecordPlaybackFragment.this.videoViewController != null) {
                    ((CoverViewAdapter) CloudRecordPlaybackFragment.this.videoViewController).dismissCoverIfIdle(CloudRecordPlaybackFragment.this.getCurrentWindowId());
                }
            }
            super.onLoadingCancelled(imageUri, view);
        }
    };


    //region override
    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView view) {
        // The cover adapter built by createPresenter(LCVideoView) also serves as the player
        // listener. This is why later code casts videoViewController to CoverViewAdapter and to
        // PlayWindowController.
        return createPresenter(view);
    }

    @Override
    public WindowStateProvider getRecordPlayer() {
        // Returns the video view itself as the window state provider.
        return super.getVideoView();
    }

    @Override
    protected void initComponents() {
        // Without arguments every field keeps its default: no device, channel, record or type
        // code, with auto-start on at speed 1.
        if (getArguments() == null) {
            return;
        }
        if (getArguments().containsKey(RecordInfo.RecordType.class.getSimpleName())) {
            recordTypeCode = (Long) getArguments().getSerializable(RecordInfo.RecordType.class.getSimpleName());
            if (recordTypeCode != null) {
                // Example: code -2 gives playSpeed 4 and no auto-start, so the first record is
                // added at four times speed and waits for onPlaybackStart. Codes -1 and -3 only
                // suppress the auto-start.
                if (recordTypeCode == -2) {
                    playSpeed = 4;
                    shouldPlayFromStart = false;
                } else if (recordTypeCode == -3 || recordTypeCode == -1) {
                    shouldPlayFromStart = false;
                }
            }
        }
        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            // Both fields start out pointing at the same object read from the arguments.
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            this.initialRecord = recordInfo;
        }
        if (getArguments().containsKey("CHANNEL_INFO")) {
            channel = (DHChannel) getArguments().getSerializable("CHANNEL_INFO");
        }
        if (getArguments().containsKey("DEVICE_INFO")) {
            device = (DHDevice) getArguments().getSerializable("DEVICE_INFO");
        }
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            // Message 0x2000 hides the landscape overlay. Message 0x2001 hides the snapshot or
            // recording thumbnail if it is showing.
            case 0x2000:
                hideLandscapeControls();
                break;
            case 0x2001:
                if (thumbView.isThumbShowing()) {
                    thumbView.hide();
                }
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_play_back_layout_new, null);
    }

    @Override
    protected CommonTitle createTitle(View view) {
        return view.findViewById(PlayModuleResources.IdRes2.common_title);
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        title.initView(PlayModuleResources.DrawableRes2.play_module_common_title_back, 0, PlayModuleResources.StringRes2.play_module_cloud_record);
        title.setVisibleBottom(View.GONE);
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return view.findViewById(PlayModuleResources.IdRes2.video_view);
    }

    @Override
    protected void initVideoView(LCVideoView view) {
        // Full screen is entered before the play window is initialised. The listener and the cover
        // adapter are then attached to the same view so window callbacks reach this fragment.
        enterFullScreen();
        view.initPlayWindow();
        view.setFreezeMode(true);
        view.setWindowListener(this);
        view.setCoverViewAdapter(getVideoViewController());
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initViews(View view) {
        landscapeView = view.findViewById(PlayModuleResources.IdRes2.play_back_landscape_view_new);
        speedButton = landscapeView.findViewById(PlayModuleResources.IdRes2.iv_landscape_speed_change);
        lockButton = landscapeView.findViewById(PlayModuleResources.IdRes2.iv_landscape_lock);
        landscapeToolBar = landscapeView.findViewById(PlayModuleResources.IdRes2.play_back_landscape_bottom_toolbar_layout);
        mediaController = view.findViewById(PlayModuleResources.IdRes2.media_playback_controller);
        controlBar = view.findViewById(PlayModuleResources.IdRes2.ll_video_control_btn_list);
        thumbView = view.findViewById(PlayModuleResources.IdRes2.iv_thumb_img);
        dateLayout = view.findViewById(PlayModuleResources.IdRes2.ll_date_layout);
        searchTimeBar = view.findViewById(PlayModuleResources.IdRes2.ll_record_search_time_bar_layout);
        verticalToolBar = view.findViewById(PlayModuleResources.IdRes2.vertical_tool_bar);
        alarmPicList = view.findViewById(PlayModuleResources.IdRes2.rv_alarm_pic);
        timeView = view.findViewById(PlayModuleResources.IdRes2.tv_record_player_time);
        ((TextView) landscapeView.findViewById(PlayModuleResources.IdRes2.tv_landscape_title)).setText(PlayModuleResources.StringRes2.play_module_cloud_record);
        // The vertical toolbar is put in non-live mode with the speed control shown, and it
        // reports clicks to onToolBarClick. The date bar reports to the same method.
        verticalToolBar.setLiveMode(false);
        verticalToolBar.setPlaySpeedVisible(true);
        verticalToolBar.setToolBarListener(this);
        speedButton.setVisibility(View.VISIBLE);
        // The thumbnail starts hidden; snapshot and recording callbacks show it later.
        thumbView.hide();
        landscapeToolBar.setListener(this);
        thumbView.setThumbImageOnClickListener(this);
        dateLayout.setToolbarListener(this);
        speedButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        landscapeView.findViewById(PlayModuleResources.IdRes2.iv_landscape_preview_back).setOnClickListener(this);
        controlBar.setListener(this);
        controlBar.showPlaybackButtons();
        LinearLayoutManager layoutManager = new LinearLayoutManager(alarmPicList.getContext().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmPicList.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams layoutParams = ((ViewGroup) alarmPicList.getParent()).getLayoutParams();
        // The height is two fifths of the screen width at 16:9, computed in integer steps from
        // left to right. For a screen 1080 px wide: 2*1080=2160, /5=432, *9=3888, /16=243 px.
        layoutParams.height = 2 * alarmPicList.getResources().getDisplayMetrics().widthPixels / 5 * 9 / 16;
        ((ViewGroup) alarmPicList.getParent()).setLayoutParams(layoutParams);
        // The seek bar is built only once and survives view recreation. App type 1 also gets the
        // c10 thumb colour.
        if (dateSeekBar == null && getActivity() != null) {
            dateSeekBar = new DateSeekBar(getActivity());
            if (ProviderLocator.appProvider().getAppType() == 1) {
                dateSeekBar.setThumbColor(getActivity().getResources().getColor(PlayModuleResources.ColorRes.c10));
            }
        }
        // Moves the seek bar into the landscape toolbar when in full screen and into the portrait
        // time bar otherwise. The move itself happens 50 ms later on the handler.
        attachSeekBar(fullScreen ? searchTimeBar : landscapeToolBar.getDataSeekBar(), fullScreen ? landscapeToolBar.getDataSeekBar() : searchTimeBar);
        // Because the manager is a singleton, it is wired only on the first initViews. Its seek
        // bar, time view, list and date are the ones this fragment updates later.
        if (recordPresenter == null) {
            recordPresenter = PlaybackManager.getInstance();
            recordPresenter.setPlayerController(this);

            recordPresenter.setSeekBar(dateSeekBar);
            recordPresenter.setTimeView(timeView);
            recordPresenter.setRecordView(alarmPicList);
            recordPresenter.setSelectedDate(selectedDate);
            recordPresenter.updateDateRange();
        }
        // Syncs both speed controls with playSpeed, which can still be 4 before the first camera
        // is added.
        updatePlaySpeed(playSpeed);
    }

    /**
     * 根据日期与录像类型，重新查询当日录像。
     */
    public void searchRecords(Calendar calendar, long startTime, RecordInfo.RecordType type, boolean refresh) {
        // View 1002 is the same control that onToolBarClick maps to the next day. It stays enabled
        // only while the chosen date is before today.
        dateLayout.getViewById(1002).setEnabled(DateUtils.isBeforeToday(calendar));
        if (this.recordPresenter == null) {
            getActivity().finish();
        } else {
            // The date is handed over first because the shown text comes back from the manager,
            // and that same text keys loadRecords. A missing manager finishes the activity instead
            // of searching.
            this.recordPresenter.setSelectedDate(calendar);
            String dateText = this.recordPresenter.getCurrentDateString();
            TextView dateView = (TextView) dateLayout.getViewById(1003);
            dateView.setText(dateText);
            // startTime is passed through unchanged. Callers here use 0, -1 or -2, the same flags
            // that onActivityCreated, changeDay and the calendar listener use.
            this.recordPresenter.loadRecords(dateText, this.channel, startTime, type, refresh);
        }
    }

    @Override
    protected void onNetworkDisconnected(String s) {
        if (this.videoView == null) {
            return;
        }
        // A stream that has already started is left alone. Only a window that has not started is
        // stopped, after which onSoundClick redraws the cover.
        if (this.videoView.isStreamStarted(this.videoView.getSelectedWinID())) {
            return;
        }
        this.videoView.stop(this.videoView.getSelectedWinID());
        this.onSoundClick();
    }

    @Override
    protected void onNetworkChanged(String from, String to) {
        if (this.videoView == null) {
            return;
        }
        // Same decision as onResume. A paused window resumes through the network check. Any state
        // other than null or FINISHED, for example STOPPED or LOADING, is started again through
        // the password check.
        int winID = this.videoView.getSelectedWinID();
        PlayState playState = this.videoView.getPlayState(winID);
        if (playState == PlayState.PAUSE) {
            resumePlayback(winID, false);
        } else {
            if (playState != null && playState != PlayState.FINISHED) {
                startPlayback(winID);
            }
        }
    }

    /**
     * The on-screen back arrow reuses isLoadingEnabled, so it pops the calendar, asks before
     * leaving while playing, rotates to portrait, or finishes, just as that method decides. Its
     * return value is ignored here.
     */
    @Override
    public void onClick (View v) {
        int id = v.getId();
        if (id == PlayModuleResources.IdRes2.iv_landscape_speed_change) {
            toggleSpeed();
        } else if (id == PlayModuleResources.IdRes2.iv_landscape_lock) {
            toggleLock();
        } else if (id == PlayModuleResources.IdRes2.iv_landscape_preview_back) {
            isLoadingEnabled();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onActivityCreated ");
        // With no record, an empty cloud-record camera is added for the device and channel, and
        // the day is searched with start time -1. With a record, that record plays at once and the
        // search uses 0, or -1 when the type code cleared shouldPlayFromStart.
        if (recordInfo == null) {
            CloudRecordCamera camera = new CloudRecordCamera(this.device.getDeviceId(), channel.getChannelIdInterValue());
            videoView.addCloudRecordCamera(this.getCurrentWindowId(), camera);
            searchRecords(selectedDate, -1, RecordInfo.RecordType.PublicCloud, true);
        } else {
            ((RecordPlayer) getPlayPresenter()).playCloudRecord(videoView, recordInfo);
            long startTime = 0L;
            if (!shouldPlayFromStart) {
                startTime = -1L;
            }
            searchRecords(selectedDate, startTime, RecordInfo.RecordType.PublicCloud, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // fullScreen is updated first because showLandscapeControls reads it. The overlay and any
        // thumbnail are then hidden, so they reappear only on the next tap.
        fullScreen = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientationLayout(configuration);
        hideLandscapeControls();
        thumbView.hide();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses a playing window and stops a window in any other state except
        // PAUSE. Nothing is done when no record is bound.
        if (this.recordInfo != null) {
            togglePlayPause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        // Mirrors onNetworkChanged. A paused window resumes, and any state except null or FINISHED
        // is restarted through the network and password checks.
        if (this.recordInfo != null) {
            int winID = this.videoView.getSelectedWinID();
            PlayState playState = this.videoView.getPlayState(winID);
            if (playState == PlayState.PAUSE) {
                resumePlayback(winID, false);
            } else {
                if (playState != null && playState != PlayState.FINISHED) {
                    startPlayback(winID);
                }
            }
        }
        super.onResume();
    }
    /**
     * 当日录像查询结束回调
     *
     */
    @Override
    public void onPlaybackStart() {
        LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "searchRecordForOneDayEnd ");
        // For type code -2 the initial record was added without auto-start, so playback begins
        // here once the day's list has loaded, but only while that record is still the current
        // one. The record is then highlighted in the list in every case.
        if (this.recordTypeCode != null && this.recordTypeCode == -2 && this.recordInfo != null && this.initialRecord != null && this.recordInfo.getId() == this.initialRecord.getId()) {
            togglePlayback();
        }
        recordPresenter.selectRecord(recordInfo);
    }

    /**
     * Does nothing without a device. An errorRes of 0 opens the dialog with no error text.
     */
    private void showPasswordDialog(int winId, int errorRes) {
        if (this.device == null) {
            return;
        }
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, winId, PlayModuleUtils.hasTcmAbility(this.device.getDeviceId()), false, errorRes);
    }

    /**
     * Only redraws the cover thumbnail. Network changes, dialogs and day changes call it for that
     * purpose.
     */
    protected void onSoundClick() {
        refreshCover();
    }

    @Override
    public void onPlay(int winId) {
        togglePlayback();
    }

    @Override
    public void onReplay(int winId) {
        togglePlayback();
    }

    /**
     * Picks the cover for the bound record. With no thumbnail URL or no device, the default image
     * is shown. A P2P device with an encryption mode 1 record and no stored key gets the default
     * image with the lock hidden while idle. Otherwise the thumbnail is loaded and decoded with
     * the key.
     */
    private void refreshCover() {
        if (recordInfo == null) {
            return;
        }
        String encrypted = this.recordInfo.getDeviceSnCode();
        String decrypted = this.getDecryptedSnCode(encrypted, this.recordInfo.getEncryptMode());
        int winId = this.getCurrentWindowId();
        // 加载图片
        String backgroundUrl = this.recordInfo.getBackgroudThumbUrl();
        // An empty URL is still recorded as loaded, so handleEncryptedPlay will not treat the
        // cover as locked.
        if (TextUtils.isEmpty(backgroundUrl) || this.device == null) {
            if (this.recordInfo != null) {
                this.thumbLoadStates.put(this.recordInfo.getBackgroudThumbUrl(), false);
            }
            ((CoverViewAdapter) this.videoViewController).setPlayMode(winId, PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
            ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(winId);
            return;
        }
        if (MediaPlayFuncSupportUtils.isP2pAccess(this.device) && this.recordInfo.getEncryptMode() == 1 && TextUtils.isEmpty(decrypted)) {
            // With no key, the cover is only replaced while the window is idle. During LOADING or
            // PLAYING it is left as it is.
            PlayState state = this.videoView.getPlayState(winId);
            if (state != PlayState.LOADING && state != PlayState.PLAYING) {
                ((CoverViewAdapter) this.videoViewController).setPlayMode(winId, PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
                ((CoverViewAdapter) this.videoViewController).hideLockButton(winId);
                return;
            }
            return;
        }
        // Falls back to the raw SN code when no key was found, for example an encryption mode 1
        // record on a non-P2P device with no saved password.
        String snCode = decrypted;
        if (TextUtils.isEmpty(decrypted)) {
            snCode = this.recordInfo.getDeviceSnCode();
        }
        ((CoverViewAdapter) this.videoViewController).loadPicture(winId, backgroundUrl, this.thumbLoadingListener,
                new DeviceImageDecoder(EncryptedImageDecoder.identity(snCode), this.recordInfo.getDeviceSnCode(), new EncryptedImageDecoder.DecryptCallback() {
                    @Override
                    public void onSuccess(String key) {
                        // The decode callbacks post their cover changes through runOnUiThread, and
                        // they skip them once the fragment has no activity. The map entry is
                        // written before that check, so it is kept even when the screen is gone.
                        if (CloudRecordPlaybackFragment.this.recordInfo != null) {
                            CloudRecordPlaybackFragment.this.thumbLoadStates.put(CloudRecordPlaybackFragment.this.recordInfo.getBackgroudThumbUrl(), false);
                        }
                        if (CloudRecordPlaybackFragment.this.getActivity() == null) {
                            return;
                        }
                        CloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((CoverViewAdapter) CloudRecordPlaybackFragment.this.videoViewController).dismissCoverIfIdle(winId);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (CloudRecordPlaybackFragment.this.recordInfo != null) {
                            // A failed decode is stored as true. This keeps isThumbLoadDone false,
                            // so handleEncryptedPlay counts the cover as locked and routes play
                            // through the password dialog.
                            CloudRecordPlaybackFragment.this.thumbLoadStates.put(CloudRecordPlaybackFragment.this.recordInfo.getBackgroudThumbUrl(), true);
                        }
                        if (CloudRecordPlaybackFragment.this.getActivity() == null) {
                            return;
                        }
                        CloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CloudRecordPlaybackFragment.this.refreshEncryptCover();
                            }
                        });
                    }
                })
        );
    }

    /**
     * Mode 0 uses the SN code itself as the key. Any other mode looks up the password saved under
     * that code, which may be empty.
     */
    private String getDecryptedSnCode(String encrypted, int encryptMode) {
        if (encryptMode == 0) {
            return encrypted;
        }
        return ProviderLocator.passwordProvider().getDevicePassword(encrypted);
    }

    /**
     * Once a stream is running and is paused or playing, the URL is marked loaded and the cover is
     * cleared. While LOADING the cover is left alone, and in every other state only the lock
     * button is hidden.
     */
    private void refreshEncryptCover() {
        int winId = getCurrentWindowId();
        PlayState playState = videoView.getPlayState(winId);
        if (videoView.isStreamStarted(winId) && (playState == PlayState.PAUSE || playState == PlayState.PLAYING)) {
            if (recordInfo != null) {
                this.thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), false);
            }
            ((CoverViewAdapter) videoViewController).dismissCover(winId);
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(winId);
        } else {
            if (playState == PlayState.LOADING || playState == PlayState.PLAYING) {
                return;
            }
            ((CoverViewAdapter) videoViewController).hideLockButton(winId);
        }
    }

    protected void applyOrientationLayout(Configuration config) {
        // In portrait the controller and title are shown.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mediaController.setVisibility(View.VISIBLE);
            getCommonTitle().setVisibility(View.VISIBLE);
            UiUtils.setFullScreen(getActivity());
        } else {
            getCommonTitle().setVisibility(View.GONE);
            mediaController.setVisibility(View.GONE);
            UiUtils.clearFullScreen(getActivity());
        }
        updateSeekBarLayout(config);
    }

    /**
     * Skipped when the fragment is detached, since getResources would throw then. In landscape the
     * width is three fifths of the screen, for example 1920 px gives 1152 px; in portrait the bar
     * fills the time bar.
     */
    private void updateSeekBarLayout(Configuration config) {
        if (!isAdded()) {
            return;
        }
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            seekBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attachSeekBar(landscapeToolBar.getDataSeekBar(), searchTimeBar);
        } else {
            seekBarLayoutParams.width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
            seekBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attachSeekBar(searchTimeBar, landscapeToolBar.getDataSeekBar());
        }
    }

    /**
     * The move is posted 50 ms later and dropped if the fragment was detached in the meantime.
     * Both parents are cleared so the seek bar has no parent before addView, which Android rejects
     * for a view that is still attached elsewhere.
     */
    private void attachSeekBar(final ViewGroup fromParent, final ViewGroup toParent) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CloudRecordPlaybackFragment.this.isAdded()) {
                    return;
                }
                if (CloudRecordPlaybackFragment.this.dateSeekBar != null) {
                    fromParent.removeAllViews();
                    toParent.removeAllViews();
                    CloudRecordPlaybackFragment.this.dateSeekBar.setLayoutParams(CloudRecordPlaybackFragment.this.seekBarLayoutParams);
                    toParent.addView(CloudRecordPlaybackFragment.this.dateSeekBar);
                }
            }
        }, 50);
    }

    /**
     * This overload supplies the window controller used as videoViewController. The no-argument
     * createPresenter below supplies the RecordPlayer that getPlayPresenter returns.
     */
    protected CoverViewAdapter createPresenter(LCVideoView view) {
        return new PlayWindowController(view, this, null, new PlayerConfig.Builder().setCloseOnError(false).setMuted(false).setControlsEnabled(false).setActivity(getActivity()).build());
    }

    @Override
    protected AbstractPresenter createPresenter() {
        return new RecordPlayer(this, this.getClass().getSimpleName());
    }

    /**
     * Action 102 tells onPasswordInput to set the entered password on the window and play.
     */
    void startPlayback(int winId) {
        playWithPasswordCheck(winId, 102);
    }

    /**
     * The password is read from the window's play source before the network check, and a non-empty
     * one marks the window as playable. pendingAction is set now so that a dialog opened later
     * knows what to do with the input.
     */
    private void playWithPasswordCheck(final int winId, int action) {
        final String password = ((CameraCommand) videoView.getPlaySource(winId)).getPassword();
        if (!TextUtils.isEmpty(password)) {
            videoView.setProperty(winId, "lc.player.property.CAN_PLAY", true);
        }
        pendingAction = action;
        // Wi-Fi and a plain mobile network both play with the dialog allowed. After the user
        // confirms cellular use the flag is false and the mobile tip is switched off globally.
        // With no network the window is only resumed and a toast is shown.
        PlayModuleUtils.checkNetworkBeforePlay(getActivity(), new ActionCallback() {
            @Override
            public void onWifiConnected() {
                CloudRecordPlaybackFragment.this.handleEncryptedPlay(winId, password, true);
            }

            @Override
            public void onDialogShowing() {
                CloudRecordPlaybackFragment.this.exitFullScreen();
            }

            @Override
            public void onDialogShown() {
                CloudRecordPlaybackFragment.this.onSoundClick();
            }

            @Override
            public void onDialogDismissed() {
                CloudRecordPlaybackFragment.this.enterFullScreen();
            }

            @Override
            public void onCellularConfirmed() {
                CloudRecordPlaybackFragment.this.handleEncryptedPlay(winId, password, false);
                CloudRecordPlaybackFragment.this.enterFullScreen();
                DownloadSettings.mobileTipEnabled = false;
            }

            @Override
            public void onMobileNetwork() {
                CloudRecordPlaybackFragment.this.handleEncryptedPlay(winId, password, true);
                if (CloudRecordPlaybackFragment.this.videoView != null && !CloudRecordPlaybackFragment.this.videoView.getBooleanProperty(winId, "PLAY_NEXT_RECORD")) {
                    // The mobile-network toast is skipped when the window is chaining into the
                    // next record.
                    CloudRecordPlaybackFragment.this.showToast(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onNoNetwork() {
                ((PlayWindowController) CloudRecordPlaybackFragment.this.videoViewController).resumeWindow(CloudRecordPlaybackFragment.this.getCurrentWindowId());
                CloudRecordPlaybackFragment.this.showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
            }
        });
    }

    /**
     * 加密视频播放控制
     */
    private void handleEncryptedPlay(int winId, String password, boolean isMobile) {
        // The third parameter only decides whether an encrypted record without a usable password
        // may open the dialog. A cloud record whose cover is showing and not decoded forces the
        // dialog path even when a password exists. Encryption mode 1 then shows the dialog, and
        // any other mode plays. If the flag is false, mode 1 does nothing.
        boolean coverLocked = false;
        if (this.recordInfo != null && this.recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
            if (((CoverViewAdapter) this.videoViewController).isCoverShowing(winId) && !this.isThumbLoadDone(this.recordInfo.getBackgroudThumbUrl())) {
                coverLocked = true;
                isMobile = true;
            }
        }
        if (this.recordInfo != null && (TextUtils.isEmpty(password) || coverLocked)) {
            if (this.recordInfo.getEncryptMode() == 1) {
                if (isMobile) {
                    this.showPasswordDialog(0, 0);
                }
            } else {
                this.videoView.play(winId);
            }
        } else {
            this.videoView.play(winId);
        }
    }

    /**
     * Sets action 102 so that a later password entry plays. Unlike playWithPasswordCheck, every
     * network branch resumes, including no network, and the same isMobile value is passed on.
     */
    private void resumePlayback(final int winId, final boolean isMobile) {
        pendingAction = 102;
        PlayModuleUtils.checkNetworkBeforePlay(getActivity(), new ActionCallback() {
            @Override
            public void onWifiConnected() {
                videoView.resume(winId, isMobile);
            }

            @Override
            public void onDialogShowing() {
                exitFullScreen();
            }

            @Override
            public void onDialogDismissed() {
                enterFullScreen();
            }

            @Override
            public void onCellularConfirmed() {
                videoView.resume(winId, isMobile);
                enterFullScreen();
                DownloadSettings.mobileTipEnabled = false;
            }

            @Override
            public void onMobileNetwork() {
                videoView.resume(winId, isMobile);
                if (videoView != null && !CloudRecordPlaybackFragment.this.videoView.getBooleanProperty(winId, "PLAY_NEXT_RECORD")) {
                    CloudRecordPlaybackFragment.this.showToast(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onNoNetwork() {
                videoView.resume(winId, isMobile);
                CloudRecordPlaybackFragment.this.showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
            }
        });
    }

    private void toggleLock() {
        // XOR with true flips the lock, and the button's selected state is set to the new locked
        // value.
        boolean locked = this.isOrientationLocked();
        if (locked) {
            this.lockButton.setSelected(false);
        } else {
            this.lockButton.setSelected(true);
        }

        this.setOrientationLocked(locked ^ true);
    }

    private void toggleSpeed() {
        int winId = videoView.getSelectedWinID();
        // Ignored until the stream has started. Speed then steps via nextWindowMode.
        if (!this.videoView.isStreamStarted(winId)) {
            return;
        }
        int speed = this.videoView.getPlaySpeed(winId);
        this.videoView.setPlaySpeed(winId, PlayModuleUtils.nextWindowMode(speed));
    }
    private void toggleSound() {
        // The statistics event is sent on every tap. The sound is then switched for the selected
        // window based on its current state.
        ProviderLocator.statisticsProvider().onEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int winId = videoView.getSelectedWinID();
        if (videoView.isSoundOn(winId)) {
            videoView.closeSound(winId);
        } else {
            videoView.openSound(winId);
        }
    }

    @Override
    public void onRetryAuth(int winId) {
        // Action 101 makes onPasswordInput test the password by decoding the cover thumbnail
        // before anything plays.
        pendingAction = 101;
        this.showPasswordDialog(winId, 0);
    }

    @Override
    public void onCancel() {
        PlayModuleUtils.dismissVideoEncryptDialog(this.getActivity());
    }
    @Override
    public void onPasswordInput(final int winId, String password) {
        // With no record, the dialog just closes and the input is dropped.
        if (this.recordInfo == null) {
            PlayModuleUtils.dismissVideoEncryptDialog(this.getActivity());
            return;
        }
        boolean isCoverAuth = this.pendingAction == 101;
        if (!isCoverAuth) {
            if (this.pendingAction == 102) {
                ProviderLocator.statisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
                this.videoView.setPassword(winId, password);
                this.videoView.setProperty(winId, "lc.player.property.CAN_PLAY", true);
                this.videoView.play(winId);
            }
        } else {
            ProviderLocator.statisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            ((CoverViewAdapter) this.videoViewController)
                    .loadPicture(winId, this.recordInfo.getBackgroudThumbUrl(),
                            this.thumbLoadingListener,
                            new DeviceImageDecoder(EncryptedImageDecoder.identity(password), this.recordInfo.getDeviceSnCode(), new EncryptedImageDecoder.DecryptCallback() {

                                @Override
                                public void onSuccess(String key) {
                                    if (CloudRecordPlaybackFragment.this.recordInfo != null) {
                                        CloudRecordPlaybackFragment.this.thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), false);
                                    }
                                    final String deviceId = device.getDeviceId();
                                    DHDevice cachedDevice = ProviderLocator.deviceProvider().getDevice(deviceId);
                                    // A key equal to the device id is neither stored nor set.
                                    // Otherwise it is saved, but only for a cached non-P2P device,
                                    // and then put on the current window and marked playable.
                                    if (!TextUtils.equals(key, deviceId)) {
                                        if (cachedDevice != null && !MediaPlayFuncSupportUtils.isP2pAccess(cachedDevice)) {
                                            ProviderLocator.passwordProvider().saveDevicePassword(deviceId, key);
                                        }
                                        videoView.setPassword(getCurrentWindowId(), key);
                                        videoView.setProperty(getCurrentWindowId(), "lc.player.property.CAN_PLAY",true);
                                    }
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((CoverViewAdapter) videoViewController).dismissCover(winId);
                                            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(winId);
                                            // The dialog is cleared and closed only if it is still
                                            // visible. Playback then restarts through
                                            // startPlayback, which sets action 102 again.
                                            PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                                            if (dialog != null && dialog.isVisible()) {
                                                dialog.clearPassword();
                                                dialog.hideLoading();
                                                dialog.dismiss();
                                            }
                                            if (CloudRecordPlaybackFragment.this.recordPresenter != null) {
                                                CloudRecordPlaybackFragment.this.recordPresenter.setDeviceId(deviceId);
                                            }
                                            startPlayback(getCurrentWindowId());
                                        }
                                    });
                                }

                                @Override
                                public void onError(int errorCode) {
                                    if (CloudRecordPlaybackFragment.this.recordInfo != null) {
                                        CloudRecordPlaybackFragment.this.thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), true);
                                    }
                                    if (CloudRecordPlaybackFragment.this.getActivity() == null) {
                                        return;
                                    }
                                    CloudRecordPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reopens the dialog with an error for the bound
                                            // record's SN code, and redraws the cover as locked.
                                            PlayModuleUtils.showEncryptDialogWithError(getActivity(), winId, PlayModuleUtils.hasTcmAbility(recordInfo.getDeviceSnCode()), false);
                                            refreshEncryptCover();
                                        }
                                    });
                                }
                    })
            );
        }
    }

    @Override
    public void onDestroyView() {
        // Only a playing or paused window is stopped before the view goes away.
        PlayState state = this.videoView.getPlayState(this.getCurrentWindowId());
        if (state == PlayState.PLAYING || state == PlayState.PAUSE) {
            this.videoView.stop(this.getCurrentWindowId());
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the shared singleton manager and sets the field to null, so handlers that run
        // later see no manager.
        if (recordPresenter != null) {
            recordPresenter.release();
            recordPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPlaybackEnd() {
        // After the day's playback ends, the next record that is added plays at once.
        shouldPlayFromStart = true;
    }

    @Override
    public void setRecordControls(boolean soundEnabled, boolean recordEnabled) {
        // If either flag is set, the status message is sent on the handler.
        if (soundEnabled || recordEnabled) {
            PlayModuleUtils.sendStatusMessage(this.getHandler());
        }
    }

    @Override
    public void onWindowFinishBegin(int winId) {
        // The following record is computed here and kept in nextRecord for onWindowFinished.
        nextRecord = this.findNextRecord(winId, this.recordPresenter);
    }
    private RecordInfo nextRecord;
    public RecordInfo findNextRecord(int index, PlaybackManager recordPresenter) {

        // Returns null without touching the window when there is no source or no manager.
        // Otherwise it asks the manager for the record that follows the current cloud record id,
        // stores the answer and whether one exists in the window properties, and resets the camera
        // start time to 0 when there is none.
        PlaySourceInfo source = this.videoView.getPlaySource(index);
        if (source == null) {
            return null;
        } else if (recordPresenter == null) {
            return null;
        } else {

            CloudRecordCamera camera = (CloudRecordCamera) source;
            RecordInfo info = recordPresenter.previousCloudRecord(camera.getRecordId());
            if (info == null) {
                camera.setStartTime(0);
            }
            videoView.setProperty(index, "PLAY_NEXT_RECORD", info != null);
            videoView.setProperty(index, "NEXT_RECORD", info);
            return info;
        }
    }
    @Override
    public synchronized void playRecord(RecordInfo recoridInfo, long startTime) {
        LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "playRecordInfo ");
        int index = getCurrentWindowId();
        videoView.setProperty(index, "PLAY_NEXT_RECORD", false);
        videoView.stop(index);
        if (recoridInfo == null) {
            this.recordInfo = recoridInfo;
            disableControls(index);
            return;
        }
        this.recordInfo = recoridInfo;
        videoViewController.onWindowLoading(index);
        if (dateSeekBar != null) {
            long cur;
            // A startTime of 0 means the record's own start. Progress is in seconds from the seek
            // bar's start date: with a start date at midnight and cur at midnight plus 3,600,000
            // ms, progress is 3600.
            if (startTime != 0) {
                cur = startTime;
            } else {
                cur = recoridInfo.getStartTime();
            }
            dateSeekBar.setProgress((cur - dateSeekBar.getStartDate().getTime()) / 1000);
        }
        // The time label is only rewritten when it already shows some text.
        if (!TextUtils.isEmpty(timeView.getText().toString())) {
            long time = startTime;
            if (startTime == 0) {
                time = recoridInfo.getStartTime();
            }
            timeView.setText(recordPresenter.formatTime(time));
        }
        ((RecordPlayer) getPlayPresenter()).playCloudRecord(this.videoView, startTime, channel.getShareStatus(), this.recordInfo);
    }

    /**
     * 播放完成，回调执行
     *
     */
    @Override
    public void onWindowFinished(int winId) {
        // Resets the play controls, then plays the record stored by onWindowFinishBegin. Without
        // one, the camera start time is reset to 0 so that a replay begins at the start.
        super.onWindowFinished(winId);
        LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onPlayFinished ");
        // 更新播放器状态
        verticalToolBar.setPlayEnabled(true);
        verticalToolBar.setRecordPlay(false);
        landscapeToolBar.setButtonEnabled(true, "control_btn_record_play");
        landscapeToolBar.setButtonSelected(false, "control_btn_record_play");
        if (nextRecord == null) {
            CloudRecordCamera camera = (CloudRecordCamera) videoView.getPlaySource(getCurrentWindowId());
            if (camera == null) {
                return;
            }
            camera.setStartTime(0);
            return;
        }
        this.recordInfo = nextRecord;
        ((RecordPlayer) getPlayPresenter()).playCloudRecord(this.videoView, recordInfo);
    }

    /**
     * Runs on the main thread. A channel status of notExist or expired counts as not opened. The
     * day is searched again from start 0 only when the cached channel was not opened and the
     * freshly fetched one is; the new channel then replaces the cached one in the field and in the
     * window property. Lookup errors are caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(CloudStorageEvent event) {
        if (this.videoView == null) {
            return;
        }
        int winId = this.videoView.getSelectedWinID();
        if (this.channel != null) {
            boolean wasNotOpen = true;
            if (!DHChannel.StorageStatus.notExist.name().equals(this.channel.getStorageStrategyStatus()) && !DHChannel.StorageStatus.expired.name().equals(this.channel.getStorageStrategyStatus())) {
                wasNotOpen = false;
            }

            try {
                DHChannel latestChannel = ProviderLocator.deviceProvider().getChannel(this.channel.getDeviceId(), this.channel.getChannelId());
                boolean stillNotOpen;
                if (latestChannel != null && !DHChannel.StorageStatus.notExist.name().equals(latestChannel.getStorageStrategyStatus()) && !DHChannel.StorageStatus.expired.name().equals(latestChannel.getStorageStrategyStatus())) {
                    stillNotOpen = false;
                } else {
                    stillNotOpen = true;
                }

                if (wasNotOpen && !stillNotOpen) {
                    this.videoView.setProperty(winId, "channelInfo", latestChannel);
                    this.channel = latestChannel;
                    this.searchRecords(selectedDate, 0, RecordInfo.RecordType.PublicCloud, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Back handling, checked in this order: an open calendar is popped; a playing window asks
     * through the default dialog; a detached fragment returns false; landscape unlocks the
     * orientation and rotates to portrait; portrait finishes the activity. Every handled case
     * returns true.
     */
    @Override
    public boolean isLoadingEnabled() {
        if (PlayModuleUtils.isFragmentVisible(getActivity(), RecordCalendarFragment.class.getSimpleName())) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            return true;
        } else if (isPlaying()) {
            showDefaultDialog();
            return true;
        } else if (!isAdded()) {
            return false;
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isOrientationLocked()) {
                    toggleLock();
                }

                setPortraitOrientation();
                return true;
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }

                return true;
            }
        }
    }

    @Override
    public void onThumbClick(int action) {
        // Passes whether the action is 101 to openLocalFiles.
        ProviderLocator.appProvider().openLocalFiles(101 == action);
    }

    //endregion

    //region event
    @Override
    public void onControlClick(View view, String tag) {
        // Serves the portrait control bar, where only the snapshot and record tags act.
        if ("control_btn_pic".equals(tag)) {
            takeSnapshot();
        } else if ("control_btn_record".equals(tag)) {
            this.startRecording();
        }
    }

    @Override
    public void onBottomControlClick(View view, String tag) {
        // Handles the landscape bottom bar tags: snapshot, record, play/pause toggle and sound.
        // Unknown tags are ignored.
        if (TextUtils.equals(tag, "control_btn_pic")) {
            takeSnapshot();
        } else {
            if (TextUtils.equals(tag, "control_btn_record")) {
                startRecording();
            } else {
                if (TextUtils.equals(tag, "control_btn_record_play")) {
                    this.togglePlayback();
                } else {
                    if (TextUtils.equals(tag, "control_btn_sound")) {
                        this.toggleSound();
                    }
                }
            }
        }
    }

    void takeSnapshot() {
        // The statistics event is logged before the rapid-click guard, so ignored taps are counted
        // too. The snapshot is taken for the bound device.
        ProviderLocator.statisticsProvider().onEvent("C14_video_snapshot", "C14_video_snapshot");
        if (UiUtils.isRapidClick()) {
            return;
        }
        captureSnapshot(device.getDeviceId());
    }

    void startRecording() {
        ProviderLocator.statisticsProvider().onEvent("C13_video_Record", "C13_video_Record");
        // Recording uses a longer 1200 ms guard against repeated taps.
        if (UiUtils.isRapidClickWithin(1200L)) {
            return;
        }
        startRecording(device.getDeviceId());
    }

    @Override
    public void onWindowRecordFailed(int winId) {
        showToastWithIconResource(videoView.getResources().getString(PlayModuleResources.StringRes2.play_module_media_play_record_failed),
                PlayModuleResources.DrawableRes2.play_module_toast_failed_icon);
    }

    @Override
    public void onWindowSnapFailed(int winId) {
        showToast(PlayModuleResources.StringRes2.play_module_media_play_capture_failed);
    }

    @Override
    public void onWindowSnapSuccess(int winId) {
        // The mask dialog is shown for any window, but the thumbnail, sound and media scan only
        // for the selected one. A fixed thumb type uses 5. Scanning the file makes the picture
        // visible to other apps through the media store.
        showDelayedMaskDialog();
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        String imagePath = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        int thumbType = videoView.isFixedThumbType() ? 5 : videoView.getThumbType(winId);
        if (thumbView != null) {
            thumbView.showThumb(imagePath, videoView, thumbType);
        }
        getCaptureHelper().playSound(0, 0);
        MediaScannerConnection.scanFile(getActivity(), new String[]{imagePath}, null, null);
        PlayModuleUtils.sendDelayedMessage(getHandler());
    }

    @Override
    public void onWindowRecordStateChanged(int winId) {
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        if (videoView.isRecording(winId)) {
            controlBar.setButtonSelected(true, "control_btn_record");
            landscapeToolBar.setButtonSelected(true, "control_btn_record");
            showToastWithIconResource(videoView.getResources().getString(PlayModuleResources.StringRes2.play_module_video_media_start_record),
                    PlayModuleResources.DrawableRes2.play_module_menu_record_hor_normal);
            // The start time is written to both the field and the window property. On stop the
            // property is preferred and the field is the fallback.
            recordStartMillis = System.currentTimeMillis();
            VideoViewLog.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartMillis);
            videoView.setProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", recordStartMillis);
        } else {
            controlBar.setButtonSelected(false, "control_btn_record");
            landscapeToolBar.setButtonSelected(false, "control_btn_record");
            String recordPath = videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
            Serializable savedStartTime = videoView.getProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            Long recordStart = recordStartMillis;
            if (savedStartTime != null) {
                recordStart = (Long) savedStartTime;
            }
            VideoViewLog.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStart);
            showDelayedMaskDialog();
            int thumbType = videoView.isFixedThumbType() ? 5 : videoView.getThumbType(winId);
            // Index 1 of createRecordFiles' result is used as the thumbnail path.
            String[] recordFiles = createRecordFiles(recordStart.longValue(), recordPath);
            if (thumbView != null) {
                thumbView.showThumb(recordFiles[1], videoView, thumbType);
            }
            PlayModuleUtils.sendDelayedMessage(getHandler());
            // Reset so that a later stop without a stored property does not reuse this time.
            recordStartMillis = 0L;
        }
    }

    @Override
    public void onWindowPauseOrResume(int winId) {
        ProviderLocator.statisticsProvider().onEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
        // A pause ends any recording and disables the recording controls. Playing re-enables
        // recording, but only at speed 1.
        if (PlayState.PAUSE == videoView.getPlayState(winId)) {
            if (videoView.isRecording(winId)) {
                videoView.stopRecord(winId);
            }
            this.verticalToolBar.setRecordPlay(false);
            this.controlBar.setButtonEnabled(false, "control_btn_record");
            this.landscapeToolBar.setButtonSelected(false, "control_btn_record_play");
            this.landscapeToolBar.setButtonEnabled(false, "control_btn_record");
        } else {
            if (PlayState.PLAYING == videoView.getPlayState(winId)) {
                this.verticalToolBar.setRecordPlay(true);
                this.landscapeToolBar.setButtonSelected(true, "control_btn_record_play");
                int speed = videoView.getPlaySpeed(winId);
                this.controlBar.setButtonEnabled(speed == 1, "control_btn_record");
                this.landscapeToolBar.setButtonEnabled(speed == 1, "control_btn_record");
            }
        }
    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {
        // Each selection callback flips the landscape controls and resyncs the speed icon.
        if (this.landscapeControlsVisible) {
            hideLandscapeControls();
        } else {
            this.showLandscapeControls();
        }
        int speed = this.videoView.getPlaySpeed(winId);
        this.updatePlaySpeed(speed);
    }


    @Override
    public void onToolBarClick(View view, int action) {
        PlayModuleUtils.sendStatusMessage(getHandler());
        // The status message is sent first for every action. Action codes: 9 toggles playback, 13
        // steps the speed, 3 switches sound, 2 rotates to portrait, 1001 and 1002 go to the
        // previous and next day, 1003 opens the calendar, and 1004 opens the record manager behind
        // a rapid-click guard.
        if (action == 9) {
            this.togglePlayback();
        } else if (action == 13) {
            this.toggleSpeed();
        } else if (action == 3) {
            this.toggleSound();
        } else if (action == 2) {
            this.setPortraitOrientation();
        } else if (action == 1001) {
            this.showPreviousDay();
        } else if (action == 1002) {
            this.showNextDay();
        } else if (action == 1003) {
            this.showCalendarDialog(selectedDate);
        } else if (action == 1004) {
            if (UiUtils.isRapidClick()) {
                return;
            }
            openRecordManager();
        }
    }

    public void showCalendarDialog(Calendar date) {
        // Needs an activity, a channel and a device. A calendar already in root_layout is simply
        // shown again; otherwise a new one is added with the bundle, so the bundle only takes
        // effect when the fragment is created.
        if (getActivity() == null || this.channel == null || this.device == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        RecordCalendarFragment calendarFragment = (RecordCalendarFragment) fragmentManager.findFragmentById(PlayModuleResources.IdRes2.root_layout);
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", date);
        bundle.putSerializable("TYPE", RecordInfo.RecordType.PublicCloud);
        boolean cloudStorageNotOpen = true;
        // By operator precedence the flag stays true only when the device has CloudStorage and the
        // channel status is notExist or expired.
        if (!this.device.hasAbility("CloudStorage")
                || !DHChannel.StorageStatus.notExist.name().equals(this.channel.getStorageStrategyStatus())
                && !DHChannel.StorageStatus.expired.name().equals(this.channel.getStorageStrategyStatus())) {
            cloudStorageNotOpen = false;
        }

        bundle.putString("DEVICE_SNCODE", this.channel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", this.channel.getChannelId());
        bundle.putString("CHANNEL_UUID", this.channel.getUuid());
        bundle.putBoolean("issharefrom", this.channel.isShared());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", this.device.hasAbility("HeaderDetect"));
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(this.channel, DHDevice.Function.localVideoRecord));
        // P2P cloud devices get neither the video record right nor the cloud record manage right.
        if (MediaPlayFuncSupportUtils.isP2pCloudEnabled(this.device)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(this.channel, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(this.channel, DHDevice.Function.cloudRecordManage));
        }

        bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
        if (calendarFragment == null) {
            calendarFragment = RecordCalendarFragment.newInstance(bundle);
            FragmentTransaction addTransaction = fragmentManager.beginTransaction();
            // The tag is the class simple name, which isLoadingEnabled uses to detect the calendar.
            // addToBackStack lets popBackStack remove it, and commitAllowingStateLoss does not
            // throw after the state has been saved.
            addTransaction.setCustomAnimations(PlayModuleResources.AnimRes.play_module_popup_window_enter, PlayModuleResources.AnimRes.play_module_popup_window_exit)
                    .add(PlayModuleResources.IdRes2.root_layout, calendarFragment, RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            FragmentTransaction showTransaction = fragmentManager.beginTransaction();
            showTransaction.show(calendarFragment).commitAllowingStateLoss();
        }

        calendarFragment.setListener(new RecordCalendarFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar date) {
                // Selecting a date pauses or stops the window, redraws the cover and re-enables
                // auto-start. A later or equal date searches with -2 and an earlier one with -1,
                // the same flags as next day and previous day. For example, going from the 10th to
                // the 8th passes -1.
                Calendar previousDate = CloudRecordPlaybackFragment.this.selectedDate;
                CloudRecordPlaybackFragment.this.selectedDate = date;
                CloudRecordPlaybackFragment.this.togglePlayPause();
                CloudRecordPlaybackFragment.this.onSoundClick();
                CloudRecordPlaybackFragment.this.shouldPlayFromStart = true;
                long dur;
                if (date.getTime().getTime() >= previousDate.getTime().getTime()) {
                    dur = -2L;
                } else {
                    dur = -1L;
                }
                CloudRecordPlaybackFragment.this.searchRecords(date, dur, RecordInfo.RecordType.PublicCloud, true);
            }
        });
    }

    private void showPreviousDay() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        // -1 is the previous-day flag that changeDay expects.
        changeDay(-1, false);
    }

    private void showNextDay() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        // -2 is the next-day flag that changeDay expects.
        changeDay(-2, false);
    }

    public void changeDay(long dayFlag, boolean keepDate) {
        if (!keepDate) {
            // A dayFlag of -1 moves back one day and any other
            // value moves forward one. The same flag is also passed to searchRecords as its start
            // time argument.
            selectedDate.add(Calendar.DATE, dayFlag == -1 ? -1 : 1);
        }
        // The window is paused or stopped before the new day is searched, and the cover is
        // redrawn.
        this.togglePlayPause();
        this.onSoundClick();
        this.searchRecords(selectedDate, dayFlag, RecordInfo.RecordType.PublicCloud, true);
    }

    @Override
    public void onWindowStopped(int winId) {
        // Only window 0 is handled. Stopping ends any recording and resets the controls so that
        // only play/pause stays enabled.
        if (winId != this.getCurrentWindowId()) {
            return;
        }
        if (this.videoView.isRecording(winId)) {
            this.videoView.stopRecord(winId);
        }
        this.verticalToolBar.setPlayEnabled(true);
        this.verticalToolBar.setSoundEnabled(false);
        this.verticalToolBar.setRecordPlay(false);
        this.landscapeToolBar.setButtonEnabled(true, "control_btn_record_play");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_sound");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_record");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_pic");
        this.landscapeToolBar.setButtonSelected(false, "control_btn_record_play");
        this.landscapeToolBar.setButtonSelected(false, "control_btn_record");
        this.controlBar.setButtonEnabled(false, "control_btn_pic");
        this.controlBar.setButtonEnabled(false, "control_btn_record");
    }

    @Override
    public void onWindowPlayError(int winId, String code, int type) {
        if (winId != this.getCurrentWindowId()) {
            return;
        }
        // Closes the password dialog for this window on any play error.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
    }

    @Override
    public void onWindowSoundChanged(int winId) {
        if (winId != this.getCurrentWindowId()) {
            return;
        }
        // The sound button shows 1 for on and 0 for off; the landscape button's selected state
        // mirrors it.
        this.verticalToolBar.setSound(this.videoView.isSoundOn(winId) ? 1 : 0);
        this.landscapeToolBar.setButtonSelected(this.videoView.isSoundOn(winId), "control_btn_sound");
    }

    void togglePlayback() {
        LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onToolBarPlayClick ");
        // Auto-start is always re-enabled. PAUSE resumes, null, STOPPED or FINISHED start through
        // the password check, and PLAYING pauses manually; other states such as LOADING are
        // ignored.
        shouldPlayFromStart = true;
        int winId = getCurrentWindowId();
        PlayState state = videoView.getPlayState(winId);
        if (state == PlayState.PAUSE) {
            resumePlayback(winId, true);
        } else if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            startPlayback(winId);
        } else if (state == PlayState.PLAYING) {
            videoView.pauseManually(winId);
        }
    }

    private void togglePlayPause() {
        int winId = this.getCurrentWindowId();
        // Not a true toggle. A paused window stays paused, a playing one is paused, and every
        // other state, including null, is stopped.
        PlayState state = this.videoView.getPlayState(winId);
        if (state != PlayState.PAUSE) {
            if (state == PlayState.PLAYING) {
                this.videoView.pause(winId);
            } else {
                this.videoView.stop(winId);
            }

        }
    }

    @Override
    public void onWindowSeekStart(int winId) {
        // A seek shows the same disabled-controls state as loading.
        onWindowLoading(winId);
    }
    private void showLandscapeControls() {
        this.landscapeControlsVisible = true;
        // The overlay only becomes visible in full screen. In portrait it stays gone even though
        // the flag is set to true.
        if (this.fullScreen) {
            this.landscapeView.setVisibility(View.VISIBLE);
        } else {
            this.landscapeView.setVisibility(View.GONE);
        }

        PlayModuleUtils.sendStatusMessage(this.getHandler());
    }
    private void hideLandscapeControls() {
        this.landscapeControlsVisible = false;
        this.landscapeView.setVisibility(View.GONE);
    }

    private void updatePlaySpeed(int speed) {
        verticalToolBar.setPlaySpeed(speed);
        // The speed icon's image level follows the speed value.
        speedButton.setImageLevel(speed);
    }

    void disableControls(int winId) {
        ((PlayWindowController) this.videoViewController).disposeWindow(winId);
        this.verticalToolBar.setPlayEnabled(false);
        this.verticalToolBar.setSoundEnabled(false);
        this.verticalToolBar.setRecordPlay(false);
        this.controlBar.setButtonEnabled(false, "control_btn_record");
        this.controlBar.setButtonSelected(false, "control_btn_record");
        this.controlBar.setButtonEnabled(false, "control_btn_pic");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_record_play");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_sound");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_record");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_pic");
        this.landscapeToolBar.setButtonSelected(false, "control_btn_record_play");
        this.landscapeToolBar.setButtonSelected(false, "control_btn_record");
        this.showDefaultDialog();
    }

    @Override
    public void onCameraAdded(int winId) {
        LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onAddCameraSuccess ");
        // Without a record the window is disposed and the controls disabled.
        if (this.recordInfo == null) {
            disableControls(this.getCurrentWindowId());
            return;
        } else {
            int speed = this.videoView.getPlaySpeed(winId);
            this.updatePlaySpeed(speed);
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setPlayEnabled(true);
            this.controlBar.setButtonEnabled(false, "control_btn_pic");
            this.controlBar.setButtonEnabled(false, "control_btn_record");
            this.controlBar.setButtonSelected(false, "control_btn_record");
            this.landscapeToolBar.setButtonEnabled(false, "control_btn_sound");
            this.landscapeToolBar.setButtonEnabled(true, "control_btn_record_play");
            this.landscapeToolBar.setButtonEnabled(false, "control_btn_record");
            this.landscapeToolBar.setButtonEnabled(false, "control_btn_pic");
            this.landscapeToolBar.setButtonSelected(false, "control_btn_record");
            // Key rules: mode 1 uses the saved password. If there is none, the key is empty when
            // SN cloud is enabled, otherwise it is the SN code, AES-decrypted with the device id
            // for a TCM device. Mode 0 uses the SN code, and any other mode leaves the key empty.
            String deviceKey = "";
            if (this.recordInfo.getEncryptMode() == 1) {
                deviceKey = ProviderLocator.passwordProvider().getDevicePassword(this.recordInfo.getDeviceSnCode());
                if (TextUtils.isEmpty(deviceKey)) {
                    boolean isSnCloudEnable = ProviderLocator.accountProvider().isSnCloudEnabled();
                    String snCode = this.recordInfo.getDeviceSnCode();
                    DHDevice device = ProviderLocator.deviceProvider().getDevice(this.recordInfo.getDeviceSnCode());
                    if (device != null && device.hasAbility("TCM")) {
                        snCode = SecureStringUtils.decryptAes(device.getDevicePassword(), device.getDeviceId());
                    }

                    if (isSnCloudEnable) {
                        deviceKey = "";
                    } else {
                        deviceKey = snCode;
                    }
                }
            } else if (this.recordInfo.getEncryptMode() == 0) {
                deviceKey = this.recordInfo.getDeviceSnCode();
            }
            this.videoView.setPassword(winId, deviceKey);

            this.videoView.setProperty(this.getCurrentWindowId(), "deviceInfo", this.device);
            this.videoView.setProperty(this.getCurrentWindowId(), "channelInfo", this.channel);

            // playSpeed is applied once and then reset to 1, so only the first record of the
            // screen gets the speed set by the type code.
            if (this.playSpeed != 1) {
                this.videoView.setPlaySpeed(winId, this.playSpeed);
                this.playSpeed = 1;
            }
            // When chaining into the next record the cover is kept. Otherwise the URL is marked
            // loaded and the cover is refreshed.
            if (!this.videoView.getBooleanProperty(winId, "PLAY_NEXT_RECORD")) {
                if (this.recordInfo != null) {
                    this.thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), false);
                }
                ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(this.getCurrentWindowId());
                this.refreshCover();
            }
            // With shouldPlayFromStart the record starts at once. Otherwise nothing starts for the
            // initial record, matched by id; onPlaybackStart handles that case for type -2.
            // Any other record re-enables the flag, reselects the record, and starts only for type
            // -2.
            if (this.shouldPlayFromStart) {
                this.togglePlayback();
            } else if (this.initialRecord == null || this.recordInfo.getId() != this.initialRecord.getId()) {
                this.shouldPlayFromStart = true;
                if (this.recordPresenter != null) {
                    this.recordPresenter.selectRecord(this.recordInfo);
                }
                if (this.recordTypeCode != null && this.recordTypeCode == -2) {
                    this.togglePlayback();
                }
            }

        }
    }

    private boolean isThumbLoadDone(String key) {
        // True only for a recorded false, for example after a load or decode succeeded. A missing
        // key, or a recorded true from a failed decode, gives false.
        return thumbLoadStates.get(key) != null && !thumbLoadStates.get(key);
    }

    @Override
    public void onWindowTimeUpdated(int winId, long time) {
        // Stores a start time derived from the seek bar position into the camera. Progress and the
        // label are then updated only for a playing window whose seek bar is not being pressed and
        // whose record type matches the manager. The label gets time*1000, so time arrives in
        // seconds.
        PlaySourceInfo source = this.videoView.getPlaySource(winId);
        if (source == null) {
            return;
        }
        boolean isCloudRecord = source instanceof CloudRecordCamera;
        if (this.dateSeekBar == null) {
            return;
        }
        long date = this.dateSeekBar.getCurTime();
        if (date == 0) {
            date = 0;
        } else {
            date = (int) (date - ((CloudRecordCamera) source).getRecordStartTime() / 1000);
        }
        ((CloudRecordCamera) source).setStartTime((int) date);
        if (this.recordPresenter == null) {
            return;
        }
        if (this.dateSeekBar == null) {
            return;
        }
        if (this.dateSeekBar.isPressed()) {
            return;
        }
        if (this.videoView.getPlayState(winId) != PlayState.PLAYING) {
            return;
        }
        if (this.recordPresenter.isRecordTypeMatch(isCloudRecord)) {
            this.dateSeekBar.setProgress(time - this.dateSeekBar.getStartDate().getTime() / 1000);
            if (this.timeView != null) {
                this.timeView.setText(this.recordPresenter.formatTime(1000L * time));
            }
        }
    }

    @Override
    public void onWindowLoading(int winId) {
        // Loading disables sound, play, record and snapshot on all bars for window 0.
        if (winId != this.getCurrentWindowId()) {
            return;
        }
        this.verticalToolBar.setSoundEnabled(false);
        this.verticalToolBar.setPlayEnabled(false);
        this.controlBar.setButtonEnabled(false, "control_btn_record");
        this.controlBar.setButtonEnabled(false, "control_btn_pic");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_pic");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_sound");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_record_play");
        this.landscapeToolBar.setButtonEnabled(false, "control_btn_record");
    }

    @Override
    public void onWindowSpeedChanged(int winId) {
        super.onWindowSpeedChanged(winId);
        int speed = this.videoView.getPlaySpeed(winId);
        this.updatePlaySpeed(speed);
        // Changing speed ends any recording. Sound needs PLAYING or PAUSE, speed 1 and audio
        // support; record needs PLAYING and speed 1. For example, speed 4 while playing disables
        // both.
        if (this.videoView.isRecording(winId)) {
            this.videoView.stopRecord(winId);
        }
        PlayState state = this.videoView.getPlayState(winId);

        boolean isEnableSound = (state == PlayState.PLAYING || state == PlayState.PAUSE) && speed == 1
                && MediaPlayFuncSupportUtils.isAudioEncodeSupported((DHChannel) this.videoView.getProperty(winId, "channelInfo"), (DHDevice) this.videoView.getProperty(winId, "deviceInfo"));
        boolean isEnableRecord = state == PlayState.PLAYING && speed == 1;
        this.verticalToolBar.setSoundEnabled(isEnableSound);
        this.controlBar.setButtonEnabled(isEnableRecord, "control_btn_record");
        this.landscapeToolBar.setButtonEnabled(isEnableSound, "control_btn_sound");
        this.landscapeToolBar.setButtonEnabled(isEnableRecord, "control_btn_record");
    }

    @Override
    public void onWindowKeyMismatch(int winId, boolean rtspAuthFailed) {
        // The cover is redrawn and the window marked unplayable. A visible dialog shows the error;
        // otherwise a new dialog opens, with the error text only when a password was saved for the
        // device.
        this.refreshCover();
        this.videoView.setProperty(winId, "lc.player.property.CAN_PLAY", false);
        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(this.getActivity());
        if (dialog != null && dialog.isVisible()) {
            dialog.showErrorTip(PlayModuleResources.StringRes2.device_manager_password_error);
        } else {
            String savedPassword = ProviderLocator.passwordProvider().getDevicePassword(device.getDeviceId());
            if (TextUtils.isEmpty(savedPassword)) {
                this.showPasswordDialog(winId, 0);
            } else {
                this.showPasswordDialog(winId, PlayModuleResources.StringRes2.device_manager_password_error);
            }
        }
    }

    @Override
    public void onWindowPlayBegin(int winId) {
        // Marks the thumbnail as loaded, enables snapshot and play controls, and allows record and
        // sound only at speed 1.
        this.thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), false);
        controlBar.setButtonEnabled(true, "control_btn_pic");
        boolean isOpenAble = true;
        landscapeToolBar.setButtonEnabled(true, "control_btn_pic");
        verticalToolBar.setPlayEnabled(true);
        landscapeToolBar.setButtonEnabled(true, "control_btn_record_play");
        verticalToolBar.setRecordPlay(true);
        landscapeToolBar.setButtonSelected(true, "control_btn_record_play");
        int speed = videoView.getPlaySpeed(winId);
        if (speed != 1) {
            isOpenAble = false;
        }
        videoView.setPlaySpeed(winId, speed);
        controlBar.setButtonEnabled(isOpenAble, "control_btn_record");
        // Without audio support the sound button is switched off and disabled whatever the speed.
        if (!MediaPlayFuncSupportUtils.isAudioEncodeSupported((DHChannel) videoView.getProperty(winId, "channelInfo"), (DHDevice) videoView.getProperty(winId, "deviceInfo"))) {
            verticalToolBar.setSound(0);
            verticalToolBar.setSoundEnabled(false);
            landscapeToolBar.setButtonSelected(false, "control_btn_sound");
            landscapeToolBar.setButtonEnabled(false, "control_btn_sound");
        } else {
            verticalToolBar.setSound(videoView.isSoundOn(winId) ? 1 : 0);
            verticalToolBar.setSoundEnabled(isOpenAble);
            landscapeToolBar.setButtonSelected(videoView.isSoundOn(winId), "control_btn_sound");
            landscapeToolBar.setButtonEnabled(isOpenAble, "control_btn_sound");
        }
        landscapeToolBar.setButtonEnabled(isOpenAble, "control_btn_record");
        String deviceId = this.device.getDeviceId();
        CloudRecordCamera camera = (CloudRecordCamera) videoView.getPlaySource(winId);
        if (camera != null) {
            String password = camera.getPassword();
            // The camera's password is saved for the device only when it differs from the device
            // id, the same rule as in onPasswordInput.
            if (!TextUtils.equals(deviceId, password)) {
                ProviderLocator.passwordProvider().saveDevicePassword(deviceId, password);
                if (this.recordPresenter != null) {
                    this.recordPresenter.setDeviceId(deviceId);
                }
            }
        }
        ((PlayWindowController) this.videoViewController).setAudioEnabled(this.getCurrentWindowId(), false);
        // After setAudioEnabled(false) is applied to window 0, any password dialog for the window
        // closes.
        PlayModuleUtils.dismissVideoEncryptDialog(this.getActivity(), winId);
    }

    public void openRecordManager() {
        if (getActivity() == null) {
            return;
        }
        ProviderLocator.statisticsProvider().onEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
        DHDevice currentDevice = device;
        DHChannel currentChannel = channel;
        if (currentDevice != null && currentChannel != null) {
            // The flag ends true only when the device has CloudStorage and the channel status is
            // notExist or expired, the same rule as in showCalendarDialog.
            boolean cloudStorageNotOpen = currentDevice.hasAbility("CloudStorage");
            boolean showCloud = true;
            cloudStorageNotOpen &= DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(this.channel.getStorageStrategyStatus());
            String deviceId = currentChannel.getDeviceId();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_SNCODE", deviceId);
            bundle.putString("CHANNEL_INDEX", currentChannel.getChannelId());
            bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(currentChannel, DHDevice.Function.localVideoRecord));
            if (MediaPlayFuncSupportUtils.isP2pCloudEnabled(currentDevice)) {
                bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
                bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
            } else {
                bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(currentChannel, DHDevice.Function.videoRecord));
                bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(currentChannel, DHDevice.Function.cloudRecordManage));
            }

            bundle.putString("CHANNEL_UUID", currentChannel.getUuid());
            bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", currentDevice.hasAbility("HeaderDetect"));
            bundle.putBoolean("issharefrom", currentChannel.isShared());
            bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
            bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", showCloud);
            // Request code 514 is both passed to navigation and checked in onActivityResult.
            // IS_DEFAULT_SHOW_CLOUD is always true here.
            bundle.putInt("request_code", 514);
            ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle).navigation(getActivity(), bundle.getInt("request_code"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onActivityResult ");

        // A very rapid repeat skips both the rebind and super.onActivityResult.
        if (UiUtils.isVeryRapidClick()) {
            return;
        }
        // 514 matches the request code sent by openRecordManager. The window is rebound only when
        // it is neither playing nor paused.
        if (requestCode == 514 && PlayState.PAUSE != this.videoView.getPlayState(this.getCurrentWindowId())
                && PlayState.PLAYING != this.videoView.getPlayState(this.getCurrentWindowId())) {
            this.onCameraAdded(this.getCurrentWindowId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 只使用单个播放窗口
    private int getCurrentWindowId() {
        return 0;
    }
//endregion

}
