/*
 * Plays back video records stored on a device for one channel in a single maximized player window,
 * whose id getWindowId fixes at 0. initComponents reads the record, channel and device from the
 * arguments. initViews wires the portrait bar, landscape toolbar and vertical toolbar to this
 * fragment and hands one DateSeekBar to the shared PlaybackManager, which loads a day's records
 * through startPlayback and calls back into playRecord. Player callbacks such as onCameraAdded,
 * onWindowPlayBegin, onWindowStopped and onWindowFinished keep the enabled and selected states of
 * all three bars in step. A play request runs startPlayer, then handlePlayResult, a network check
 * and handleErrorCode, which either plays or shows a cover. Key mismatches and password input set
 * window flags that startPlayer reads back.
 */
package com.mm.android.playmodule.playback2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.WindowStateProvider;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.playmodule.R;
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
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Acts as the listener for its own toolbars, thumbnail, password dialog and player windows, so
 * every button tag, action code and window event converges on the few play helpers further down.
 */
public class RecordPlaybackFragment extends MediaPlayBaseFragment implements View.OnClickListener,
        PasswordDialog.CallViewListener, PlayerHolder, RecordPlaybackView,
        HorizontalPlaybackWithSeekBarBottomToolBar.ControlClickListener, ThumbImageView.OnThumbClickListener,
        VideoControlBar.OnControlClickListener, ToolBarListener {

    /**
     * Overlay that holds the landscape title, lock icon and seek-bar toolbar; it is made visible
     * only when fullScreen is true.
     */
    private RelativeLayout landscapeView; 
    private VideoControlBar videoControlBar;
    private HorizontalPlaybackWithSeekBarBottomToolBar landscapeToolBar;
    private RelativeLayout controllerLayout;
    private ThumbImageView thumbImage;
    private DateSelectForRecordLayout dateLayout;
    private RecyclerView alarmPicList;
    private VerticalToolBar verticalToolBar;
    private LinearLayout searchTimeBar;
    private ImageView lockIcon;
    /**
     * Taken from PlaybackManager.getInstance() only on the first initViews and released and set to
     * null in onDestroy; startPlayback finishes the activity when it finds null here.
     */
    private PlaybackManager playbackManager;
    private TextView timeText;

    /**
     * currentRecord is the record loaded in window 0, and null means no record, which makes
     * onCameraAdded and playRecord reset every control. previousRecord is only ever assigned from
     * the arguments.
     */
    RecordInfo currentRecord, previousRecord;
    private RecordInfo nextRecord;
    /**
     * Decrypted from the device entity in initComponents and later replaced by an AlarmEvent or by
     * a password the device accepts; onCameraAdded passes it to clearWindowProperty.
     */
    private String devicePassword;
    protected DHChannel channel;
    protected DHDevice device;
    int playErrorCode;
    /**
     * Flipped by showLandscapeControls and hideLandscapeControls and read by onWindowSelected to
     * decide which of the two to call.
     */
    boolean landscapeControlsVisible;
    /**
     * When false, onCameraAdded loads the window without playing. It is set back to true by
     * onPlaybackEnd, playOrResume, a date pick, or the first record that differs from the opening
     * one.
     */
    private boolean autoPlay = true;
    /**
     * Stream key used when the device encrypt mode is 1. It is reloaded from the device provider
     * at start, after returning from the record manager, and after a play begins with a new
     * password, and it is emptied on a key mismatch.
     */
    private String encryptKey = "";

    /**
     * One params object reused for every seek-bar move. adjustLayoutParams sets its width to
     * MATCH_PARENT in portrait and to three fifths of the screen width in landscape.
     */
    private final LinearLayout.LayoutParams landscapeLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * The day whose records are loaded. seekDay moves it in place by one day, while a date pick
     * replaces it with a new Calendar.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private Long recordTypeValue;
    /**
     * Wall-clock milliseconds at which a local recording began; it is 0 while no recording runs
     * and is reset to 0 after each stop.
     */
    private Long recordStartTime = 0L;
    /**
     * The single seek bar, moved by moveSeekBar between the portrait search bar and the landscape
     * toolbar.
     */
    private DateSeekBar seekBar;

    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        // Delegates to createCoverAdapter, so a subclass that overrides that method also changes
        // the controller built here.
        return createCoverAdapter(videoView);
    }

    @Override
    public WindowStateProvider getRecordPlayer() {
        return super.getVideoView();
    }

    @Override
    protected void initComponents() {
        // Without arguments every field keeps its default: autoPlay stays true and currentRecord,
        // channel and device stay null.
        if (getArguments() == null)
            return;
        if (getArguments().containsKey(RecordInfo.RecordType.class.getSimpleName())) {
            // The record type travels as a Long under the simple name of RecordInfo.RecordType; a
            // missing or null value leaves autoPlay true.
            recordTypeValue = (Long) getArguments().getSerializable(
                    RecordInfo.RecordType.class.getSimpleName());
            if (recordTypeValue != null) {
                // these record type values open the page without starting playback
                if (recordTypeValue.longValue() == -2L
                        || recordTypeValue.longValue() == -3L
                        || recordTypeValue.longValue() == -1L) {
                    autoPlay = false;
                }
            }
        }
        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            // Both fields start as the same object. onCameraAdded compares their ids to tell the
            // opening record from later ones.
            previousRecord = currentRecord = (RecordInfo) getArguments()
                    .getSerializable("MediaPlayBackRecordItem");
        }
        if (getArguments().containsKey("CHANNEL_INFO")) {
            channel = (DHChannel) getArguments().getSerializable("CHANNEL_INFO");
        }
        if (getArguments().containsKey("DEVICE_INFO")) {
            device = (DHDevice) getArguments().getSerializable("DEVICE_INFO");
            if(device!=null){
                // encryptKey comes from the device provider's store for this device id, while
                // devicePassword is decrypted from the entity with the device id passed as the key
                // argument.
                encryptKey = ProviderLocator.getDeviceProvider().getDevicePassword(device.getDeviceId());
                devicePassword = SecureStringUtils.decryptAes(device.getDevicePassword(),
                        device.getDeviceId());
            }
        }
    }

    @Override
    protected void onMessage(Message message) {
        switch (message.what) {
            case 8192:
                hideLandscapeControls();
                break;
            case 8193:
                if (thumbImage.isThumbShowing()) {
                    thumbImage.hide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout_* attributes have no parent to
        // resolve against; the base class places the returned view.
        return inflater.inflate(R.layout.play_module_fragment_play_back_layout_new, null);
    }

    @Override
    protected CommonTitle createTitle(View rootView) {
        return (CommonTitle) rootView.findViewById(R.id.common_title);
    }

    @Override
    protected void bindTitle(CommonTitle commonTitle) {
        super.bindTitle(commonTitle);
        commonTitle.initView(
                R.drawable.play_module_common_title_back,
                0, R.string.play_module_device_record);
        commonTitle.setVisibleBottom(View.GONE);
    }

    /**
     * Returns the video view of the layout.
     */
    @Override
    protected LCVideoView createVideoView(View rootView) {
        return (LCVideoView) rootView.findViewById(R.id.video_view);
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // The single window is maximized and this fragment registers as its window listener, which
        // is what routes the onWindow* callbacks below to it.
        enterFullScreen();
        videoView.maximizeSelectedWindow();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getVideoViewController());
    }

    @Override
    protected void initViews(View rootView) {
        landscapeView = (RelativeLayout) rootView
                .findViewById(R.id.play_back_landscape_view_new);
        lockIcon = (ImageView) landscapeView.findViewById(R.id.iv_landscape_lock);
        landscapeToolBar = (HorizontalPlaybackWithSeekBarBottomToolBar) landscapeView
                .findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        controllerLayout = (RelativeLayout) rootView.findViewById(R.id.media_playback_controller);
        videoControlBar = (VideoControlBar) rootView.findViewById(R.id.ll_video_control_btn_list);
        thumbImage = (ThumbImageView) rootView.findViewById(R.id.iv_thumb_img);

        dateLayout = (DateSelectForRecordLayout) rootView.findViewById(R.id.ll_date_layout);
        searchTimeBar = (LinearLayout) rootView.findViewById(R.id.ll_record_search_time_bar_layout);
        verticalToolBar = (VerticalToolBar) rootView.findViewById(R.id.vertical_tool_bar);
        alarmPicList = (RecyclerView) rootView.findViewById(R.id.rv_alarm_pic);
        timeText = (TextView) rootView.findViewById(R.id.tv_record_player_time);
        ((TextView) landscapeView.findViewById(R.id.tv_landscape_title))
                .setText(R.string.play_module_device_record);
        
        // The vertical toolbar runs in playback mode with the speed control hidden; the landscape
        // speed button is hidden just below for the same screen.
        verticalToolBar.setLiveMode(false);
        verticalToolBar.setPlaySpeedVisible(false);
        verticalToolBar.setToolBarListener(this);

        landscapeView.findViewById(R.id.iv_landscape_speed_change).setVisibility(
                View.GONE);

        thumbImage.hide();
        landscapeToolBar.setListener(this);
        thumbImage.setThumbImageOnClickListener(this);
        dateLayout.setToolbarListener(this);
        lockIcon.setOnClickListener(this);
        landscapeView.findViewById(R.id.iv_landscape_preview_back).setOnClickListener(
                this);
        videoControlBar.setListener(this);
        videoControlBar.showPlaybackButtons();
        LinearLayoutManager layoutManager = new LinearLayoutManager(alarmPicList.getContext()
                .getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmPicList.setLayoutManager(layoutManager);

        // The alarm picture strip's parent gets a height of screen width times 2/5 times 9/16,
        // computed left to right in integers. For example, 1080 px gives 432, then 3888, then 243.
        ViewGroup.LayoutParams playBackContainerParams = ((ViewGroup) alarmPicList
                .getParent()).getLayoutParams();
        playBackContainerParams.height = ((alarmPicList.getResources().getDisplayMetrics().widthPixels) * 2 / 5 * 9 / 16);
        ((ViewGroup) alarmPicList.getParent()).setLayoutParams(playBackContainerParams);

        // The seek bar is built once. Without an activity it stays null, and moveSeekBar and the
        // time updates then skip it.
        if (seekBar == null && getActivity() != null) {
            seekBar = new DateSeekBar(getActivity());
            // Only app type 1 recolours the thumb to c10; every other app type keeps the
            // DateSeekBar default.
            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                seekBar.setThumbColor(getActivity().getResources().getColor(
                        R.color.c10));
            }
        }

        // Puts the seek bar where the current mode needs it: in full screen it moves from the
        // search bar into the landscape toolbar, otherwise the other way.
        moveSeekBar(fullScreen ? searchTimeBar
                : landscapeToolBar.getDataSeekBar(), fullScreen ? landscapeToolBar
                .getDataSeekBar() : searchTimeBar);

        // Configured only on the first call, so a recreated view reuses the manager with its
        // existing seek bar, time view and record list.
        if (playbackManager == null) {
            playbackManager = PlaybackManager.getInstance();
            playbackManager.setPlayerController(this);
            playbackManager.setSeekBar(seekBar);
            playbackManager.setTimeView(timeText);
            playbackManager.setRecordView(alarmPicList);
            playbackManager.setSelectedDate(selectedDate);
            playbackManager.updateDateRange();
        }

    }

    /**
     * Loads the records of selectedDate. startTime, recordType and playback go unchanged to
     * loadRecords, and the date string from the manager is written to the dateLayout view 1003.
     */
    public void startPlayback(final Calendar selectedDate, long startTime,
            RecordInfo.RecordType recordType, boolean playback) {
        // View 1002 of the date layout is the next-day button, enabled only while the selected day
        // is before today; this runs before the null check below.
        dateLayout.getViewById(1002).setEnabled(
                DateUtils.isBeforeToday(selectedDate));
        // After onDestroy has released the manager nothing can load records, so the hosting
        // activity is closed instead.
        if (playbackManager == null) {
            getActivity().finish();
            return;
        }
        playbackManager.setSelectedDate(selectedDate);
        String dateStr = playbackManager.getCurrentDateString();
        ((TextView) dateLayout.getViewById(1003))
                .setText(dateStr);
        playbackManager.loadRecords(dateStr, channel, startTime, recordType, playback);
    }

    /**
     * Stream key: encrypt mode 1 uses the stored device key, mode 0 the device serial code.
     */
    private void prepareRecordPlayer() {
        // Resets window 0's cover to the default image, then reapplies the stream key to the play
        // source, mirroring the key step of onCameraAdded.
        int windowId = getWindowId();
        ((CoverViewAdapter) videoViewController).setPlayMode(windowId,
                R.drawable.play_module_common_defaultcover_big);
        PlaySourceInfo playSource = videoView.getPlaySource(windowId);
        // All four of the record, source, channel and device must be present; otherwise only the
        // idle cover is dismissed and the source is left untouched.
        if (currentRecord != null && playSource != null && channel != null && device != null) {
            String channelPassword = "";
            ((CameraCommand) playSource).setEncrypt(channel.isStreamEncrypt());
            // An unencrypted channel opens CAN_PLAY here, while an encrypted one leaves CAN_PLAY
            // for startPlayer to decide.
            if (channel.isStreamEncrypt()) {
                if (device.getEncryptModeIntValue() == 1) {
                    String password = encryptKey;
                    // TextUtils.isEmpty treats null as empty, so a null stored key becomes "". An
                    // encrypt mode other than 0 or 1 also leaves channelPassword as "".
                    channelPassword = TextUtils.isEmpty(password) ? "" : password;
                } else if (device.getEncryptModeIntValue() == 0) {
                    channelPassword = currentRecord.getDeviceSnCode();
                }
            } else {
                videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
            }
            videoView.removeWindowProperty(windowId, channelPassword);
            // Mode 1 with no key hides the lock button; every other case dismisses the cover if
            // the window is idle. An unencrypted mode-1 device also lands in the first branch
            // because its channelPassword stays "".
            if (device.getEncryptModeIntValue() == 1
                    && TextUtils.isEmpty(channelPassword)) {
                ((CoverViewAdapter) videoViewController).hideLockButton(windowId);
            } else {
                ((CoverViewAdapter) videoViewController)
                        .dismissCoverIfIdle(windowId);
            }
        } else {
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(windowId);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected AbstractPresenter createPresenter() {
        // The presenter gets this view and the class simple name; playDeviceRecord calls on it
        // load records into the video view.
        return new RecordPlayer(this, getClass().getSimpleName());
    }

    @Override
    protected void onNetworkDisconnected(String toast) {
        // Leaves early when there is no video view or when isCameraExist reports a camera for the
        // selected window; only otherwise does it stop that window and rerun prepareRecordPlayer
        // through onSoundClick.
        if(videoView==null||videoView.isCameraExist(videoView.getSelectedWinID())){
            return;
        }
        videoView.stopWindow(videoView.getSelectedWinID());
        onSoundClick();
    }

    @Override
    protected void onNetworkChanged(String networkName, String networkType) {
        if(videoView==null)
            return;
        int windowId = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(windowId);
        if(state==PlayState.PAUSE){
            resumePlay(windowId, false);
        }else if(state!=null&&state!=PlayState.FINISHED){
            startPlayer(windowId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The landscape back arrow runs the same handling as a back press, through
        // isLoadingEnabled.
        if (id == R.id.iv_landscape_lock) {
            toggleLandscapeLock();
        } else if (id == R.id.iv_landscape_preview_back) {
            isLoadingEnabled();
        }
    }

    /**
     * The icon's new selected state is computed from the old lock value before
     * setOrientationLocked flips it, so icon and lock end up equal.
     */
    private void toggleLandscapeLock() {
        lockIcon.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            showLandscapeControls();
        // With an opening record, the presenter loads it and the day's records are fetched with
        // start time 0 when autoPlay is set and -1 when it is not.
        if (currentRecord != null) {
            ((RecordPlayer) getPlayPresenter()).playDeviceRecord(videoView,
                    currentRecord);
            startPlayback(selectedDate, autoPlay ? 0L : -1L,
                    RecordInfo.RecordType.DeviceLocal, true);
        } else {
            // Without a record, window 0 still gets an empty device-record source carrying the
            // device's TLS flag and stream entry address, so later callbacks find a play source.
            DevRecordCamera record = new DevRecordCamera();
            record.setTlsEnable(device != null && device.isTlsEnable());
            if(device!=null)
                record.setStreamEntryAddr(device.getStreamEntryAddr());
            videoView.addRecordCamera(getWindowId(), record);
            startPlayback(selectedDate, -1L,
                    RecordInfo.RecordType.DeviceLocal, true);
        }
    }

    @Override
    public void onPlaybackStart() {
        // Called when playback starts; it passes currentRecord to the manager's selectRecord.
        playbackManager.selectRecord(currentRecord);
    }

    /**
     * Does nothing once detached. Otherwise an RTSP error shows the lock button and any other
     * error hides it, and applyPlayerOption gets the TCM ability of the device id, or of "" when
     * there is no device.
     */
    private void setCoverState(int windowId, int errorCode,
            boolean isRtspErrorCode) {
        if (isAttached()) {
            if (isRtspErrorCode) {
                ((CoverViewAdapter) videoViewController).showLockButton(windowId);
            } else {
                ((CoverViewAdapter) videoViewController).hideLockButton(windowId);
            }
            applyPlayerOption(this, windowId, isRtspErrorCode,
                    PlayModuleUtils.hasTcmAbility(device != null ? device.getDeviceId() : ""), errorCode);
        }
    }

    /**
     * Only reruns prepareRecordPlayer. seekDay, the date picker, onNetworkDisconnected and the
     * network dialog call it to reset window 0's cover and key.
     */
    protected void onSoundClick() {
        prepareRecordPlayer();
    }

    @Override
    public void onLockClick(int windowId) {
        playOrResume();
    }

    @Override
    public void onReplay(int windowId) {
        playOrResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // fullScreen is derived from the new orientation, and every rotation hides the landscape
        // overlay and any snapshot thumbnail.
        super.onConfigurationChanged(newConfig);
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        adjustForOrientation(newConfig);
        hideLandscapeControls();
        thumbImage.hide();
    }

    /**
     * Opens the record manager with this channel's abilities. It returns silently without an
     * activity, device or channel, and returns through onActivityResult under request code 0x202.
     */
    public void openRecordManager() {
        if (getActivity() == null) {
            return;
        }
        ProviderLocator.getStatisticsProvider().onEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
        DHDevice deviceEntity = this.device;
        DHChannel channel1 = this.channel;
        if (deviceEntity == null || channel1 == null) {
            return;
        }
        // True only when the device has the CloudStorage ability and the channel's storage status
        // names notExist or expired; a device without the ability always gives false.
        boolean cloudStorageNotOpen = deviceEntity.hasAbility("CloudStorage")
                && (DHChannel.StorageStatus.notExist.name()
                        .equals(channel1.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired
                            .name().equals(channel1.getStorageStrategyStatus()));
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channel1.getDeviceId());
        bundle.putString("CHANNEL_INDEX", channel1.getChannelId());
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY",
                        MediaPlayFuncSupportUtils.isFunctionAvailable(channel1, DHDevice.Function.localVideoRecord));
        // A P2P-cloud device forces both cloud-related authorities to false whatever the channel's
        // functions report.
        if(MediaPlayFuncSupportUtils.isP2pCloudEnabled(deviceEntity)){
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY",false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",false);
        }else{
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY",
                    MediaPlayFuncSupportUtils.isFunctionAvailable(channel1, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",
                    MediaPlayFuncSupportUtils.isFunctionAvailable(channel1, DHDevice.Function.cloudRecordManage));
        }
        bundle.putString("CHANNEL_UUID", channel1.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD",
                deviceEntity.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", channel1.isShared());
        bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", false);
        bundle.putInt("request_code", 0x202);
        // The request code is read back from the bundle so the navigation and the onActivityResult
        // switch use the same 0x202.
        ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle)
                .navigation(getActivity(), bundle.getInt("request_code"));
    }

    /**
     * Portrait shows the controller and title and leaves full screen; every other orientation
     * hides both and enters full screen. The seek bar then follows through adjustLayoutParams.
     */
    protected void adjustForOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            controllerLayout.setVisibility(View.VISIBLE);
            getCommonTitle().setVisibility(View.VISIBLE);
            UiUtils.clearFullScreen(getActivity());
        } else {
            getCommonTitle().setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            UiUtils.setFullScreen(getActivity());
        }
        adjustLayoutParams(newConfig);
    }

    private void adjustLayoutParams(Configuration newConfig) {
        // getResources needs an attached fragment, so rotations that arrive while detached change
        // nothing.
        if (!isAdded()) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscapeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            landscapeLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            moveSeekBar(landscapeToolBar.getDataSeekBar(), searchTimeBar);
        } else {
            // For example, a 1920 px wide landscape screen gives the seek bar 1920 * 3 / 5 = 1152
            // px.
            landscapeLayoutParams.width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
            landscapeLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            moveSeekBar(searchTimeBar, landscapeToolBar.getDataSeekBar());
        }
    }

    /**
     * Runs 50 ms later on the fragment handler and checks isAdded again at that time, because the
     * fragment may detach while the move is pending.
     */
    private void moveSeekBar(final ViewGroup source, final ViewGroup target) {
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (seekBar != null) {
                    // A view may have only one parent, so the seek bar is detached by clearing
                    // both containers before addView; any other children of those containers are
                    // removed too.
                    source.removeAllViews();
                    target.removeAllViews();
                    seekBar.setLayoutParams(landscapeLayoutParams);
                    target.addView(seekBar);
                }
            }

        }, 50);
    }

    /**
     * Builds the cover controller with controls disabled, sound not muted and no close on error.
     * It becomes the controller that later code casts to CoverViewAdapter and
     * PlayWindowController.
     */
    protected CoverViewAdapter createCoverAdapter(LCVideoView videoView) {
        return new PlayWindowController(videoView, this, null, new PlayerConfig.Builder()
                .setControlsEnabled(false).setMuted(false).setCloseOnError(false)
                .setActivity(getActivity()).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("cacheLog", "_", getClass().getSimpleName(),
                Long.valueOf(Thread.currentThread().getId()), "onActivityResult ");
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive within the rapid-click window are dropped entirely.
        if (UiUtils.isVeryRapidClick()) {
            return;
        }
        switch (requestCode) {
        case 0x202:
            // Back from the record manager, the stored key is reloaded. A window that is neither
            // paused nor playing reruns onCameraAdded so the fresh key and cover are applied.
            if(device!=null)
                encryptKey = ProviderLocator.getDeviceProvider().getDevicePassword(device.getDeviceId());
            int windowId = getWindowId();
            PlayState state = videoView.getPlayState(windowId);
            if (PlayState.PAUSE != state && PlayState.PLAYING != state) {
                onCameraAdded(windowId);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        // Only an AlarmEvent with this code, compared case-insensitively, replaces devicePassword
        // with the event object cast to String; other events go only to the superclass.
        if (baseEvent instanceof AlarmEvent) {
            AlarmEvent event = (AlarmEvent) baseEvent;
            if ("RECORD_INFO_UPDATE_DEVICE_PASSWORD"
                    .equalsIgnoreCase(event.getCode())) {
                devicePassword = (String) event.getObject();
            }
        }
    }

    @Override
    public void onResume() {
        // Resumes or restarts before super.onResume, with the same state rules as
        // onNetworkChanged, and only when a record is loaded.
        if (currentRecord != null) {
            int windowId = videoView.getSelectedWinID();
            PlayState state = videoView.getPlayState(windowId);
            if(state==PlayState.PAUSE){
                resumePlay(windowId, false);
            }else if(state!=null&&state!=PlayState.FINISHED){
                startPlayer(windowId);
            }
        }
        super.onResume();
    }

    /**
     * Never resumes: PLAYING is paused, PAUSE is left alone, and every other state, null included,
     * is stopped.
     */
    private void togglePlayPause() {
        PlayState state = videoView.getPlayState(getWindowId());
        if (state != PlayState.PAUSE) {
            if (state == PlayState.PLAYING) {
                videoView.pauseWindow(getWindowId());
            } else {
                videoView.stopWindow(getWindowId());
            }
        }

    }

    @Override
    public void onPause() {
        // With no record loaded there is nothing to pause or stop.
        if (currentRecord != null) {
            togglePlayPause();
        }
        super.onPause();
    }

    @Override
    public void onWindowPauseOrResume(int windowId) {
        ProviderLocator.getStatisticsProvider().onEvent("C02_playBack_playOrPause","C02_playBack_playOrPause");
        // This syncs the record and play buttons with the pause or play state,
        // and stops any recording on pause.
        if (PlayState.PAUSE == videoView.getPlayState(windowId)) {
            if(videoView.isRecording(windowId)){
                videoView.stopRecord(windowId);
            }
            verticalToolBar.setRecordPlay(false);
            videoControlBar.setButtonEnabled(false, "control_btn_record");
            landscapeToolBar.setButtonSelected(false, "control_btn_record_play");
            landscapeToolBar.setButtonEnabled(false, "control_btn_record");
            
        } else if (PlayState.PLAYING == videoView.getPlayState(windowId)) {
            verticalToolBar.setRecordPlay(true);
            landscapeToolBar.setButtonSelected(true, "control_btn_record_play");
            videoControlBar.setButtonEnabled(true, "control_btn_record");
            landscapeToolBar.setButtonEnabled(true, "control_btn_record");
        }
    }

    /**
     * Only full screen makes the overlay visible, and both branches post the status message
     * through PlayModuleUtils.
     */
    private void showLandscapeControls() {
        landscapeControlsVisible = true;
        if(fullScreen){
        landscapeView.setVisibility(View.VISIBLE);
        }else{
        landscapeView.setVisibility(View.GONE);
        }
        // The flag is set even outside full screen, where the view stays hidden, so onWindowSelected
        // then toggles to hidden.
        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    private void hideLandscapeControls() {
        landscapeControlsVisible = false;
        landscapeView.setVisibility(View.GONE);
    }

    @Override
    public void onWindowSelected(int windowId, float x, float y) {
        if (landscapeControlsVisible) {
            hideLandscapeControls();
        } else {
            showLandscapeControls();
        }
    }

    /**
     * Disposes window 0 through the controller and disables every play, sound, record and snapshot
     * control in all three bars. Used when no record is available, then shows the default dialog.
     */
    void resetControls(int windowId) {
        ((PlayWindowController) videoViewController).disposeWindow(windowId);
        verticalToolBar.setPlayEnabled(false);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlay(false);
        videoControlBar
                .setButtonEnabled(false, "control_btn_record");
        videoControlBar.setButtonSelected(false,
                "control_btn_record");
        videoControlBar.setButtonEnabled(false, "control_btn_pic");
        landscapeToolBar.setButtonEnabled(false, "control_btn_record_play");

        landscapeToolBar.setButtonEnabled(false, "control_btn_sound");
        landscapeToolBar.setButtonEnabled(false, "control_btn_record");
        landscapeToolBar.setButtonEnabled(false, "control_btn_pic");

        landscapeToolBar.setButtonSelected(false, "control_btn_record_play");
        landscapeToolBar.setButtonSelected(false, "control_btn_record");
        showDefaultDialog();
    }

    @Override
    public void onCameraAdded(int windowId) {
        LogUtils.debug("cacheLog", "_", getClass().getSimpleName(),
                Long.valueOf(Thread.currentThread().getId()), "onAddCameraSuccess ");
        // No record means nothing to prepare, so every control is reset and the method returns
        // before touching the source.
        if (currentRecord == null) {
            resetControls(getWindowId());
            return;
        }
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setPlayEnabled(true);
        videoControlBar.setButtonEnabled(false, "control_btn_pic");
        videoControlBar.setButtonEnabled(false, "control_btn_record");
        videoControlBar.setButtonSelected(false,
                "control_btn_record");
        landscapeToolBar.setButtonEnabled(false, "control_btn_sound");
        landscapeToolBar.setButtonEnabled(true, "control_btn_record_play");
        landscapeToolBar.setButtonEnabled(false, "control_btn_record");
        landscapeToolBar.setButtonEnabled(false, "control_btn_pic");
        landscapeToolBar.setButtonSelected(false, "control_btn_record");

        PlaySourceInfo playSource = videoView.getPlaySource(windowId);
        // An empty file name makes onWindowTimeUpdated store an absolute start time rather than an
        // offset into a file.
        if (MediaPlayFuncSupportUtils.canPlayback(device, RecordInfo.RecordType.DeviceLocal)) {
            ((DevRecordCamera) playSource).setFileName("");
        }
        // These window properties are read back in onWindowPlayBegin and onWindowKeyMismatch.
        videoView.putWindowProperty(getWindowId(), "deviceInfo", device);
        videoView.putWindowProperty(getWindowId(), "channelInfo", channel);
        // Same key choice as prepareRecordPlayer: encrypt mode 1 takes encryptKey, mode 0 the
        // record's device serial code, and any other mode "".
        String channelPassword = "";
        ((CameraCommand) playSource).setEncrypt(channel.isStreamEncrypt());
        if (channel.isStreamEncrypt()) {
            if (device.getEncryptModeIntValue() == 1) {
                String password = encryptKey;
                channelPassword = TextUtils.isEmpty(password) ? "" : password;
            } else if (device.getEncryptModeIntValue() == 0) {
                channelPassword = currentRecord.getDeviceSnCode();
            }
        } else {
            videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
        }
        // The RTSP failure flag is cleared for each newly added record, so startPlayer does not
        // take the 261 path left over from an earlier one.
        videoView.putWindowBooleanProperty(getWindowId(),
                "lc.player.property.RTSP_AUTH_FAILED", false);
        videoView.removeWindowProperty(windowId, channelPassword);
        videoView.clearWindowProperty(windowId, devicePassword);
        ((CoverViewAdapter) videoViewController).setPlayMode(windowId,
                R.drawable.play_module_common_defaultcover_big);
        if (device.getEncryptModeIntValue() == 1
                && TextUtils.isEmpty(channelPassword)) {
            ((CoverViewAdapter) videoViewController).hideLockButton(windowId);
        } else {
            ((CoverViewAdapter) videoViewController)
                    .dismissCoverIfIdle(windowId);
        }
        // For example, if the page opened on record id 7 with autoPlay false, a call for id 7 does
        // nothing. After playRecord loads id 9, the call selects 9 in the manager and sets
        // autoPlay, so the next call plays.
        if (!autoPlay) {
            if (previousRecord == null
                    || currentRecord.getId() != previousRecord.getId()) {
                if (playbackManager != null) {
                    playbackManager.selectRecord(currentRecord);
                }
                autoPlay = true;
            }
        } else {
            playOrResume();
        }
    }

    @Override
    public void onPlaybackEnd() {
        autoPlay = true;
    }

    @Override
    public void onWindowTimeUpdated(int windowId, long timeSeconds) {
        PlaySourceInfo playSource = videoView.getPlaySource(windowId);
        if (playSource == null || seekBar == null)
            return;
        DevRecordCamera recordCamera = (DevRecordCamera) playSource;
        // A source with a file name gets a seconds offset: seek-bar time minus the record start
        // divided by 1000. For example, 1000 s with a start of 940000 ms gives 60, and a seek-bar
        // time of 0 gives 0. Otherwise the seek-bar seconds become the start time in milliseconds.
        if (!TextUtils.isEmpty(recordCamera.getFileName())) {
            long currentTime = seekBar.getCurTime();
            recordCamera.setOffsetTime(currentTime == 0 ? 0
                    : (int) (currentTime - (recordCamera.getRecordStartTime() / 1000)));
        } else {
            recordCamera.setStartTime(seekBar.getCurTime() * 1000);
        }
        // The bar is not moved while the user drags it, while the window is not PLAYING, or while
        // the manager's record type does not match.
        if (playbackManager == null || seekBar == null || seekBar.isPressed()
                || videoView.getPlayState(windowId) != PlayState.PLAYING
                || !playbackManager.isRecordTypeMatch(false))
            return;
        // Progress counts seconds from the bar's start date; a start of 1000 s and a player time
        // of 4600 s give 3600.
        seekBar.setProgress(timeSeconds - seekBar.getStartDate().getTime() / 1000);
        if(timeText!=null)
            timeText.setText(playbackManager.formatTime(timeSeconds * 1000));
    }

    @Override
    public void onWindowLoading(int windowId) {
        // Only window 0 drives the controls; while it loads every play, sound, record and snapshot
        // control is disabled.
        if (windowId != getWindowId())
            return;
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setPlayEnabled(false);
        videoControlBar.setButtonEnabled(false,
                "control_btn_record");
        videoControlBar.setButtonEnabled(false, "control_btn_pic");
        landscapeToolBar.setButtonEnabled(false, "control_btn_pic");
        landscapeToolBar.setButtonEnabled(false, "control_btn_sound");

        landscapeToolBar.setButtonEnabled(false, "control_btn_record_play");
        landscapeToolBar.setButtonEnabled(false, "control_btn_record");
    }

    @Override
    public void onWindowSeekStart(int windowId) {
        // A seek start disables the same controls as loading.
        onWindowLoading(windowId);
    }

    @Override
    public void onWindowKeyMismatch(int windowId, boolean rtspAuthFailed) {
        ((CoverViewAdapter) videoViewController).setPlayMode(windowId,
                R.drawable.play_module_common_defaultcover_big);
        // The cached play key and the source password are dropped. The flags then
        // mark an RTSP authentication failure when rtspAuthFailed and a video key error otherwise,
        // and CAN_PLAY is closed in both cases.
        CameraCommand cameraCommand = (CameraCommand) videoView.getPlaySource(windowId);
        // A key error drops the cached key, clears the source password and hides the lock; an RTSP
        // failure keeps them so the lock stays available.
        if (!rtspAuthFailed) {
            encryptKey = "";
            cameraCommand.setPassword("");
            ((CoverViewAdapter) videoViewController).hideLockButton(windowId);
        }
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        videoView.putWindowBooleanProperty(windowId, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);
        PasswordDialog helper = getPlayerHelper();
        if (helper != null && isPlaying() && windowId == helper.getWindowId()) {
            // The rtspAuthFailed flag selects the RTSP lock-button path.
            setCoverState(windowId, 0, rtspAuthFailed);
        }

    }

    @Override
    public void onWindowPlayBegin(int windowId) {
        videoControlBar.setButtonEnabled(true, "control_btn_pic");
        landscapeToolBar.setButtonEnabled(true, "control_btn_pic");
        verticalToolBar.setPlayEnabled(true);
        landscapeToolBar.setButtonEnabled(true, "control_btn_record_play");
        verticalToolBar.setRecordPlay(true);
        landscapeToolBar.setButtonSelected(true, "control_btn_record_play");
        videoControlBar.setButtonEnabled(true,
                "control_btn_record");
        DHChannel windowChannel = (DHChannel) videoView.getWindowProperty(windowId, "channelInfo");
        DHDevice windowDevice = (DHDevice) videoView.getWindowProperty(windowId, "deviceInfo");
        // Without audio encoding, sound is forced off and disabled in both bars; otherwise both
        // bars show the window's current sound state.
        if (!MediaPlayFuncSupportUtils.isAudioEncodeSupported(windowChannel, windowDevice)) {
            verticalToolBar.setSound(0);
            verticalToolBar.setSoundEnabled(false);
            landscapeToolBar.setButtonSelected(false,
                    "control_btn_sound");
            landscapeToolBar.setButtonEnabled(false, "control_btn_sound");
        } else {
            verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            verticalToolBar.setSoundEnabled(true);
            landscapeToolBar.setButtonSelected(videoView.isSoundOpened(windowId),
                    "control_btn_sound");
            landscapeToolBar.setButtonEnabled(true, "control_btn_sound");
        }
        landscapeToolBar.setButtonEnabled(true, "control_btn_record");
        String deviceId = device.getDeviceId();
        CameraCommand cameraCommand = (CameraCommand) videoView.getPlaySource(windowId);
        // A source password that differs from the device id is saved through the device provider,
        // and encryptKey is reread from the store so later key steps use it.
        if (cameraCommand != null) {
            String password = cameraCommand.getPassword();
            if (!TextUtils.equals(deviceId, password)) {
                ProviderLocator.getDeviceProvider().savePassword(deviceId, password, true);
                encryptKey = ProviderLocator.getDeviceProvider().getDevicePassword(deviceId);
            }
        }
        PlayWindowController playerController = (PlayWindowController) videoViewController;
        // Audio is switched off through the controller for window 0 each time play begins.
        playerController.setAudioEnabled(getWindowId(), false);
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowId);
    }

    @Override
    public void onWindowStopped(int windowId) {
        // Ignored for windows other than 0. A running local recording is stopped before the record
        // controls are disabled.
        if (windowId != getWindowId())
            return;
        if(videoView.isRecording(windowId)){
            videoView.stopRecord(windowId);
        }
        // Play stays enabled so a stopped window can be restarted, while sound, record and
        // snapshot are disabled and both play toggles show stopped.
        verticalToolBar.setPlayEnabled(true);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlay(false);
        landscapeToolBar.setButtonEnabled(true, "control_btn_record_play");

        landscapeToolBar.setButtonEnabled(false,
                "control_btn_sound");
        landscapeToolBar.setButtonEnabled(false,
                "control_btn_record");
        landscapeToolBar.setButtonEnabled(false, "control_btn_pic");
        landscapeToolBar.setButtonSelected(false, "control_btn_record_play");
        landscapeToolBar.setButtonSelected(false, "control_btn_record");

        videoControlBar.setButtonEnabled(false, "control_btn_pic");
        videoControlBar.setButtonEnabled(false, "control_btn_record");
    }

    @Override
    public void onWindowPlayError(int windowId, String errorCode, int errorType) {
        // Only window 0 errors are handled, and only by dismissing the video key dialog for that
        // window.
        if (windowId != getWindowId()) {
            return;
        }
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowId);
    }

    @Override
    public void onWindowFinishBegin(int windowId) {
    }

    @Override
    public void onWindowSoundChanged(int windowId) {
        if (windowId != getWindowId()) {
            return;
        }
        verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
        landscapeToolBar.setButtonSelected(videoView.isSoundOpened(windowId),
                "control_btn_sound");
    }

    void takeSnapshot() {
        // The event is logged before the rapid-click check, so dropped taps are still counted.
        ProviderLocator.getStatisticsProvider().onEvent("C14_video_snapshot", "C14_video_snapshot");
        if (UiUtils.isRapidClick()) {
            return;
        }
        captureSnapshot(device.getDeviceId());
    }

    @Override
    public void onWindowRecordFailed(int windowId) {
        showToastWithIconResource(videoView.getResources().getString(
                R.string.play_module_media_play_record_failed),
                R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onWindowSnapFailed(int windowId) {
        showToast(R.string.play_module_media_play_capture_failed);
    }

    @Override
    public void onWindowSnapSuccess(int windowId) {
        // The mask dialog is shown before the window check, so a snapshot of another window shows
        // it too.
        showDelayedMaskDialog();
        if (windowId != videoView.getSelectedWinID()) {
            return;
        }
        String imagePath = videoView.getStringProperty(windowId,
                "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        // A maximized view passes position 5; otherwise the window's own position is used to place
        // the thumbnail.
        int windowPos = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(windowId);
        if (thumbImage != null) {
            thumbImage.showThumb(imagePath, videoView, windowPos);
        }
        getCaptureHelper().playSound(0, 0);
        // The media scan makes the new image visible to other apps; the delayed handler message
        // follows the thumbnail.
        MediaScannerConnection.scanFile(getActivity(), new String[]{imagePath}, null, null);
        PlayModuleUtils.sendDelayedMessage(getHandler());
    }

    @Override
    public void onWindowRecordStateChanged(int selectedWIndowID) {
        if (selectedWIndowID != videoView
                .getSelectedWinID())
            return;
        if (videoView.isRecording(selectedWIndowID)) {
            videoControlBar.setButtonSelected(true, "control_btn_record");
            landscapeToolBar.setButtonSelected(true, "control_btn_record");
            showToastWithIconResource(videoView.getResources().getString(
                    R.string.play_module_video_media_start_record),
                    R.drawable.play_module_menu_record_hor_normal);
            recordStartTime = System.currentTimeMillis();
            VideoViewLog.debug("record", "onRecordStateChanged: "
                    + "System.currentTimeMillis() == " + recordStartTime);
            videoView.putWindowProperty(selectedWIndowID,
                    "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME",
                    recordStartTime);
            return;
        }
        videoControlBar.setButtonSelected(false, "control_btn_record");
        landscapeToolBar.setButtonSelected(false, "control_btn_record");
        String recordFullPath = videoView.getStringProperty(
                selectedWIndowID, "lc.player.property.PLAYER_RECORD_PATH");
        // The stop branch prefers the start time kept on the window and falls back to the field
        // when the property is absent; the local variable shadows the field.
        Serializable recordStartTimeObject = videoView.getWindowProperty(selectedWIndowID,
                "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
        Long recordStartTime = this.recordStartTime;
        if (recordStartTimeObject != null) {
            recordStartTime = (Long) recordStartTimeObject;
        }
        VideoViewLog.debug("record", "onRecordStateChanged: "
                + "System.currentTimeMillis() == " + recordStartTime);
        showDelayedMaskDialog();
        int windowPos = videoView.isMaximized() ? 5 : videoView
                .getWindowPosByWinID(selectedWIndowID);
        // createRecordFiles gets the start time and path and returns an array whose index 1 is the
        // thumbnail path shown here.
        String[] recordInfo = createRecordFiles(recordStartTime,
                recordFullPath);
        if (thumbImage != null) {
            thumbImage.showThumb(recordInfo[1], videoView, windowPos);
        }
        PlayModuleUtils.sendDelayedMessage(getHandler());
        this.recordStartTime = 0L;
    }

   void toggleRecord(){
       ProviderLocator.getStatisticsProvider().onEvent("C13_video_Record", "C13_video_Record");
       // Taps closer than 1200 ms to the previous one are dropped after the event is logged.
       if (UiUtils.isRapidClickWithin(1200L)){
           return;
       }
       startRecording(device.getDeviceId());
   }

    @Override
      public void onToolBarClick(View view, int action) {
          PlayModuleUtils.sendStatusMessage(getHandler());
          if (action == 9) {
              playOrResume();
          } else if (action == 3) {
              toggleSound();
          } else if (action == 2) {
              setLandscapeOrientation();
          } else if (action == 1001) {
              showPreviousRecord();
          } else if (action == 1002) {
              showNextRecord();
          } else if (action == 1003) {
              showDatePicker(selectedDate);
          } else if (action == 1004) {
              if (UiUtils.isRapidClick()) {
                  return;
              }
              openRecordManager();
          }
      }

    /**
     * Shows the record calendar over root_layout. It returns without an activity, channel, device
     * or fragment manager, and reuses a calendar fragment already placed there.
     */
    public void showDatePicker(Calendar calendar) {
        if (getActivity() == null) {
            return;
        }
        DHChannel channel1 = channel;
        DHDevice deviceEntity = this.device;
        if (channel1 == null || deviceEntity == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        RecordCalendarFragment fragment = (RecordCalendarFragment) fragmentManager
                .findFragmentById(R.id.root_layout);
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", calendar);
        bundle.putSerializable("TYPE", RecordInfo.RecordType.DeviceLocal);
        // Same rule as openRecordManager: true only with the CloudStorage ability and a notExist
        // or expired channel status.
        boolean cloudStorageNotOpen = deviceEntity.hasAbility("CloudStorage")
                && (DHChannel.StorageStatus.notExist.name().equals(
                        channel1.getStorageStrategyStatus())
                        || DHChannel.StorageStatus.expired.name().equals(
                                channel1.getStorageStrategyStatus()));
        bundle.putString("DEVICE_SNCODE", channel1.getDeviceId());
        bundle.putString("CHANNEL_INDEX", channel1.getChannelId());
        bundle.putString(
                "CHANNEL_UUID", channel1.getUuid());
        bundle.putBoolean("issharefrom", channel1.isShared());
        bundle.putBoolean(
                "DEVICE_IS_SUPPORT_HUMAN_RECORD",
                deviceEntity.hasAbility("HeaderDetect"));
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY",
                        MediaPlayFuncSupportUtils.isFunctionAvailable(channel1, DHDevice.Function.localVideoRecord));
        if(MediaPlayFuncSupportUtils.isP2pCloudEnabled(deviceEntity)){
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY",false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",false);
        }else{
        bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY",
                MediaPlayFuncSupportUtils.isFunctionAvailable(channel1, DHDevice.Function.videoRecord));
        bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",
                MediaPlayFuncSupportUtils.isFunctionAvailable(channel1, DHDevice.Function.cloudRecordManage));
        }
        bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);

        // A new calendar is added with a back-stack entry, which lets isLoadingEnabled pop it.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved.
        if (fragment == null) {
            fragment = RecordCalendarFragment.newInstance(bundle);
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.play_module_popup_window_enter,
                            R.anim.play_module_popup_window_exit)
                    .add(R.id.root_layout, fragment,
                            RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // The listener is set on every call, so a reused fragment reports to this call's listener.
        fragment.setListener(new RecordCalendarFragment.DateSelectListener() {

            @Override
            public void onDateSelected(Calendar calendar) {
                // The old Calendar stays intact because the field is replaced rather than mutated.
                // A date on or after it passes -2 and an earlier one -1, so picking the 12th after
                // the 10th gives -2 and the 8th gives -1.
                final Calendar previousDate = selectedDate;
                selectedDate = calendar;
                togglePlayPause();
                onSoundClick();
                autoPlay = true;
                startPlayback(calendar,
                        calendar.getTime().getTime() >= previousDate.getTime()
                                .getTime() ? -2L : -1L,
                        RecordInfo.RecordType.DeviceLocal, true);
            }

        });
    }

    private void showPreviousRecord() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        // Previous day passes -1 and next day -2, the same values the date picker passes.
        seekDay(-1L, false);
    }

    private void showNextRecord() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        seekDay(-2L, false);
    }

    @SuppressLint("WrongConstant")
    public void seekDay(long startTime, boolean autoPlay) {
        if(!autoPlay){selectedDate.add(Calendar.DAY_OF_MONTH, startTime==-1L?-1:1);}
        togglePlayPause();
        this.onSoundClick();
        startPlayback(selectedDate, startTime, RecordInfo.RecordType.DeviceLocal, true);
    }

    @Override
    public boolean isLoadingEnabled() {
        if (PlayModuleUtils.isFragmentVisible(getActivity(), RecordCalendarFragment.class.getSimpleName())) {
            if(getFragmentManager()!=null&&getFragmentManager().getBackStackEntryCount()>0){
                getFragmentManager().popBackStack();
            }
            return true;
        }
        else if(isPlaying()){
            showDefaultDialog();
            return true;
        }
        if (!isAdded()) {
            return false;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
                toggleLandscapeLock();
            }
            setPortraitOrientation();
            return true;
        } else {
            if (getActivity() != null)
                getActivity().finish();
            return true;
        }
    }

    /**
     * Sets autoPlay so the next window change plays. Paused resumes, no state or stopped or
     * finished starts, and playing calls pausePlayByUser. Any other state does nothing.
     */
    void playOrResume() {
        autoPlay = true;
        int windowId = getWindowId();
        PlayState state = videoView.getPlayState(windowId);
        if (state == PlayState.PAUSE) {
            resumePlay(windowId, true);
        } else if(state==null||state==PlayState.STOPPED||state==PlayState.FINISHED){
            startPlayer(windowId);
        } else if (state == PlayState.PLAYING) {
            videoView.pausePlayByUser(windowId);
        }
    }

    /**
     * Checks the play source before playing: RTSP failure gives 261, an encrypted source with no
     * password 260, and anything else, including an unencrypted source with an empty password,
     * 259.
     */
    void startPlayer(int windowId) {
        CameraCommand commonRecord = (CameraCommand) videoView
        .getPlaySource(windowId);
        String password = commonRecord.getPassword();
        // 261: RTSP authentication failed, 260: stream key missing, 259: ready to play
        int showErrorCode;
        // This check runs first, so a pending RTSP authentication failure wins over a missing key.
        // hasWindowProperty reads the flag's value, which onCameraAdded sets to false.
        if (videoView.hasWindowProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
            showErrorCode = 261;
        } else if (TextUtils.isEmpty(password) && commonRecord.isEncrypt()) {
            videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
            showErrorCode = 260;
        } else {
            videoView.putWindowBooleanProperty(windowId,
                    "lc.player.property.CAN_PLAY", true);
            showErrorCode = 259;
        }
        handlePlayResult(windowId, showErrorCode);
    
    }

    /**
     * Returns silently without a play source. A non-empty source password reopens CAN_PLAY even
     * after startPlayer closed it, though the code passed on still decides the cover.
     */
    private void handlePlayResult(final int windowId,final int showErrorCode) {
        if(videoView.getPlaySource(windowId)==null){
            return;
        }
        if(!TextUtils.isEmpty(((CameraCommand)videoView.getPlaySource(windowId)).getPassword())){
            videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
        }
        playErrorCode = showErrorCode;
        // Wi-Fi, a confirmed cellular prompt and mobile data all run handleErrorCode; with no
        // network only a toast appears. The prompt leaves full screen while showing and re-enters
        // it when dismissed.
        PlayModuleUtils.checkNetworkBeforePlay(getActivity(), new ActionCallback() {

            @Override
            public void onWifiConnected() {
                handleErrorCode(windowId, showErrorCode);
            }

            @Override
            public void onDialogShowing() {
                exitFullScreen();
            }

            @Override
            public void onDialogShown() {
                onSoundClick();
            }

            @Override
            public void onDialogDismissed() {
                enterFullScreen();
            }

            @Override
            public void onCellularConfirmed() {
                handleErrorCode(windowId, showErrorCode);
                enterFullScreen();
                // Confirming cellular use clears the shared static tip flag in DownloadSettings.
                DownloadSettings.showMobileNetworkTip = false;
            }

            @Override
            public void onMobileNetwork() {
                handleErrorCode(windowId, showErrorCode);
                if(videoView!=null&&!videoView.hasWindowProperty(windowId, "PLAY_NEXT_RECORD"))
                    showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onNoNetwork() {
                showToast(R.string.mobile_common_bec_common_network_unusual);
            }

        });
    
    }

    /**
     * 261 shows the lock cover and 260 the key cover, both for window 0 with error 0; any other
     * code plays the window.
     */
    private void handleErrorCode(int windowId, int showErrorCode) {
        if (showErrorCode == 261) {
            setCoverState(0, 0, true);
        } else if (showErrorCode == 260) {
            setCoverState(0, 0, false);
        } else {
            videoView.playWindow(windowId);
        }
    }

    /**
     * Unlike handlePlayResult, every network outcome resumes the window, and no network also shows
     * a toast.
     */
    private void resumePlay(final int windowId,final boolean resume) {
        playErrorCode = 102;
        PlayModuleUtils.checkNetworkBeforePlay(getActivity(), new ActionCallback() {

            @Override
            public void onWifiConnected() {
                videoView.resumeWindow(windowId, resume);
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
                videoView.resumeWindow(windowId, resume);
                enterFullScreen();
                DownloadSettings.showMobileNetworkTip = false;
            }

            @Override
            public void onMobileNetwork() {
                videoView.resumeWindow(windowId, resume);
                if(videoView!=null&&!videoView.hasWindowProperty(windowId, "PLAY_NEXT_RECORD"))
                    showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onNoNetwork() {
                videoView.resumeWindow(windowId, resume);
                showToast(R.string.mobile_common_bec_common_network_unusual);
            }

        });
    }

    /**
     * Toggles sound on the selected window; onWindowSoundChanged then updates both bars.
     */
    private void toggleSound() {
        ProviderLocator.getStatisticsProvider().onEvent("A07_realPlay_soundSwitch","A07_realPlay_soundSwitch");
        int windowId = videoView.getSelectedWinID();
        if(videoView.isSoundOpened(windowId)){
            videoView.closeSound(windowId);
        }else{
            videoView.openSound(windowId);
        }
    }


    @Override
    public void onPlay(int windowId) {
        playErrorCode = 102;
        startPlayer(windowId);

    }

    @Override
    public void onRetryAuth(int windowId) {
        handlePlayResult(windowId, 261);
    }

    @Override
    public void onCancel() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    public void onPasswordInput(final int windowId, final String password) {
        if (currentRecord == null) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return;
        }
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video",
                "common_input_password_unlock_video");
        final WindowStateProvider player = videoView;
        final String deviceSn = currentRecord.getDeviceSnCode();
        if (player.hasWindowProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
            // The password is AES-encrypted with the device serial code, and the cached device
            // supplies the user name and TCM ability; an uncached device gives "" and false.
            final String encryptedPassword = SecureStringUtils.encryptAes(password, deviceSn);
            DHDevice cachedDevice = ProviderLocator.getDeviceCacheProvider().getDevice(deviceSn);
            String userName = cachedDevice == null ? "" : cachedDevice.getDeviceUsername();
            final boolean supportTcm = cachedDevice != null && cachedDevice.hasAbility("TCM");
            ProviderLocator.getDeviceProvider().verifyDevicePassword(deviceSn, userName, encryptedPassword,
                    new MessageCallback() {
                @Override
                public void onResult(Message message) {
                    // The result is dropped if the page is no longer attached when the check
                    // answers.
                    if (RecordPlaybackFragment.this.isAttached()) {
                        // what 1 with true accepts the password, stores it, clears the flag, plays
                        // and caches the encrypted form. false or error 3036 goes to
                        // onChannelChanged, and any other error to onPlayerStatus with the mapped
                        // message.
                        if (message.what == 1) {
                            if ((Boolean) message.obj) {
                                devicePassword = password;
                                player.putWindowBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", false);
                                player.clearWindowProperty(windowId, password);
                                videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
                                videoView.playWindow(windowId);
                                ProviderLocator.getDeviceCacheProvider().updateDevicePassword(deviceSn, encryptedPassword);
                            } else {
                                RecordPlaybackFragment.this.onChannelChanged(windowId, supportTcm, true);
                            }
                        } else if (message.arg1 == 3036) {
                            RecordPlaybackFragment.this.onChannelChanged(windowId, supportTcm, true);
                        } else {
                            RecordPlaybackFragment.this.onPlayerStatus(windowId,
                                    BecErrorMessages.getErrorStringId(message.arg1), supportTcm, true);
                        }
                    }
                }
            });
        } else {
            // player and videoView are the same object, so the password reaches
            // removeWindowProperty twice before CAN_PLAY opens and the window plays.
            player.removeWindowProperty(windowId, password);
            videoView.removeWindowProperty(windowId, password);
            videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
            videoView.playWindow(windowId);
        }
    }
    
    @Override
    public void onDestroyView() {
        // A playing or paused window is stopped before the view is torn down; other states are
        // left as they are.
        PlayState state = videoView.getPlayState(getWindowId());
        if(state==PlayState.PLAYING||state==PlayState.PAUSE)
            videoView.stopWindow(getWindowId());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The manager is shared through getInstance, so it is released here and the field set to
        // null, which makes any later startPlayback finish the activity.
        if (playbackManager != null) {
            playbackManager.release();
            playbackManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onThumbClick(int action) {
        ProviderLocator.getAppProvider().openLocalFiles(
                101 == action);
    }

    @Override
    public void setRecordControls(boolean showVoice, boolean showControlsBar) {
        // The status message is posted only when either control group is to be shown.
        if (showVoice || showControlsBar) {
            PlayModuleUtils.sendStatusMessage(getHandler());
        }
    }

    /**
     * Asks the manager for the local record after the source's end time and stores the result,
     * null included, as the NEXT_RECORD window property. With no next record the source is rewound
     * to its record start with offset 0. No source or manager returns null and leaves the property
     * unchanged.
     */
    public RecordInfo findNextRecord(int winId, PlaybackManager playbackManager) {
        PlaySourceInfo dev = videoView.getPlaySource(winId);
        RecordInfo nextRecord = null;
        if (dev != null && playbackManager != null) {
            DevRecordCamera record = (DevRecordCamera) dev;
            nextRecord = playbackManager.nextLocalRecord(record.getEndTime());
            if (nextRecord == null) {
                record.setStartTime(record.getRecordStartTime());
                record.setOffsetTime(0);
            }
            videoView.putWindowProperty(winId, "NEXT_RECORD", nextRecord);
            return nextRecord;
        } else {
            return null;
        }

    }

    @Override
    public void onWindowFinished(int winId) {
        super.onWindowFinished(winId);

        // After a finish the play toggle shows stopped but stays enabled. A next record becomes
        // currentRecord and is loaded by the presenter; with none the source is rewound and the
        // method returns.
        nextRecord = findNextRecord(winId, playbackManager);
        verticalToolBar.setPlayEnabled(true);
        verticalToolBar.setRecordPlay(false);
        landscapeToolBar.setButtonEnabled(true, "control_btn_record_play");
        landscapeToolBar.setButtonSelected(false, "control_btn_record_play");
        if (nextRecord == null) {
            PlaySourceInfo dev = videoView.getPlaySource(winId);
            if (dev != null && dev instanceof DevRecordCamera) {
                DevRecordCamera record = (DevRecordCamera) dev;
                record.setStartTime(record.getRecordStartTime());
                record.setOffsetTime(0);
            }
            return;
        }
        currentRecord = nextRecord;
        ((RecordPlayer) getPlayPresenter()).playDeviceRecord(videoView, currentRecord);
    }

    @Override
    public synchronized void playRecord(RecordInfo record, long startTime) {
        int windowId = getWindowId();
        videoView.putWindowBooleanProperty(windowId, "PLAY_NEXT_RECORD", false);
        videoView.stopWindow(windowId);
        if (record == null) {
            currentRecord = record;
            resetControls(windowId);
            return;
        }
        currentRecord = record;
        videoViewController.onWindowLoading(windowId);
        if(seekBar!=null){
            // Progress is in seconds from the bar's start date; a bar starting at 0 ms with a
            // record starting at 3600000 ms and startTime 0 gives 3600.
            seekBar.setProgress(((startTime!=0?startTime:record.getStartTime())-seekBar.getStartDate().getTime())/1000);
        }
        // The time text is only rewritten when it already shows something.
        if(!TextUtils.isEmpty(timeText.getText().toString())){
            timeText.setText(playbackManager.formatTime(startTime!=0 ? startTime : record.getStartTime()));
        }
        ((RecordPlayer) getPlayPresenter()).playDeviceRecord(videoView, startTime,
                channel.getShareStatus(), currentRecord);
    }

    @Override
    public void onBottomControlClick(View v, String actionTag) {
        if("control_btn_pic".equals(actionTag)){
            takeSnapshot();
        }else if("control_btn_record".equals(actionTag)){
            toggleRecord();
        }else if("control_btn_record_play".equals(actionTag)){
            playOrResume();
        }else if("control_btn_sound".equals(actionTag)){
            toggleSound();
        }
    }

    @Override
    public void onControlClick(View v, String actionTag) {
        if("control_btn_pic".equals(actionTag)){
            takeSnapshot();
        }else if("control_btn_record".equals(actionTag)){
            toggleRecord();
        }
    }
    
    /**
     * There is one window, so every window id used here is 0, matching the fixed 0 that
     * handleErrorCode passes to setCoverState.
     */
    private int getWindowId(){
        return 0;
    }
}
