/*
 * Plays live video of one or more account channels in a multi-window LCVideoView and lets the
 * selected window switch to record playback of one day on a DateSeekBar. Player and cover
 * callbacks come in per window; the work is done by the RealPlayPresenter cast to PlaybackView,
 * and most callbacks end in refreshWindowControls, which reads the channel and device stored as
 * window properties, sets selectedChannel and selectedDevice, and sets every tool bar and helper
 * to match. Window properties such as channelInfo, deviceInfo, the record type and the record
 * calendar are the state shared across callbacks. Siren and light handling runs through
 * overridable hooks, so a subclass can replace it.
 */
package com.mm.android.playmodule.playback2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.ShareEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.DeviceInfoUpdater;
import com.mm.android.playmodule.liveplaybackmix.LivePlayBackManager;
import com.mm.android.playmodule.liveplaybackmix.LiveShareMenu;
import com.mm.android.playmodule.liveplaybackmix.LiveSharePresenter;
import com.mm.android.playmodule.liveplaybackmix.PanoramaPtzFragment;
import com.mm.android.playmodule.liveplaybackmix.SirenController;
import com.mm.android.playmodule.playview.PlaybackPanel;
import com.mm.android.playmodule.playview.PlaybackView;
import com.mm.android.playmodule.playview.TalkController;
import com.mm.android.playmodule.popupwindow.ChannelListPopupWindow;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.presenter.RealPlayPresenter;
import com.mm.android.playmodule.ui.DateSelectForRecordLayout;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.TextCanChangedMarqueeView;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayStatisticsUtils;
import com.mm.android.playmodule.utils.PlayCameraFactory;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Live preview of account channels in a multi-window video view, with record playback of the
 * selected window on a date seek bar. RealPlayPresenter drives playback; live share, siren and
 * light, weather and PTZ each have their own helper, joined here.
 */
public class MediaLivePreviewFragment extends MediaPlayBaseFragment
        implements PlaybackPanel, PasswordDialog.CallViewListener, TalkController.TalkCallback,
        ToolBarListener, VideoControlBar.OnControlClickListener, View.OnClickListener,
        ThumbImageView.OnThumbClickListener, ChannelListPopupWindow.OnChannelSelectListener {

    /**
     * Window property holding the day whose records the window shows.
     */
    private static final String RECORD_CALENDAR = "MEDIA_PLAY_RECORD_CALENDAR";

    /**
     * The tool bars and control bar are protected so that subclasses can hide buttons; each state
     * setter near the end writes the same state to the vertical and horizontal bars, keeping
     * portrait and landscape in step.
     */
    protected VerticalToolBar verticalToolBar;
    protected VideoControlBar controlBar;
    protected HorizontalToolBar horizontalToolBar;
    private ThumbImageView thumbImageView;
    private View controllerLayout;
    private RelativeLayout landscapeLayout;
    private TextView landscapeTitle;
    private ImageView landscapeLock;

    private View recordLayout;
    private DateSelectForRecordLayout dateLayout;
    private ViewGroup searchTimeBar;
    private TextView recordTimeText;
    private TextView continueRecordView;
    /**
     * Built in code rather than inflated, so moveSeekBar can move it between the portrait record
     * panel and the landscape tool bar.
     */
    private DateSeekBar seekBar;
    /**
     * Shared by both parents, so the bar keeps its MATCH_PARENT size after each move.
     */
    private final LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Set only by refreshWindowControls, and null whenever the selected window has no camera or no
     * play source; the actions and the alarm hooks read these rather than the window properties.
     */
    protected DHChannel selectedChannel;
    protected DHDevice selectedDevice;
    /**
     * Filled once from the arguments and handed to the presenter on every restore, select and set
     * call.
     */
    private final List<String> channelUuids = new ArrayList<>();
    /**
     * Set from the arguments; it hides the settings and share icons and blocks the channel list
     * popup.
     */
    private boolean hideTitleAction;
    /**
     * A one-shot request to open live share on the first live play of the selected window.
     */
    private boolean goLiveShare;
    /**
     * Tracks whether the landscape overlay was last shown or hidden, so a tap on a window with a
     * camera can toggle it.
     */
    private boolean landscapeControlsVisible;

    /**
     * A shared instance that receives this fragment as its player; onDestroy clears that
     * reference.
     */
    private LivePlayBackManager playBackManager;
    private LiveSharePresenter liveSharePresenter;
    private SirenController sirenController;
    private DeviceInfoUpdater deviceInfoUpdater;
    private ChannelListPopupWindow channelListPopup;
    private LiveShareMenu moreMenu;

    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        // Errors leave the player open and the cover controls enabled, so a failed window can
        // offer replay and the lock button.
        PlayerConfig config = new PlayerConfig.Builder()
                .setCloseOnError(false)
                .setControlsEnabled(true)
                .setActivity(getActivity())
                .build();
        // RealPlayPresenter and the helpers cast the controller to SmartCoverViewAdapter.
        return new SmartCoverViewAdapter(videoView, this, this, config);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_module_fragment_media_live_preview_layout, null);
    }

    @Override
    protected CommonTitle createTitle(View root) {
        return (CommonTitle) root.findViewById(R.id.common_title);
    }

    @Override
    protected LCVideoView createVideoView(View root) {
        return (LCVideoView) root.findViewById(R.id.video_view);
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        // Back on the left and settings on the right; the second right icon added below is the
        // share entry that opens showMoreMenu.
        title.initView(
                R.drawable.play_module_nav_icon_back_white,
                R.drawable.play_module_nav_icon_settings_white,
                R.string.play_module_media_play_live_preview_title
        );
        title.setIconRight2(R.drawable.play_module_nav_icon_share_nor_white);
        title.setVisibleBottom(View.GONE);
        // Callers such as the SOS alarm open the page without settings and share actions.
        if (hideTitleAction) {
            title.setVisibleRight(View.GONE);
            title.setVisibleRight2(View.GONE);
        }
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // The presenter also acts as the PlaybackView; this hands it the video view with this
        // fragment as the callback.
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        playbackView.setVideoCallback(videoView, this, true, true);
    }

    @Override
    protected void initViews(View root) {
        controllerLayout = root.findViewById(R.id.live_preview_controller);
        verticalToolBar = (VerticalToolBar) root.findViewById(R.id.vertical_tool_bar);
        controlBar = (VideoControlBar) root.findViewById(R.id.ll_video_control_btn_list);
        thumbImageView = (ThumbImageView) root.findViewById(R.id.iv_thumb_img);
        landscapeLayout = (RelativeLayout) root.findViewById(R.id.live_preview_landscape_layout);
        landscapeTitle = (TextView) root.findViewById(R.id.tv_landscape_title);
        landscapeLock = (ImageView) root.findViewById(R.id.iv_landscape_lock);
        horizontalToolBar = (HorizontalToolBar) root.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);

        recordLayout = root.findViewById(R.id.ll_record_layout);
        dateLayout = (DateSelectForRecordLayout) root.findViewById(R.id.ll_date_layout);
        searchTimeBar = (ViewGroup) root.findViewById(R.id.ll_record_search_time_bar_layout);
        recordTimeText = (TextView) root.findViewById(R.id.tv_record_player_time);
        continueRecordView = (TextView) root.findViewById(R.id.tv_go_to_continue_alarm_record);
        RecyclerView recordList = (RecyclerView) root.findViewById(R.id.rv_record_list);
        // The application context is used so the layout manager does not hold on to the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recordList.getContext().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recordList.setLayoutManager(layoutManager);

        // The thumbnail, landscape overlay and record panel all start hidden; they appear only
        // after a snapshot, a rotation or a switch to playback.
        thumbImageView.hide();
        thumbImageView.setThumbImageOnClickListener(this);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setPlaySpeedVisible(false);
        horizontalToolBar.setToolBarControl(this);
        controlBar.setListener(this);
        controlBar.showLiveButtons();
        dateLayout.setToolbarListener(this);
        continueRecordView.setOnClickListener(this);
        landscapeLock.setOnClickListener(this);
        root.findViewById(R.id.iv_landscape_preview_back).setOnClickListener(this);
        landscapeLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);

        // Created here and added to the portrait search bar; onConfigurationChanged moves it to
        // the landscape bar and back.
        seekBar = new DateSeekBar(getActivity());
        // App type 1 gets the c10 thumb colour; other types keep the bar's default.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            seekBar.setThumbColor(getResources().getColor(R.color.c10));
        }
        searchTimeBar.addView(seekBar, seekBarLayoutParams);

        // The manager gets the player, seek bar, time text and record list before any playback
        // starts, since setRecordCalendar and onWindowFinished use it straight away.
        playBackManager = LivePlayBackManager.getInstance();
        playBackManager.setPlayer(this);
        playBackManager.setSeekBar(seekBar);
        playBackManager.setTimeView(recordTimeText);
        playBackManager.setRecordList(recordList);

        // Both helpers are built after the title, controller and handler exist, because they take
        // them in their constructors.
        liveSharePresenter = new LiveSharePresenter(this, this, videoView, getCommonTitle(),
                videoViewController, getHandler());
        deviceInfoUpdater = new DeviceInfoUpdater(this, videoView,
                (LinearLayout) root.findViewById(R.id.ll_weather_layout),
                (TextView) root.findViewById(R.id.tv_weather_title),
                (TextView) root.findViewById(R.id.tv_temperature),
                (TextCanChangedMarqueeView) root.findViewById(R.id.tv_weather_notice));
        // Runs last so that controlBar, which the siren helper binds, is already found.
        initAlarmControls(root);

        channelListPopup = new ChannelListPopupWindow(getActivity(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        channelListPopup.setOnChannelSelectListener(this);
    }

    /**
     * Binds the siren and light controls: the control bar buttons in portrait and the panel in
     * landscape.
     */
    protected void initAlarmControls(View root) {
        // The helper gets this fragment twice, together with the video view, and then the portrait
        // scroll area, the control bar and the landscape panel views.
        sirenController = new SirenController(this, this, videoView);
        sirenController.bindViews((ScrollView) root.findViewById(R.id.sv_live_preview_controller),
                controlBar,
                (ImageView) root.findViewById(R.id.iv_siren),
                (TextView) root.findViewById(R.id.tv_siren_count),
                (ImageView) root.findViewById(R.id.iv_light),
                (ImageView) root.findViewById(R.id.iv_siren_switch),
                (ImageView) root.findViewById(R.id.iv_siren_panel));
        root.findViewById(R.id.iv_siren).setOnClickListener(this);
        root.findViewById(R.id.iv_light).setOnClickListener(this);
        root.findViewById(R.id.iv_siren_switch).setOnClickListener(this);
        // Every alarm control starts hidden; refreshAlarmControls shows the right ones once a
        // window with a capable device is selected.
        sirenController.hideAllControls();
    }

    protected void refreshAlarmControls(boolean fromPush) {
        // Reads the selection made by refreshWindowControls, so it must run after that has updated
        // selectedChannel and selectedDevice.
        DHChannel channel = selectedChannel;
        DHDevice device = selectedDevice;
        // Either a siren or an alarm light is enough to show the controls; with neither, the two
        // control bar buttons are hidden as well as the helper's own views.
        if (MediaPlayFuncSupportUtils.hasSiren(channel, device) || MediaPlayFuncSupportUtils.hasAlarmLight(channel, device)) {
            sirenController.updateControlVisibility();
            sirenController.refreshControlState(fromPush);
            showLightGuide();
        } else {
            sirenController.hideAllControls();
            controlBar.setButtonVisibility(View.GONE, "control_btn_sound_alarm_fl");
            controlBar.setButtonVisibility(View.GONE, "control_btn_light_white");
        }
    }

    protected void showLightGuide() {
        ((PlaybackView) getPlayPresenter()).selectItem(channelUuids, R.id.middle_btn_controller_sound_camera);
    }

    /**
     * Clicks on the landscape siren panel.
     */
    protected boolean onAlarmViewClick(View view) {
        // Returns true when the click was an alarm control, so onClick stops there; each new state
        // is the opposite of the clicked view's selected state.
        int id = view.getId();
        if (id == R.id.iv_siren) {
            sirenController.switchSiren(!view.isSelected());
        } else if (id == R.id.iv_light) {
            sirenController.sendLightCommand(!view.isSelected());
        } else if (id == R.id.iv_siren_switch) {
            sirenController.toggleSirenPanel();
        } else {
            return false;
        }
        return true;
    }

    protected void onAlarmPush(String pushAction, String deviceSn) {
        // Reached from onMessageEvent when a sound camera alarm event carries a bundle.
        sirenController.onAlarmPushEvent(pushAction, deviceSn);
    }

    protected void releaseAlarmControls() {
        // The helper exists only after initAlarmControls, so onDestroy can reach here with it
        // still null.
        if (sirenController != null) {
            sirenController.release();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: full screen is entered and the controls are shown before the presenter
        // restores the channel list and selects the first window.
        enterFullScreen();
        showControlViews();
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        // With CHANNEL_UUID_ARRAY in the arguments the presenter adds the channels one by one and
        // plays the first page itself; a single channel is played from onResume.
        playbackView.restoreItems(channelUuids, getArguments());
        // Window 0 is selected after the restore, so the first channel's window becomes the one
        // the controls follow.
        playbackView.selectItem(channelUuids, 0);
    }

    @Override
    protected void initComponents() {
        Bundle args = getArguments();
        // Without arguments channelUuids stays empty and both flags keep their false defaults.
        if (args == null) {
            return;
        }
        // CHANNEL_UUID_ARRAY is only read when no single channel is given.
        if (args.containsKey("CHANNEL_UUID")) {
            channelUuids.add(args.getString("CHANNEL_UUID"));
        } else if (args.containsKey("CHANNEL_UUID_ARRAY")) {
            channelUuids.addAll(args.getStringArrayList("CHANNEL_UUID_ARRAY"));
        }
        // Both flags default to false when the keys are missing.
        hideTitleAction = args.getBoolean("IS_HIDE_TITLE_ACTION", false);
        goLiveShare = args.getBoolean("is_go_live_share", false);
    }

    @Override
    protected AbstractPresenter createPresenter() {
        // The presenter is tagged with the runtime class name, so a subclass gets its own tag.
        return new RealPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 8192:    // 隐藏控制条
                hideLandscapeControls();
                break;
            case 8193:    // 隐藏缩略图
                if (thumbImageView != null && thumbImageView.isThumbShowing()) {
                    thumbImageView.hide();
                }
                break;
            case 8197:    // 直播分享倒计时
                // For the live share countdown the window id comes in arg1; that window's stored
                // channel and device are handed to the share helper.
                int winId = msg.arg1;
                DHChannel channel = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
                DHDevice device = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
                liveSharePresenter.refreshLiveShareState(winId, channel, device);
                break;
            case 8198:    // 设备密码错误
                // msg.obj carries the window id as an Integer; the password dialog reopens with
                // its error shown.
                setPosition((Integer) msg.obj, 0, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetworkDisconnected(String msg) {
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        // The disconnect message is passed to the presenter with the video view.
        playbackView.setVideoUrl(videoView, msg);
    }

    @Override
    protected void onNetworkChanged(String lastNetState, String curNetState) {
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        // A network change only resumes playback; both state strings are ignored.
        playbackView.resume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dormant device is woken before the page plays again.
        if (selectedDevice != null && selectedDevice.hasAbility("Dormant")) {
            ProviderLocator.getDeviceManager().wakeUpDevice(selectedDevice.getDeviceId(), null);
        }
        ((PlaybackView) getPlayPresenter()).resume();
    }

    @Override
    public void onPause() {
        // Timestamps are logged around the whole pause, so the logged span covers clearing the
        // players and the base pause.
        MediaPlayStatisticsUtils.logStatistic("fragment_on_pause_begin_time");
        ((PlaybackView) getPlayPresenter()).clearPlayer();
        super.onPause();
        MediaPlayStatisticsUtils.logStatistic("fragment_on_pause_end_time");
    }

    @Override
    public void onDestroy() {
        // Teardown order: the password dialog and talk controller are detached first, then each
        // helper is released, and the base class runs last.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        TalkController.getInstance().detach();
        if (playBackManager != null) {
            // The manager is shared, so besides release it must drop this fragment as its player;
            // the field is then nulled.
            playBackManager.release();
            playBackManager.setPlayer(null);
            playBackManager = null;
        }
        if (liveSharePresenter != null) {
            liveSharePresenter.release();
        }
        releaseAlarmControls();
        if (deviceInfoUpdater != null) {
            deviceInfoUpdater.release();
        }
        if (channelListPopup != null) {
            channelListPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean isLoadingEnabled() {
        // Back first closes an open password dialog; otherwise the presenter asks about running
        // panorama builds before it finishes the activity.
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        }
        // When no dialog is open, the result is the presenter's isPlaying.
        return ((PlaybackView) getPlayPresenter()).isPlaying();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives during a very rapid click is dropped entirely, base handling
        // included.
        if (UiUtils.isVeryRapidClick()) {
            return;
        }
        // 513 share and settings, 514 record manager, 520 cloud storage, 515 and 516 the other
        // pages opened from here: every one of them restarts the players of the page.
        if (requestCode == 513 || requestCode == 514 || requestCode == 515 || requestCode == 516 || requestCode == 520) {
            videoView.refreshCurPagePlayersAndPlay();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape means full screen; the vertical bar, title, controller layout, system bars and
        // seek bar all follow this flag.
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        verticalToolBar.setFullScreen(fullScreen);
        if (fullScreen) {
            getCommonTitle().setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            UiUtils.setFullScreen(getActivity());
            // In landscape the seek bar moves from the portrait search bar to the horizontal tool
            // bar's slot; portrait moves it back.
            moveSeekBar(searchTimeBar, horizontalToolBar.getDataSeekBar());
        } else {
            getCommonTitle().setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
            UiUtils.clearFullScreen(getActivity());
            moveSeekBar(horizontalToolBar.getDataSeekBar(), searchTimeBar);
        }
        // After any rotation the landscape overlay and the thumbnail start hidden.
        hideLandscapeControls();
        thumbImageView.hide();
    }

    /**
     * The seek bar lives in the portrait record panel or in the landscape tool bar.
     */
    private void moveSeekBar(ViewGroup source, ViewGroup target) {
        // Removing first frees the bar; it is added to the target only if it then has no parent,
        // since a view that already has a parent cannot be added again. If the bar was not in
        // source it stays where it is.
        source.removeView(seekBar);
        if (seekBar.getParent() == null) {
            target.addView(seekBar, seekBarLayoutParams);
        }
    }

    private void showControlViews() {
        // In landscape the overlay is shown; in portrait the title and controller layout are shown
        // instead.
        if (fullScreen) {
            showLandscapeControls();
        } else {
            getCommonTitle().setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLandscapeControls() {
        // The flag is set even in portrait, where the layout stays gone; the status message is
        // then sent through the handler.
        landscapeControlsVisible = true;
        landscapeLayout.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    private void hideLandscapeControls() {
        // Called directly and from the 8192 handler message.
        landscapeControlsVisible = false;
        landscapeLayout.setVisibility(View.GONE);
    }

    // ==================== PlaybackPanel ====================

    @Override
    public void setEnabled(boolean enabled) {
        // Re-enables the talk and record controls of the selected window once it plays again.
        int winId = videoView.getSelectedWinID();
        // Disabling does nothing here; enabling refreshes the controls only when the selected
        // window is playing.
        if (enabled && videoView.getPlayState(winId) == PlayState.PLAYING) {
            refreshWindowControls(winId);
        }
    }

    /**
     * Asks for the video password of a window; showError marks a rejected password.
     */
    @Override
    public void setPosition(int winId, int action, boolean showError) {
        if (!isAttached()) {
            return;
        }
        // The cover's lock button shows on a rejected password and hides on a first request.
        if (showError) {
            ((SmartCoverViewAdapter) videoViewController).showLockButton(winId);
        } else {
            ((SmartCoverViewAdapter) videoViewController).hideLockButton(winId);
        }
        DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
        // A window without a stored device asks with an empty serial, which is passed as-is to the
        // TCM ability check.
        String sn = dhDevice != null ? dhDevice.getDeviceId() : "";
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, winId, PlayModuleUtils.hasTcmAbility(sn), showError, action);
    }

    /**
     * Marks the channel as added in the channel list.
     */
    @Override
    public void setChannelInfo(boolean notify, boolean added, DHChannel dhChannel) {
        // Does nothing until the popup and its adapter exist; notify false lets the caller skip
        // the list redraw.
        if (channelListPopup != null && channelListPopup.getAdapter() != null) {
            channelListPopup.getAdapter().setChannelAdded(dhChannel, added);
            if (notify) {
                channelListPopup.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * A password that decrypted the panorama also opens the window's stream.
     */
    @Override
    public void savePanoramaPassword(int winId, String password) {
        PlaySourceInfo source = videoView.getPlaySource(winId);
        // Only an empty password is replaced, so a password already on the stream is kept.
        if (source instanceof CameraCommand && TextUtils.isEmpty(((CameraCommand) source).getPassword())) {
            ((CameraCommand) source).setPassword(password);
        }
    }

    /**
     * While the PTZ panel is in use the controls stay on screen.
     */
    @Override
    public void pausePlay() {
        // Removing the pending 8192 messages stops onMessage from hiding the landscape controls
        // while the PTZ panel is in use.
        getHandler().removeMessages(8192);
    }

    @Override
    public void resumePlay() {
        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    @Override
    public void showChannel(int winId) {
        // Delegates to refreshWindowControls, which ignores any window but the selected one.
        refreshWindowControls(winId);
    }

    @Override
    public void hideChannel(int winId) {
        // Only the selected window drives the controls; for it, every action is disabled,
        // definition shows stream type 1, and the alarm controls are refreshed.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        setActionButtons(false);
        setLivePlayState(false, false);
        setDefinitionState(false, 1);
        refreshAlarmControls(false);
    }

    @Override
    public View findViewById(@IdRes int id) {
        // Lookups go to the video container, not the fragment root, and give null while there is
        // no container.
        return getVideoContainer() == null ? null : getVideoContainer().findViewById(id);
    }

    @Override
    public Calendar getCalendar(int winId) {
        Calendar calendar = (Calendar) videoView.getWindowProperty(winId, RECORD_CALENDAR);
        // Returns a clone so callers can move the date without changing the stored day; a window
        // with no stored day gets the current time.
        return calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
    }

    // ==================== record playback ====================

    /**
     * Shows the records of one day for a window and plays the one at the offset. -1 and -2 pick
     * the first record, 0 lets today's playback start at the current time.
     */
    public void setRecordCalendar(Calendar calendar, long offset, int winId, RecordInfo.RecordType type, boolean autoSeek) {
        // A window with no stored channel, or a null day, is ignored and the panel stays as it
        // was.
        DHChannel channel = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
        if (channel == null || calendar == null) {
            return;
        }
        if (type == null) {
            // A null record type falls back to public cloud.
            type = RecordInfo.RecordType.PublicCloud;
        }
        // The type is stored under the RecordType class's simple name, the same key that
        // onCameraAdded writes and startRecordPlayback reads.
        videoView.putWindowProperty(winId, RecordInfo.RecordType.class.getSimpleName(), type);
        // A clone is stored so later changes to the caller's Calendar do not move the window's
        // day.
        videoView.putWindowProperty(winId, RECORD_CALENDAR, (Calendar) calendar.clone());
        showRecordPanel(true);
        playBackManager.setCalendar(calendar);
        ((TextView) dateLayout.getViewById(1003)).setText(playBackManager.getSelectedDateString());
        // The next-day button works only for days before today.
        dateLayout.getViewById(1002).setEnabled(DateUtils.isBeforeToday(calendar));
        // The manager receives the formatted day, the channel, the offset, the type and autoSeek.
        playBackManager.startPlayback(playBackManager.formatDate(calendar), channel, offset, type, autoSeek);
        ((PlaybackView) getPlayPresenter()).selectItem(channelUuids, R.id.tv_go_to_continue_alarm_record);
    }

    /**
     * Ends the record playback of a window. With a channel and device the live channel is put
     * back into the window and played.
     */
    public void stopRecordPlayback(int winId, DHChannel channel, DHDevice device) {
        // Turning off PLAY_NEXT_RECORD comes first; the window is stopped only while it plays a
        // record, so a live stream is not interrupted.
        videoView.putWindowBooleanProperty(winId, "PLAY_NEXT_RECORD", false);
        if (isRecordSource(winId)) {
            videoView.stopWindow(winId);
        }
        // highlightItem(-1) clears the highlighted record in the list.
        playBackManager.highlightItem(-1);
        // Without both channel and device the record panel stays shown and no live channel is put
        // back.
        if (channel == null || device == null) {
            return;
        }
        // The live channel is rebuilt from the cached device and channel, with the stream-encrypt
        // flag taken from the channel.
        LCDevice lcDevice = new LCDevice(device.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId());
        LCChannel lcChannel = PlayCameraFactory.createLCChannel(lcDevice, channel, device);
        videoView.addChannelToWindow(winId, lcChannel);
        showRecordPanel(false);
        ((PlaybackView) getPlayPresenter()).setPlayerListener(winId, lcChannel);
    }

    /**
     * Plays a record in the selected window from startTime (milliseconds, 0 for its start). A null
     * record stops the window.
     */
    public synchronized void playRecord(RecordInfo record, long startTime) {
        // Uses the selected window and selectedChannel; the private overload also serves
        // onWindowFinished for other windows.
        playRecord(record, startTime, videoView.getSelectedWinID(), selectedChannel);
    }

    private synchronized void playRecord(RecordInfo record, long startTime, int winId, DHChannel channel) {
        // Checked before anything is stopped, so only the selected window changes the buttons and
        // the seek bar.
        boolean selected = winId == videoView.getSelectedWinID();
        videoView.putWindowBooleanProperty(winId, "PLAY_NEXT_RECORD", false);
        // Whatever the window was playing is stopped before the new source replaces it.
        if (videoView.isCameraExist(winId)) {
            videoView.stopWindow(winId);
        }
        // A null record or channel leaves the window stopped; for the selected window the action
        // buttons are also disabled.
        if (record == null || channel == null) {
            if (selected) {
                setActionButtons(false);
            }
            return;
        }
        String shareStatus = channel.getShareStatus();
        LCPlaySource source;
        // Public cloud records get a cloud record source and every other type a device record
        // source, both with the channel's share status.
        if (record.getType() == RecordInfo.RecordType.PublicCloud) {
            source = PlayCameraFactory.createSharedCloudRecordCamera(record, startTime, shareStatus);
        } else {
            source = PlayCameraFactory.createSharedDevRecordCamera(record, startTime, shareStatus);
        }
        videoView.replaceCloudRecordCamera(winId, source);
        if (selected) {
            // Progress is in seconds from the bar's start date. For a start date S ms and
            // startTime S + 3,600,000, progress is 3600; a startTime of 0 uses the record's own
            // start time instead.
            seekBar.setProgress(((startTime != 0 ? startTime : record.getStartTime()) - seekBar.getStartDate().getTime()) / 1000);
        }
        ((PlaybackView) getPlayPresenter()).setPlayerListener(winId, source);
    }

    /**
     * Keeps the controls on screen while the seek bar is dragged or scaled.
     */
    public void setRecordControls(boolean showVoice, boolean showControlsBar) {
        // While the bar is being dragged or scaled the status message is sent again; once neither
        // flag is set, pending 8192 hide messages are removed.
        if (showVoice || showControlsBar) {
            PlayModuleUtils.sendStatusMessage(getHandler());
        } else {
            getHandler().removeMessages(8192);
        }
    }

    private boolean isRecordSource(int winId) {
        PlaySourceInfo source = videoView.getPlaySource(winId);
        // Only device and cloud record sources count as playback; a live channel or no source
        // gives false.
        return source instanceof DevRecordCamera || source instanceof CloudRecordCamera;
    }

    private void showRecordPanel(boolean show) {
        // Switches the panel, the continue-record button's selected state, both tool bars' live
        // mode, play speed visibility and the control bar's button set between live and playback
        // together.
        recordLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        continueRecordView.setSelected(show);
        verticalToolBar.setLiveMode(!show);
        verticalToolBar.setPlaySpeedVisible(show);
        horizontalToolBar.setLiveMode(!show);
        if (show) {
            controlBar.showPlaybackButtons();
        } else {
            controlBar.showLiveButtons();
        }
    }

    private void startRecordPlayback() {
        int winId = videoView.getSelectedWinID();
        // Needs a camera in the selected window and a selected channel and device; a channel
        // without the record function shows a no-authority toast instead.
        if (!videoView.isCameraExist(winId) || selectedChannel == null || selectedDevice == null) {
            return;
        }
        if (!MediaPlayFuncSupportUtils.hasRecordFunction(selectedChannel, selectedDevice)) {
            showToast(R.string.common_no_authority);
            return;
        }
        // The live stream stops before playback starts; the window's stored type and day are
        // reused, and offset 0 with autoSeek true starts the playback.
        videoView.stopWindow(winId);
        RecordInfo.RecordType type = (RecordInfo.RecordType) videoView.getWindowProperty(winId, RecordInfo.RecordType.class.getSimpleName());
        setRecordCalendar(getCalendar(winId), 0, winId, type, true);
    }

    private void backToLive() {
        int winId = videoView.getSelectedWinID();
        // Uses the selected window with selectedChannel and selectedDevice, so the live channel is
        // put back only when both are set.
        stopRecordPlayback(winId, selectedChannel, selectedDevice);
    }

    // ==================== window events ====================

    @Override
    public void onCameraAdded(int winId) {
        // A camera was put into the window: its channel and device are stored on it.
        PlaySourceInfo sourceInfo = videoView.getPlaySource(winId);
        // Only live channels are handled; a record source is ignored.
        if (!(sourceInfo instanceof LCChannel)) {
            return;
        }
        DeviceCamera camera = (DeviceCamera) sourceInfo;
        // The channel is looked up in the device cache by serial and channel index as a string,
        // then its device by the channel's device id.
        DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(camera.getDeviceSn(), camera.getChannelIndex() + "");
        DHDevice dhDevice = dhChannel == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        // A window whose channel or device is not cached gets the default full cover and no
        // properties.
        if (dhChannel == null || dhDevice == null) {
            ((SmartCoverViewAdapter) videoViewController).setPlayMode(winId, R.drawable.play_module_common_defaultcover_full);
            return;
        }
        // The camera's share state is copied onto the cached channel before it is stored on the
        // window.
        dhChannel.setShareStatus(camera.getShareState());
        videoView.putWindowProperty(winId, "channelInfo", dhChannel);
        videoView.putWindowProperty(winId, "deviceInfo", dhDevice);
        // The online and camera-closed flags are set as window properties from the cached channel
        // and device.
        videoView.putWindowBooleanProperty(winId, "lc.player.property.PROPERTY_CHANNEL_ONLINE", dhChannel.isOnline());
        videoView.putWindowBooleanProperty(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE",
                MediaPlayFuncSupportUtils.isCameraClosed(dhChannel, dhDevice));
        // The window is tagged as public cloud; the record manager opens its cloud tab first.
        videoView.putWindowProperty(winId, RecordInfo.RecordType.class.getSimpleName(), RecordInfo.RecordType.PublicCloud);
        ((BasePlayPresenter) getPlayPresenter()).applyChannelAuth((LCChannel) sourceInfo, dhDevice);
        // The channel is marked as added in the channel list and the list redrawn.
        setChannelInfo(true, true, dhChannel);
        ((PlaybackView) getPlayPresenter()).bindVideoView(videoView);
        if (winId == videoView.getSelectedWinID()) {
            refreshWindowControls(winId);
        }
    }

    @Override
    public void onCameraRemoved(int winId) {
        // The window lost its camera.
        if (winId == videoView.getSelectedWinID()) {
            // The controls are refreshed only for the selected window.
            refreshWindowControls(winId);
        }
    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {
        // A tap selects the window. An empty window offers the channel list; otherwise the
        // landscape controls are toggled.
        refreshWindowControls(winId);
        if (!videoView.isCameraExist(winId)) {
            showChannelList();
        } else if (landscapeControlsVisible) {
            hideLandscapeControls();
        } else {
            showLandscapeControls();
        }
    }

    @Override
    public void onPageChangeEnd(int winId, int currentPage, int pageCount, PageChange reason) {
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        // The presenter is told of the page change first; the controls then follow whichever
        // window is now selected.
        playbackView.notifyPageChange(winId, reason);
        playbackView.onPageChange(winId, reason);
        refreshWindowControls(videoView.getSelectedWinID());
    }

    @Override
    public void onWindowLoading(int winId) {
        // The window is loading.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        // One argument only changes the enabled state of live play and leaves its selected state
        // as it was.
        setLivePlayState(false);
        setActionButtons(false);
    }

    @Override
    public void onWindowPlayBegin(int winId) {
        // Only this window's password dialog is dismissed.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
        PlaySourceInfo sourceInfo = videoView.getPlaySource(winId);
        if (sourceInfo == null) {
            return;
        }
        // A stale video key error is cleared once the window plays.
        if (videoView.hasWindowProperty(winId, "lc.player.property.VIDEO_KEY_ERROR")) {
            videoView.putWindowBooleanProperty(winId, "lc.player.property.VIDEO_KEY_ERROR", false);
        }
        if (sourceInfo instanceof LCChannel) {
            // The working password is kept for the next play.
            ProviderLocator.getDeviceManager().savePassword(((DeviceCamera) sourceInfo).getDeviceSn(),
                    ((CameraCommand) sourceInfo).getPassword(), true);
            // Live share is requested for every live window that starts, not only the selected
            // one.
            liveSharePresenter.requestLiveShare(winId);
        }
        // The steps from here apply only to the selected window.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        refreshWindowControls(winId);
        // The pending live share request fires once and only for a live channel.
        if (goLiveShare && sourceInfo instanceof LCChannel) {
            goLiveShare = false;
            liveSharePresenter.onLiveShareClicked();
        }
    }

    @Override
    public void onWindowPlayError(int winId, String errorCode, int errorType) {
        // The error closes this window's password dialog; the selected window's controls then show
        // the failed state.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
        if (winId == videoView.getSelectedWinID()) {
            refreshWindowControls(winId);
        }
    }

    @Override
    public void onWindowFinished(int winId) {
        // The stream finished: a record window goes on with the next record.
        if (isRecordSource(winId)) {
            // At the end of a record the presenter is asked for the next one; when there is none,
            // the window is handled like any other finished stream.
            RecordInfo next = ((PlaybackView) getPlayPresenter()).getRecordInfo(winId, playBackManager);
            if (next != null) {
                // The next record starts at its own beginning in the same window, with the channel
                // stored on that window.
                playRecord(next, 0, winId, (DHChannel) videoView.getWindowProperty(winId, "channelInfo"));
                return;
            }
        }
        if (winId == videoView.getSelectedWinID()) {
            refreshWindowControls(winId);
        }
    }

    @Override
    public void onAddCamera(int winId) {
        // Before a new camera is put in, the window's recording and talk are stopped, the talk
        // flow is reported and sound resumes.
        dismissProgress();
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        if (videoView.isTalkEnabled(winId)) {
            videoView.closeTalk(winId);
            stopP2pTalk(winId);
            videoView.resumeSound();
        }
        if (winId == videoView.getSelectedWinID()) {
            refreshWindowControls(winId);
        }
    }

    @Override
    public void onWindowStopped(int winId) {
        // The stream stopped; a live window is armed to play again.
        PlaySourceInfo sourceInfo = videoView.getPlaySource(winId);
        if (sourceInfo instanceof LCChannel) {
            // Clearing STOP_BY_USER lets a live window play again later; a record window keeps its
            // flag.
            videoView.putWindowBooleanProperty(winId, "lc.player.property.STOP_BY_USER", false);
        }
        if (winId == videoView.getSelectedWinID()) {
            refreshWindowControls(winId);
        }
    }

    @Override
    public void onWindowSoundChanged(int winId) {
        // The sound of the selected window changed.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        // The sound button is enabled only if the channel encodes audio and no talk is running.
        setSoundState(isSoundEnabled(winId), videoView.isSoundOpened(winId));
    }

    @Override
    public void onWindowSpeedChanged(int winId) {
        // The play speed changed.
        if (winId == videoView.getSelectedWinID()) {
            // Only the selected window's speed is shown on the vertical bar.
            verticalToolBar.setPlaySpeed(videoView.getPlaySpeed(winId));
        }
    }

    @Override
    public void onWindowPauseOrResume(int winId) {
        // Pause or resume of a record window.
        if (winId == videoView.getSelectedWinID()) {
            // Both tool bars show the play button as playing only while the state is PLAYING.
            verticalToolBar.setRecordPlay(videoView.getPlayState(winId) == PlayState.PLAYING);
            horizontalToolBar.setRecordPlay(videoView.getPlayState(winId) == PlayState.PLAYING);
        }
    }

    @Override
    public void onWindowTimeUpdated(int winId, long timeSeconds) {
        // Updates are skipped for live windows, while the seek bar is pressed so a drag is not
        // overwritten, and while the window is not playing.
        if (!isRecordSource(winId) || seekBar.isPressed()
                || videoView.getPlayState(winId) != PlayState.PLAYING) {
            return;
        }
        // timeSeconds is in seconds and the start date in milliseconds, so the start is divided by
        // 1000. For a start of S ms and timeSeconds S/1000 + 90, progress is 90.
        seekBar.setProgress(timeSeconds - seekBar.getStartDate().getTime() / 1000);
        recordTimeText.setText(playBackManager.formatTime(timeSeconds * 1000));
    }

    @Override
    public void onWindowKeyMismatch(int winId, boolean rtspAuthFailed) {
        // rtspAuthFailed: the device refused the RTSP password; otherwise the video key is wrong.
        PlaySourceInfo sourceInfo = videoView.getPlaySource(winId);
        // On a video key error the stored password is cleared; on an RTSP refusal the password is
        // kept.
        if (sourceInfo instanceof LCChannel && !rtspAuthFailed) {
            ((CameraCommand) sourceInfo).setPassword("");
        }
        // The window is marked as unable to play, with exactly one of the two error flags set.
        videoView.putWindowBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        videoView.putWindowBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        videoView.putWindowBooleanProperty(winId, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);
        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
        // An open password dialog is switched to its error state only if it belongs to this
        // window.
        if (dialog != null && dialog.isVisible() && winId == dialog.getWindowId()) {
            DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
            String sn = dhDevice != null ? dhDevice.getDeviceId() : "";
            PlayModuleUtils.showEncryptDialogWithError(getActivity(), winId, PlayModuleUtils.hasTcmAbility(sn), rtspAuthFailed);
        }
    }

    @Override
    public void onWindowRecordStateChanged(int winId) {
        // The record state of a window changed.
        boolean recording = videoView.isRecording(winId);
        if (winId == videoView.getSelectedWinID()) {
            // The record button is enabled and its selected state follows recording, only for the
            // selected window.
            setRecordState(true, recording);
        }
        if (recording) {
            showToastWithIconResource(videoView.getResources().getString(R.string.play_module_video_media_start_record),
                    R.drawable.play_module_menu_record_hor_normal);
            // The start time is stored on the window so the file can be built with it when
            // recording stops.
            videoView.putWindowProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", Long.valueOf(System.currentTimeMillis()));
        } else {
            Long lastTime = (Long) videoView.getWindowProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            showDelayedMaskDialog();
            String path = videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
            // A missing start time falls back to now; the second element of the result is the
            // thumbnail path, shown only when not empty.
            String[] result = createRecordFiles(lastTime == null ? System.currentTimeMillis() : lastTime.longValue(), path);
            if (!TextUtils.isEmpty(result[1])) {
                showSnapshotThumb(result[1], winId);
            }
        }
    }

    @Override
    public void onWindowRecordFailed(int winId) {
        // Recording failed.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        setRecordState(true, false);
        // The failure toast is shown only for the selected window.
        showToastWithIconResource(videoView.getResources().getString(R.string.play_module_media_play_record_failed),
                R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onWindowSnapFailed(int winId) {
        // The snapshot failed.
        if (winId == videoView.getSelectedWinID()) {
            // The failure toast is shown only for the selected window.
            showToast(R.string.play_module_media_play_capture_failed);
        }
    }

    @Override
    public void onWindowSeekStart(int winId) {
        // The mask dialog is shown for any window; the snapshot handling below applies only to the
        // selected one.
        showDelayedMaskDialog();
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        String path = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        if (!TextUtils.isEmpty(path)) {
            // With a snapshot path the thumbnail is shown, the capture sound played, and the file
            // passed to MediaScannerConnection so the system media store picks it up.
            showSnapshotThumb(path, winId);
            getCaptureHelper().playSound(0, 0);
            MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
        }
    }

    // ==================== cover events ====================

    @Override
    public void onReplay(int winId) {
        // An empty window is ignored; otherwise STOP_BY_USER is cleared before the presenter plays
        // the window's source again.
        if (!videoView.isCameraExist(winId)) {
            return;
        }
        videoView.putWindowBooleanProperty(winId, "lc.player.property.STOP_BY_USER", false);
        ((PlaybackView) getPlayPresenter()).setPlayerListener(winId, videoView.getPlaySource(winId));
    }

    @Override
    public void onLockClick(int winId) {
        // The lock button asks for the password without an error; onRetryAuth asks again with it.
        setPosition(winId, 0, false);
    }

    @Override
    public void onRetryAuth(int winId) {
        setPosition(winId, 0, true);
    }

    @Override
    public void onReplayAction(int winId, String tag) {
        super.onReplayAction(winId, tag);
        // The presenter restarts the window with its stored channel and the cover's action tag.
        DHChannel dhChannel = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
        ((PlaybackView) getPlayPresenter()).startPlay(videoView, winId, getHandler(), dhChannel, tag);
    }

    @Override
    public void onCancel() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    public void onPasswordInput(int winId, String password) {
        // The event is logged before the checks, so it is counted even when the window has no
        // channel or device.
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        DHChannel dhChannel = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
        DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
        if (dhChannel == null || dhDevice == null) {
            return;
        }
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        // The presenter restarts the window's device stream with the typed password.
        playbackView.restartDevicePlay(videoView, winId, dhDevice, dhChannel, password);
    }

    // ==================== title and tool bars ====================

    @Override
    public void onCommonTitleClick(int id) {
        // 0 closes the page, 2 opens the channel settings and 3 the share menu.
        if (id == CommonTitle.ID_LEFT) {
            isLoadingEnabled();
        } else if (id == CommonTitle.ID_RIGHT) {
            ((PlaybackView) getPlayPresenter()).startPlayback();
        } else if (id == CommonTitle.ID_RIGHT_2) {
            showMoreMenu();
        }
    }

    @Override
    public void onToolBarClick(View view, int action) {
        // Every tool bar click sends the status message first, whatever the action.
        PlayModuleUtils.sendStatusMessage(getHandler());
        int winId = videoView.getSelectedWinID();
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        switch (action) {
            case 0:     // 四分屏
                videoView.maximizeOrResume();
                // The four-split state is the opposite of the maximized state after the toggle.
                verticalToolBar.setFourSplite(!videoView.isMaximized());
                break;
            case 1:     // 码流
                switchDefinition();
                break;
            case 2:     // 全屏
                // Rotation switches to portrait when in full screen and to landscape otherwise;
                // onConfigurationChanged then adjusts the layout.
                if (fullScreen) {
                    setPortraitOrientation();
                } else {
                    setLandscapeOrientation();
                }
                break;
            case 3:     // 声音
                switchSound();
                break;
            case 4:     // 云台
                togglePtz();
                break;
            case 5:     // 对讲
                requestTalk();
                break;
            case 6:     // 录像
                toggleRecord();
                break;
            case 7:     // 抓图
                captureSnapshot();
                break;
            case 8:     // 实时预览
                toggleLivePlay(winId);
                break;
            case 9:     // 录像回放播放/暂停
                // A playing record window is paused; any other state is handed to the presenter's
                // resume.
                if (videoView.getPlayState(winId) == PlayState.PLAYING) {
                    videoView.pauseWindow(winId);
                } else {
                    playbackView.resume();
                }
                break;
            case 10:    // 录像
                startRecordPlayback();
                break;
            case 11:    // 返回实时预览
                backToLive();
                break;
            case 13:    // 倍速
                // After the presenter refreshes, the vertical bar shows the window's current
                // speed.
                playbackView.refresh();
                verticalToolBar.setPlaySpeed(videoView.getPlaySpeed(winId));
                playbackView.selectItem(channelUuids, R.id.iv_play_speed);
                break;
            case 1001:  // 前一天
                // Previous day and next day go through the presenter's seekRecord with offsets -1
                // and -2 and no record.
                playbackView.seekRecord(winId, null, -1, false);
                break;
            case 1002:  // 后一天
                playbackView.seekRecord(winId, null, -2, false);
                break;
            case 1003:  // 日历
                // The presenter is given a copy of the window's stored day, or today if none.
                playbackView.setCalendar(getCalendar(winId));
                break;
            case 1004:  // 全部录像
                playbackView.stopPlayback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onControlClick(View v, String id) {
        // Sends the status message before dispatching on the button id string.
        PlayModuleUtils.sendStatusMessage(getHandler());
        if ("control_btn_ptz".equals(id)) {
            togglePtz();
        } else if ("control_btn_pic".equals(id)) {
            captureSnapshot();
        } else if ("control_btn_talk".equals(id)) {
            requestTalk();
        } else if ("control_btn_record".equals(id)) {
            toggleRecord();
        } else if (sirenController != null && "control_btn_light_white".equals(id)) {
            sirenController.sendLightCommand(!controlBar.isButtonSelected("control_btn_light_white"));
        } else if (sirenController != null && "control_btn_sound_alarm".equals(id)) {
            sirenController.switchSiren(!controlBar.isButtonSelected("control_btn_sound_alarm"));
        }
    }

    @Override
    public void onClick(View v) {
        // Alarm controls are given the click first and consume it when they match.
        if (onAlarmViewClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_go_to_continue_alarm_record) {
            // The continue-record button toggles: a window playing a record goes back to live, any
            // other window starts record playback.
            if (isRecordSource(videoView.getSelectedWinID())) {
                backToLive();
            } else {
                startRecordPlayback();
            }
        } else if (id == R.id.iv_landscape_lock) {
            // The lock icon's selected state and the orientation lock both flip together.
            landscapeLock.setSelected(!isOrientationLocked());
            setOrientationLocked(!isOrientationLocked());
        } else if (id == R.id.iv_landscape_preview_back) {
            // The landscape back button rotates to portrait.
            setPortraitOrientation();
        }
    }

    @Override
    public void onThumbClick(int action) {
        // Action 101 is a picture thumbnail; any other action is a video.
        ProviderLocator.getAppProvider().openLocalFiles(101 == action);
    }

    @Override
    public void onChannelSelected(String channelUUID) {
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        // The presenter puts the chosen channel among the page's channels, and the selected
        // window's source then starts.
        playbackView.setItems(channelUuids, channelUUID);
        int winId = videoView.getSelectedWinID();
        playbackView.setPlayerListener(winId, videoView.getPlaySource(winId));
    }

    private void showChannelList() {
        // No list when the popup is missing or title actions are hidden; the channels load on
        // first show and the popup drops below the title.
        if (channelListPopup == null || hideTitleAction) {
            return;
        }
        channelListPopup.loadChannelsIfEmpty(getActivity());
        channelListPopup.showAsDropDown(getCommonTitle());
    }

    private void showMoreMenu() {
        // Any open menu is dismissed so only one exists at a time.
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
        moreMenu = new LiveShareMenu(getActivity());
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the share icon comes back; the title is checked since it can be gone
                // by then.
                if (getCommonTitle() != null) {
                    getCommonTitle().setVisibleRight2(View.VISIBLE);
                }
            }
        });
        // Live share is hidden when the selected device and channel do not support it.
        moreMenu.setHideLiveShare(!MediaPlayFuncSupportUtils.isLiveShareSupported(selectedDevice, selectedChannel));
        // The negative title height offset lays the menu over the title, and the share icon is
        // made invisible, keeping its space, while the menu is open.
        moreMenu.showAsDropDown(getCommonTitle().getTextViewRight2(), 0, -getCommonTitle().getHeight());
        getCommonTitle().setVisibleRight2(View.INVISIBLE);
    }

    /**
     * An EventBus subscriber run on the main thread; device share and live share come from the
     * menu's events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFunc(ShareEvent event) {
        if ("share_device".equals(event.type)) {
            shareDevice();
        } else if ("share_live".equals(event.type)) {
            liveSharePresenter.onLiveShareClicked();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // After the base handling only alarm events matter: one reloads the channel list, the
        // other passes the bundle's message type and device id to the alarm hook.
        super.onMessageEvent(event);
        if (!(event instanceof AlarmEvent)) {
            return;
        }
        AlarmEvent alarmEvent = (AlarmEvent) event;
        if ("event_message_refresh_channel_list".equals(alarmEvent.getCode())) {
            if (channelListPopup != null && getActivity() != null) {
                channelListPopup.updateAdapter(getActivity());
            }
        } else if ("event_message_sound_camera_received".equals(alarmEvent.getCode()) && alarmEvent.getBundle() != null) {
            onAlarmPush(alarmEvent.getBundle().getString("msgType"), alarmEvent.getBundle().getString("msgDeviceId"));
        }
    }

    private void shareDevice() {
        // Without a selected channel nothing opens; request code 513 makes onActivityResult
        // restart the page's players on return.
        if (selectedChannel == null) {
            return;
        }
        ProviderLocator.getStatisticsProvider().onEvent("A13_realPlay_device_share", "A13_realPlay_device_share");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", selectedChannel.getDeviceId());
        bundle.putString("channel_id", selectedChannel.getChannelId());
        bundle.putInt("request_code", 513);
        ProviderLocator.getAppProvider().goDeviceShare(getActivity(), bundle);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // Both actions are handled in onBroadcastReceived.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_LIST_CHANGED");
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // Broadcasts without extras are ignored; the device serial comes from the sncode extra.
        if (intent.getExtras() == null) {
            return;
        }
        String sncode = intent.getStringExtra("sncode");
        SmartCoverViewAdapter adapter = (SmartCoverViewAdapter) videoViewController;
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            // Only offline messages change the windows.
            String msgType = intent.getExtras().getString("msg_type");
            if (UniAlarmMessageType.offline.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(msgType)) {
                // Offline and offline-notify messages pass the serial to the presenter with the
                // cover adapter; any other type is ignored.
                playbackView.setPlayParams(adapter, "DEVICE_LIST_CHANGED", sncode, false);
            }
        } else if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // The new camera-close state from the extras goes to the presenter for the device
            // serial.
            playbackView.setPlayParams(adapter, "DEVICE_CAMERA_CLOSE_STATE_CHANGE", sncode,
                    intent.getExtras().getBoolean("CAMERA_CLOSE_STATE"));
        }
    }

    // ==================== actions ====================

    private void toggleLivePlay(int winId) {
        // Toggles the window: a playing window is stopped, any other state replays through
        // onReplay; an empty window is ignored.
        if (!videoView.isCameraExist(winId)) {
            return;
        }
        if (videoView.getPlayState(winId) == PlayState.PLAYING) {
            videoView.stopPlayer(winId);
        } else {
            onReplay(winId);
        }
    }

    private void switchDefinition() {
        ProviderLocator.getStatisticsProvider().onEvent("A08_realPlay_stream_switch", "A08_realPlay_stream_switch");
        int winId = videoView.getSelectedWinID();
        PlaySourceInfo sourceInfo = videoView.getPlaySource(winId);
        // Only live channels have a definition to switch.
        if (!(sourceInfo instanceof LCChannel)) {
            return;
        }
        LCChannel lcChannel = (LCChannel) sourceInfo;
        // Main (0) and sub (1) stream swap.
        lcChannel.setStreamType(Math.abs(lcChannel.getStreamType() - 1));
        // The new stream type is saved per device and channel under MEDIA_DEFINATION.
        PlayModuleUtils.saveSetting("MEDIA_DEFINATION", lcChannel.getDeviceId(), lcChannel.getChannelId() + "", lcChannel.getStreamType() + "");
        setDefinitionState(true, lcChannel.getStreamType());
        PlayState state = videoView.getPlayState(winId);
        // A playing or loading window is stopped and played again so the new stream type takes
        // effect; a stopped window takes it on its next play.
        if (state == PlayState.PLAYING || state == PlayState.LOADING) {
            videoView.stopWindow(winId);
            videoView.playWindow(winId);
        }
    }

    private void switchSound() {
        ProviderLocator.getStatisticsProvider().onEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int winId = videoView.getSelectedWinID();
        // Flips the selected window's sound between open and closed.
        if (videoView.isSoundOpened(winId)) {
            videoView.closeSound(winId);
        } else {
            videoView.openSound(winId);
        }
    }

    private void captureSnapshot() {
        ProviderLocator.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        // The statistic is logged before the rapid-click check, so rejected taps are counted too;
        // only device sources can be captured, by serial.
        if (UiUtils.isRapidClick()) {
            return;
        }
        PlaySourceInfo sourceInfo = videoView.getPlaySource(videoView.getSelectedWinID());
        if (sourceInfo instanceof DeviceCamera) {
            captureSnapshot(((DeviceCamera) sourceInfo).getDeviceSn());
        }
    }

    private void toggleRecord() {
        ProviderLocator.getStatisticsProvider().onEvent("A05_realPlay_record", "A05_realPlay_record");
        // Like capture: rapid clicks are dropped and only device sources record, by serial.
        if (UiUtils.isRapidClick()) {
            return;
        }
        PlaySourceInfo sourceInfo = videoView.getPlaySource(videoView.getSelectedWinID());
        if (sourceInfo instanceof DeviceCamera) {
            startRecording(((DeviceCamera) sourceInfo).getDeviceSn());
        }
    }

    private void togglePtz() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.view_page_container);
        // A fragment already in the PTZ container means the panel is open, so it is removed and
        // the button deselected.
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            setPtzSelected(false);
            return;
        }
        int winId = videoView.getSelectedWinID();
        // The panel is built with the selected channel's panorama, collection point and timed
        // cruise abilities for the selected window, and this fragment as its player provider.
        PanoramaPtzFragment ptzFragment = PanoramaPtzFragment.newInstance(
                MediaPlayFuncSupportUtils.hasPanorama(selectedChannel, selectedDevice),
                MediaPlayFuncSupportUtils.hasCollectionPoint(selectedChannel, selectedDevice),
                MediaPlayFuncSupportUtils.hasTimedCruise(selectedChannel, selectedDevice), 0, winId);
        ptzFragment.setPlayerProvider(this);
        // State-loss-tolerant commits let the panel open or close even after the activity has
        // saved its state.
        fragmentManager.beginTransaction().replace(R.id.view_page_container, ptzFragment).commitAllowingStateLoss();
        setPtzSelected(true);
        ((PlaybackView) getPlayPresenter()).selectItem(channelUuids, R.id.iv_ptz);
    }

    private void requestTalk() {
        // Talk is toggled only after RECORD_AUDIO is granted.
        eventHelper.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        toggleTalk();
                    }

                    @Override
                    public boolean handleRationale() {
                        // No rationale is shown, and a denial does nothing.
                        return false;
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }

    private void toggleTalk() {
        ProviderLocator.getStatisticsProvider().onEvent("A11_realPlay_talk;", "A11_realPlay_talk;");
        // Rapid clicks are dropped after the statistic is logged.
        if (UiUtils.isRapidClick()) {
            return;
        }
        int winId = videoView.getSelectedWinID();
        // A ready window has talk open, so this closes it and brings the sound back.
        if (videoView.isTalkEnabled(winId)) {
            videoView.closeTalk(winId);
            videoView.resumeSound();
            stopP2pTalk(winId);
            ((SmartCoverViewAdapter) videoViewController).hideTalkView(winId);
            refreshWindowControls(winId);
            showToastWithIconResource(videoView.getResources().getString(R.string.play_module_video_close_talk),
                    R.drawable.play_module_toast_talk_off);
        } else {
            // Opening talk shows a progress dialog and mutes all windows; the result comes back
            // through onTalkResult via the attached TalkController.
            showProgress(R.layout.play_module_loading_dialog_layout);
            videoView.closeAllSound();
            TalkController.getInstance().attach(getActivity(), this, winId);
            // The talk is p2p when the selected device is a multi-device, and goes to the channel
            // when it supports talk v1.
            boolean p2p = selectedDevice != null && selectedDevice.isMultiDevice();
            boolean toChannel = MediaPlayFuncSupportUtils.hasAudioTalkV1(selectedChannel, selectedDevice);
            videoView.startTalk(winId, p2p, toChannel, false);
        }
    }

    @Override
    public void onTalkResult(int winId, String code, int retCode) {
        // A result after the fragment has detached is ignored.
        if (!isAttached()) {
            return;
        }
        dismissProgress();
        DHChannel channelInfo = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
        DHDevice deviceInfo = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
        // Talk is open for code "4" with 0, or code "0" with 3; the video must still be playing.
        boolean opened = (TextUtils.equals(code, "4") && retCode == 0) || (TextUtils.equals(code, "0") && retCode == 3);
        // Success also needs the window to still be playing; otherwise talk is torn down as a
        // failure.
        if (opened && videoView.getPlayState(winId) == PlayState.PLAYING) {
            ((SmartCoverViewAdapter) videoViewController).showTalkView(winId, LCSDK_Talk.getCurStreamMode() == 0);
            PlayModuleUtils.startFlowTiming(videoView, winId, "p2pTalk");
            showToastWithIconResource(videoView.getResources().getString(R.string.device_mid_open_talk_success), R.drawable.play_module_toast_talk_on);
            // The talk view, flow timing and toast are set for any window, but talk state, sound
            // and audio capture change only for the selected window playing a live channel.
            if (winId != videoView.getSelectedWinID() || !(videoView.getPlaySource(winId) instanceof LCChannel)) {
                return;
            }
            videoView.setTalkState(winId, MediaPlayFuncSupportUtils.hasAudioTalkV1(channelInfo, deviceInfo), true);
            // While talking, sound is disabled and the talk button shows selected.
            setSoundState(false, false);
            setTalkState(true, true);
            LCSDK_Talk.playSound();
            LCSDK_Talk.startSampleAudio();
        } else {
            // On failure everything opened for the talk is undone and the controls are refreshed.
            showToast(R.string.play_module_video_preview_talk_failed);
            videoView.closeTalk(winId);
            stopP2pTalk(winId);
            videoView.resumeSound();
            ((SmartCoverViewAdapter) videoViewController).hideTalkView(winId);
            refreshWindowControls(winId);
        }
    }

    @Override
    public void onDataLength(int winId, int length) {
        // Talk data lengths are added to the window's p2pTalk flow count.
        PlayModuleUtils.accumulateFlowLength("p2pTalk", winId, videoView, length);
    }

    private void stopP2pTalk(int winId) {
        // The window's p2pTalk flow is reported under rtsp.
        PlayModuleUtils.reportFlow(videoView, winId, "p2pTalk", "rtsp");
    }

    private void showSnapshotThumb(String path, int winId) {
        if (thumbImageView != null) {
            // Four-screen mode always uses mode 5.
            int videoMode = videoView.isFourScreenMode() ? 5 : videoView.getWindowMode(winId);
            thumbImageView.showThumb(path, videoView, videoMode);
        }
        // A delayed message is sent through the handler once the thumbnail is shown.
        PlayModuleUtils.sendDelayedMessage(getHandler());
    }

    // ==================== control states ====================

    /**
     * Brings title, tool bars and helpers in line with the selected window.
     */
    private void refreshWindowControls(int winId) {
        // Only the selected window may change the shared controls.
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        DHChannel channel = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
        PlaySourceInfo sourceInfo = videoView.getPlaySource(winId);
        // A window counts as having a camera only when it also has a play source; otherwise the
        // selection is cleared.
        boolean cameraExist = videoView.isCameraExist(winId) && sourceInfo != null;
        selectedChannel = cameraExist ? channel : null;
        selectedDevice = cameraExist ? device : null;
        CommonTitle title = getCommonTitle();
        // Without a channel and device, title actions, title text and every control are reset,
        // weather is hidden, and the alarm controls are refreshed against the cleared selection.
        if (selectedChannel == null || selectedDevice == null) {
            title.setTitleEnabled(false, 2);
            title.setTitleEnabled(false, 3);
            title.setTitleTextCenter("");
            landscapeTitle.setText("");
            setLivePlayState(false, false);
            setDefinitionState(false, 1);
            setActionButtons(false);
            deviceInfoUpdater.setWeatherVisible(false);
            refreshAlarmControls(false);
            return;
        }
        title.setTitleTextCenter(channel.getChannelName());
        landscapeTitle.setText(channel.getChannelName());
        title.setTitleEnabled(true, 2);
        // Settings stay enabled, while share is disabled for devices shared with this account.
        title.setTitleEnabled(!device.isShare(), 3);

        // Most controls below depend on playing and on whether the window is in record playback.
        boolean record = isRecordSource(winId);
        boolean playing = videoView.getPlayState(winId) == PlayState.PLAYING;
        showRecordPanel(record);
        setLivePlayState(MediaPlayFuncSupportUtils.canPlayLive(channel, device), playing);
        if (sourceInfo instanceof LCChannel) {
            // Definition applies only to live sources and is enabled only while playing an online
            // channel.
            setDefinitionState(playing && channel.isOnline(), ((LCChannel) sourceInfo).getStreamType());
        }
        setSoundState(playing && isSoundEnabled(winId), videoView.isSoundOpened(winId));
        // Talk is shown only for live play of a channel that supports it, shares included.
        controlBar.setButtonVisibility(MediaPlayFuncSupportUtils.hasAudioTalkWithShare(channel, device) && !record
                ? View.VISIBLE : View.GONE, "control_btn_talk");
        setTalkState(playing && !record && MediaPlayFuncSupportUtils.hasAudioTalk(channel, device), videoView.isTalkEnabled(winId));
        setRecordState(playing, videoView.isRecording(winId));
        setCaptureEnabled(playing);
        // PTZ needs live play of a channel that allows PTZ control.
        setPtzEnabled(playing && !record && MediaPlayFuncSupportUtils.canControlPtz(channel, device));
        horizontalToolBar.setAlarmVisible(MediaPlayFuncSupportUtils.hasRecordFunction(channel, device));
        verticalToolBar.setRecordPlay(playing);
        horizontalToolBar.setRecordPlay(playing);
        if (record) {
            verticalToolBar.setPlaySpeed(videoView.getPlaySpeed(winId));
        }
        // The device info helper receives the window, the device, its speech ability, and whether
        // it is online and not shared.
        deviceInfoUpdater.updateDeviceInfo(winId, device, device.hasAbility("SpeechInteraction"),
                device.isOnline() && !device.isShare());
        liveSharePresenter.refreshLiveShareState(winId, channel, device);
        // Alarm controls are refreshed last, after selectedChannel and selectedDevice have been
        // updated above.
        refreshAlarmControls(false);
    }

    private boolean isSoundEnabled(int winId) {
        DHChannel channel = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
        // Sound is disabled while any talk runs, whatever the window.
        return MediaPlayFuncSupportUtils.isAudioEncodeSupported(channel, device) && !videoView.isTalking();
    }

    /**
     * The first value sets enabled and the optional second sets selected on both bars;
     * setLivePlayState(false) only disables, leaving the play state shown.
     */
    private void setLivePlayState(boolean... states) {
        if (states.length > 0) {
            verticalToolBar.setLivePlayEnabled(states[0]);
            horizontalToolBar.setLivePlayEnabled(states[0]);
        }
        if (states.length > 1) {
            verticalToolBar.setLivePlay(states[1]);
            horizontalToolBar.setLivePlay(states[1]);
        }
    }

    private void setDefinitionState(boolean enabled, int streamType) {
        verticalToolBar.setDefinitionEnabled(enabled);
        verticalToolBar.setDefinition(streamType);
        horizontalToolBar.setDefinitionEnabled(enabled);
        horizontalToolBar.setDefinition(streamType);
    }

    private void setSoundState(boolean enabled, boolean opened) {
        verticalToolBar.setSoundEnabled(enabled);
        // The bars take 1 for open and 0 for closed.
        verticalToolBar.setSound(opened ? 1 : 0);
        horizontalToolBar.setSoundEnabled(enabled);
        horizontalToolBar.setSound(opened ? 1 : 0);
    }

    private void setTalkState(boolean enabled, boolean selected) {
        controlBar.setButtonEnabled(enabled, "control_btn_talk");
        controlBar.setButtonSelected(selected, "control_btn_talk");
        horizontalToolBar.setTalkEnabled(enabled);
        horizontalToolBar.setTalk(selected ? 1 : 0);
    }

    private void setRecordState(boolean enabled, boolean selected) {
        controlBar.setButtonEnabled(enabled, "control_btn_record");
        controlBar.setButtonSelected(selected, "control_btn_record");
        horizontalToolBar.setRecordVideoEnabled(enabled);
        horizontalToolBar.setRecord(selected ? 1 : 0);
    }

    private void setCaptureEnabled(boolean enabled) {
        controlBar.setButtonEnabled(enabled, "control_btn_pic");
        horizontalToolBar.setTakePictureEnabled(enabled);
    }

    private void setPtzEnabled(boolean enabled) {
        controlBar.setButtonEnabled(enabled, "control_btn_ptz");
        horizontalToolBar.setPtzEnabled(enabled);
    }

    private void setPtzSelected(boolean selected) {
        controlBar.setButtonSelected(selected, "control_btn_ptz");
        horizontalToolBar.setPTZ(selected ? 1 : 0);
    }

    /**
     * Resets capture, talk, record and PTZ to the given enabled state with nothing selected; sound
     * is always disabled here.
     */
    private void setActionButtons(boolean enabled) {
        setCaptureEnabled(enabled);
        setTalkState(enabled, false);
        setRecordState(enabled, false);
        setPtzEnabled(enabled);
        setSoundState(false, false);
    }
}
