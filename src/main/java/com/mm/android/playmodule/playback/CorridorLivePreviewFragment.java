/*
 * Live preview screen that plays one or more device channels in a multi-window LCVideoView, with a
 * title bar, a bottom toolbar and a snapshot thumbnail. Channel uuids from the arguments are
 * resolved through the device repository into LCChannel windows, and each added camera is then
 * played through the presenter. Video view callbacks such as play begin, stop, key mismatch and
 * talk results update the title and toolbar for the selected window. Starting or resuming play
 * goes through runDeferredAction, which registers a callback with the presenter so the network
 * state decides the actual call, while encrypted streams are handled through the window properties
 * CAN_PLAY, RTSP_AUTH_FAILED and VIDEO_KEY_ERROR and the password dialog. selectedChannel and
 * selectedDevice, set in refreshWindow, are the shared state that talk, share, settings and alarm
 * record read.
 */
package com.mm.android.playmodule.playback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.ValueCommand;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.lorreno.videoview.command.SnapPicCommand;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.eventbus.event.ShareEvent;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.GuideDialog;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.PlaybackView;
import com.mm.android.playmodule.playview.TalkController;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.liveplaybackmix.LiveShareMenu;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.LivePlayPresenter;
import com.mm.android.playmodule.ui.BottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayStatisticsUtils;
import com.mm.android.playmodule.utils.PlayCameraFactory;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callbacks of the password dialog, the talk controller, the video host, the
 * toolbar and the thumbnail, so most entry points below are callbacks keyed by a window id.
 */
public class CorridorLivePreviewFragment extends MediaPlayBaseFragment
        implements PasswordDialog.CallViewListener, TalkController.TalkCallback,
        VideoHost, BottomToolBar.OnToolBarClickListener, ThumbImageView.OnThumbClickListener {

    /**
     * Floating thumbnail of the last snapshot or recording; it starts hidden and is hidden again
     * on message 8193 if still showing.
     */
    private ThumbImageView thumbImageView;
    /**
     * Toolbar whose items are addressed by string tags such as "live_play", "talk", "record" and
     * "sound"; the enabled and selected states are set separately for each tag.
     */
    private BottomToolBar bottomToolBar;

    /**
     * Channel and device of the selected window, set by refreshWindow from the window properties
     * "channelInfo" and "deviceInfo" and cleared to null by onCameraRemoved or when the window has
     * no play source; talk, share, alarm record and settings read them.
     */
    private DHChannel selectedChannel;
    private DHDevice selectedDevice;
    /**
     * Channel uuids from the fragment arguments, filled in initComponents and read once by
     * loadChannels to build the window list.
     */
    private List<String> channelUuids;
    /**
     * More menu shown from the second right title button; once created it is reused across taps,
     * see showMoreMenu.
     */
    private LiveShareMenu moreMenu;
    /**
     * Action codes for runDeferredAction; the same values are also passed to
     * bottomToolBar.setState.
     */
    private final int actionPlay = 0x101;
    private final int actionStop = 0x102;
    private final int actionPause = 0x103;
    private final int actionPasswordInput = 0x104;
    private final int actionPasswordError = 0x105;

    /**
     * Whether the title and toolbar are shown; refreshWindow flips it, so each refresh of the
     * selected window toggles the controls.
     */
    private boolean controlsVisible = true;

    /**
     * The casts of videoViewController below to CoverViewAdapter and SmartCoverViewAdapter both
     * fit the SmartCoverViewAdapter built by createVideoPresenter.
     */
    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        return createVideoPresenter(videoView);
    }

    /**
     * Inflated with a null parent, so the layout root's layout parameters are not resolved against
     * the container.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.play_module_fragment_corridor_live_preview_layout, null);
    }

    @Override
    public View getVideoContainer() {
        return super.getVideoContainer();
    }

    @Override
    protected CommonTitle createTitle(View root) {
        return (CommonTitle) root.findViewById(R.id.common_title);
    }

    @Override
    protected LCVideoView createVideoView(View root) {
        return (LCVideoView) root.findViewById(R.id.video_view);
    }

    /**
     * Left icon is back, right is settings and right2 is share; onCommonTitleClick maps these to
     * the default close, device settings and the more menu.
     */
    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        title.initView(
                R.drawable.play_module_nav_icon_back_white,
                R.drawable.play_module_nav_icon_settings_white,
                R.string.play_module_media_play_live_preview_title
        );
        title.setIconRight2(R.drawable.play_module_nav_icon_share_nor_white);
        title.setTextColorCenter(R.color.c43);
        title.setBackgroundResource(R.drawable.play_module_background_mask_title);
        title.setVisibleBottom(View.GONE);
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        playbackView.setVideoCallback(videoView, this, true, true);
    }

    /**
     * The thumbnail starts hidden; both views send their clicks back to this fragment through
     * onThumbClick and onToolBarClick.
     */
    @Override
    protected void initViews(View root) {
        bottomToolBar = (BottomToolBar) root.findViewById(R.id.bottom_tool_bar);
        thumbImageView = (ThumbImageView) root.findViewById(R.id.iv_thumb_img);
        thumbImageView.hide();
        thumbImageView.setThumbImageOnClickListener(this);
        bottomToolBar.setListener(this);
    }

    /**
     * The steps run in this order: leave full screen, show the controls, stop every player through
     * the presenter, then add the configured channels, so no earlier playback is running when
     * loadChannels fills the view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        exitFullScreen();        // 进入半屏模式
        showControlViews();        // 显示控制条
        PlaybackView playbackView = (PlaybackView) this.getPlayPresenter();
        playbackView.stopAll();
        this.loadChannels();    // 加载视频窗口通道列表

        // The guide image is shown only while this preference key is absent; the same key is
        // handed to the dialog through setShownKey.
        String key = "media_play_corridor_mode_more_action";
        boolean actionExist = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).contains(key);
        if (!actionExist) {
            GuideDialog guideDialog = new GuideDialog.Builder()
                    .setGravity(Gravity.BOTTOM | Gravity.RIGHT)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setImageRes(R.mipmap.play_module_guide_more)
                    .setShownKey(key)
                    .build();
            guideDialog.show(getFragmentManager(), guideDialog.getClass().getName());
        }
    }

    // 加载视频窗口通道列表
    private void loadChannels() {
        // Builds one LCChannel per uuid in order and adds the whole list at the end with
        // addChannels. Example: uuids A0 and A1 of a multi-channel device A followed by B0 give
        // one LCDevice for A shared by two channels and a new one for B.
        List<LCChannel> channelList = new ArrayList<>();
        String lastDeviceId = "";
        LCDevice device = null;

        for (String channelUuid : channelUuids) {
            try {
                DeviceRepository repository = ProviderLocator.getDeviceRepository();
                // A missing repository aborts the whole load before addChannels, so no channel at
                // all reaches the view, not just this one.
                if (repository == null) {
                    showToast("ARoute Error!!!");
                    return;
                }
                DHChannel dhChannel = repository.getChannel(
                        DeviceHelper.getSnCode(channelUuid),
                        DeviceHelper.getChannelIndex(channelUuid)
                );
                DHDevice dhDevice = null;
                if (dhChannel != null) {
                    dhDevice = repository.getDevice(dhChannel.getDeviceId());
                }
                // Resetting device and lastDeviceId breaks the sharing chain: for A0, an
                // unresolvable uuid, then A1, the channel A1 gets a new LCDevice instead of
                // reusing the one from A0.
                if (dhChannel == null || dhDevice == null) {
                    device = null;
                    lastDeviceId = "";
                    continue;
                }

                // 同一多通道设备的连续通道共用一个设备对象
                LCDevice lcDevice;
                // Reuse happens only for a multi-channel device whose id equals the device id of
                // the previously added channel; a single-channel device always gets a fresh
                // LCDevice.
                if (dhDevice.isMultiDevice() && dhDevice.getDeviceId().equals(lastDeviceId)) {
                    lcDevice = device;
                } else {
                    lcDevice = new LCDevice(
                            dhDevice.getDeviceId(), dhChannel.isStreamEncrypt(),
                            dhChannel.getDeviceId()
                    );
                }
                LCChannel channel = PlayCameraFactory.createLCChannel(lcDevice, dhChannel, dhDevice);
                channelList.add(channel);
                lastDeviceId = dhDevice.getDeviceId();
                device = lcDevice;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // With no uuids, or with every uuid skipped, an empty list is passed.
        videoView.addChannels(channelList);
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 8192:    // 隐藏控制条
                hideControls();
                break;
            case 8193:        // 隐藏缩略图
                // The showing check makes a repeated hide message do nothing.
                if (thumbImageView != null && thumbImageView.isThumbShowing()) {
                    thumbImageView.hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs for each window once its camera is added. It looks up the channel and device again from
     * the repository by sn and index, marks the window's record type as PublicCloud, starts play
     * through the presenter and refreshes the toolbar when the window is the selected one.
     */
    @Override
    public void onCameraAdded(int curWndID) {
        // 视图就绪，开始播放
        PlaySourceInfo sourceInfo = videoView.getPlaySource(curWndID);
        // A window without a play source is left as it is.
        if (sourceInfo == null) {
            return;
        }

        try {
            // The channel index is turned into a string by concatenation for getChannel. The cast
            // to DeviceCamera happens before the LCChannel check, so a source of another type
            // throws into the catch below.
            final DHChannel dhChannel = ProviderLocator.getDeviceRepository().getChannel(
                    ((DeviceCamera) sourceInfo).getDeviceSn(),
                    ((DeviceCamera) sourceInfo).getChannelIndex() + ""
            );
            if (dhChannel != null) {
                DHDevice dhDevice = ProviderLocator.getDeviceRepository().getDevice(dhChannel.getDeviceId());
                // A channel without a known device stops here with no play and no cover change.
                if (dhDevice == null) {
                    return;
                }
                if (sourceInfo instanceof LCChannel) {
                    // openAlarmRecord later reads this property to decide whether the record page
                    // opens showing cloud records.
                    videoView.putWindowProperty(curWndID, RecordInfo.RecordType.class.getSimpleName(), RecordInfo.RecordType.PublicCloud);
                    PlaybackView playbackView = (PlaybackView) getPlayPresenter();
                    playbackView.playChannel(dhChannel, dhDevice, videoView);
                    // refreshWindow flips controlsVisible, so this call also toggles the title and
                    // toolbar.
                    if (curWndID == videoView.getSelectedWinID()) {
                        refreshWindow(curWndID, false);
                    }
                }
            }
        } catch (Exception e) {
            ((CoverViewAdapter) videoViewController).setPlayMode(curWndID, R.drawable.play_module_common_defaultcover_full);
            // Any exception, including a failed cast or a repository error, puts the default full
            // cover on the window above; the title is cleared only when the failing window is the
            // selected one.
            if (curWndID ==  videoView.getSelectedWinID()) {
                setTitleText("");
            }
            e.printStackTrace();
        }
    }

    /**
     * EventBus delivers this on the main thread; only the "share_device" type triggers sharing,
     * and shareDevice does nothing without a selected channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFunc(ShareEvent event) {
        if ("share_device".equals(event.type)) {
            shareDevice();
        }
    }

    @Override
    protected AbstractPresenter createPresenter() {
        return new LivePlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    protected void onNetworkDisconnected(String msg) {
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        playbackView.setVideoUrl(videoView, msg);
    }

    @Override
    protected void onNetworkChanged(String lastNetState, String curNetState) {
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        playbackView.setVideoEnabled(videoView, false);
    }

    /**
     * A single "CHANNEL_UUID" argument wins over "CHANNEL_UUID_ARRAY"; with no arguments, or with
     * neither key, the list stays empty and loadChannels adds no channel.
     */
    @Override
    protected void initComponents() {
        channelUuids = new ArrayList<>();

        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("CHANNEL_UUID")) {
                channelUuids.add(args.getString("CHANNEL_UUID"));
            } else if (args.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuids.addAll(args.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
        }
    }

    /**
     * Errors do not close the player and the cover controls are enabled; the adapter gets this
     * fragment in two listener roles.
     */
    protected CoverViewAdapter createVideoPresenter(LCVideoView videoView) {
        PlayerConfig config = new PlayerConfig.Builder()
                .setCloseOnError(false)
                .setControlsEnabled(true)
                .setActivity(getActivity())
                .build();
        return new SmartCoverViewAdapter(videoView, this, this, config);
    }

    /**
     * Does not act at once: it builds an ActionCallback for the action and window and hands it to
     * the presenter, whose network checks decide which callback method runs. Each method maps the
     * code to a video view call: actionPlay resumes the window, actionStop plays the current page,
     * actionPause plays the window, and the two password codes open the password dialog, the error
     * variant with the lock button shown.
     */
    private void runDeferredAction(int action, int winId) {
        ActionCallback cb = new ActionCallback() {
            @Override
            public void onWifiConnected() {
                switch (action) {
                    case actionPlay:
                        videoView.resume(winId);
                        break;
                    case actionStop:
                        videoView.playCurPage();
                        break;
                    case actionPause:
                        videoView.playWindow(winId);
                        break;
                    case actionPasswordInput:
                        startPlayback(winId, false);
                        break;
                    case actionPasswordError:
                        startPlayback(winId, true);
                        break;
                }
            }
            // A showing dialog leaves full screen, and dismissing it enters full screen again.
            @Override
            public void onDialogShowing() {
                exitFullScreen();
            }
            @Override
            public void onDialogDismissed() {
                enterFullScreen();
            }
            // After cellular use is confirmed only the three playback codes act; the password
            // codes do nothing in this method.
            @Override
            public void onCellularConfirmed() {
                switch (action) {
                    case actionPlay:
                        videoView.resume(winId);
                        break;
                    case actionStop:
                        videoView.playCurPage();
                        break;
                    case actionPause:
                        videoView.playWindow(winId);
                        break;
                }
                DownloadSettings.mobileNetworkAllowed = false;
            }
            @Override
            public void onMobileNetwork() {
                switch (action) {
                    case actionPlay:
                        videoView.resume(winId);
                        showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case actionStop:
                        videoView.playCurPage();
                        showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case actionPause:
                        videoView.playWindow(winId);
                        showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case actionPasswordInput:
                        startPlayback(winId, false);
                        break;
                    case actionPasswordError:
                        startPlayback(winId, true);
                        break;
                }
            }
            // Without a network only actionPlay still resumes the window; every other code just
            // shows the network-unusual toast.
            @Override
            public void onNoNetwork() {
                if (action == actionPlay) {
                    videoView.resume(winId);
                    showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                } else {
                    showToast(R.string.mobile_common_bec_common_network_unusual);
                }
            }
            // The view is bound to the presenter again for every action except
            // actionPasswordInput.
            @Override
            public void onDialogShown() {
                if (action != actionPasswordInput) {
                    PlaybackView playbackView = (PlaybackView) getPlayPresenter();
                    playbackView.bindVideoView(videoView);
                }
            }
        };
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        playbackView.setPlaybackCallback(cb);
    }

    /**
     * Passes action 0 to the dialog; errorPassword decides whether the lock button is shown and
     * whether the dialog opens in its error state.
     */
    private void startPlayback(int winId, boolean errorPassword) {
        startDeviceAction(winId, 0, errorPassword);
    }

    private void startDeviceAction(int winId, int action, boolean showError) {
        // The lock button and password dialog are only shown while attached. Otherwise the call
        // does nothing.
        if (!this.isAttached()) {
            return;
        }
        if (showError) {
            ((CoverViewAdapter) videoViewController).showLockButton(winId);
        } else {
            ((CoverViewAdapter) videoViewController).hideLockButton(winId);
        }
        // The hasTcmAbility result for the device sn becomes the dialog's encrypt flag; without
        // device info the empty string is checked.
        DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
        String sn = dhDevice != null ? dhDevice.getDeviceId() : "";
        boolean encrypt = PlayModuleUtils.hasTcmAbility(sn);
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, winId, encrypt, showError, action);
    }

    /**
     * Only closes the dialog; the window's properties are not changed.
     */
    @Override
    public void onCancel() {
        // 销毁密码输入对话框
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    /**
     * The statistics event is logged before the null check, so attempts on windows without channel
     * or device info are counted too. The presenter then restarts play of the window with the
     * typed password.
     */
    @Override
    public void onPasswordInput(int winId, String password) {
        ProviderLocator.getStatistics().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        DHChannel dhChannel = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
        DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
        if (dhChannel == null || dhDevice == null) {
            return;
        }
        PlaybackView playbackView = (PlaybackView) getPlayPresenter();
        playbackView.restartDevicePlay(videoView, winId, dhDevice, dhChannel, password);
    }

    /**
     * Toggles two-way talk on the selected window, reading the current state from
     * videoView.isTalkEnabled.
     */
    private void toggleTalk() {
        ProviderLocator.getStatistics().onEvent("A11_realPlay_talk;", "A11_realPlay_talk;");
        // The rapid-click guard runs after the statistics event, so discarded taps are still
        // counted.
        if (UiUtils.isRapidClick()) {
            return;
        }
        int curWinId = videoView.getSelectedWinID();
        if (videoView.isTalkEnabled(curWinId)) {        // 已是开启状态，关闭双向对讲
            videoView.closeTalk(curWinId);
            // Order: stop talk, restore the sound that was muted when talk started, then report
            // the talk flow through stopP2pTalk.
            videoView.resumeSound();
            this.stopP2pTalk(curWinId);
            // Sound is re-enabled only when the channel supports audio encoding; otherwise the
            // sound item keeps its state.
            if (MediaPlayFuncSupportUtils.isAudioEncodeSupported(selectedChannel, selectedDevice)) {
                bottomToolBar.setItemEnabled(true, "sound");
            }
            ((SmartCoverViewAdapter) videoViewController).hideTalkView(curWinId);
            bottomToolBar.setItemSelected(false, "talk");
            bottomToolBar.setItemEnabled(true, "talk");
            String tip = videoView.getResources().getString(R.string.play_module_video_close_talk);
            int resId = R.drawable.play_module_toast_talk_off;
            this.showToastWithIconResource(tip, resId);
        } else {                                        // 开启双向对讲
            // The progress dialog stays up until onTalkResult or onAddCamera dismisses it.
            this.showProgress(R.layout.play_module_loading_dialog_layout);
            videoView.closeAllSound();
            // The controller is attached with this fragment as callback; onDestroy detaches it.
            TalkController.getInstance().attach(getActivity(), this, curWinId);
            // P2P talk is requested for multi-channel devices; with no selected device the flag is
            // false.
            boolean p2p = (selectedDevice != null && selectedDevice.isMultiDevice());
            boolean cm = MediaPlayFuncSupportUtils.hasAudioTalkV1(selectedChannel, selectedDevice);
            videoView.startTalk(curWinId, p2p, cm, false);
        }
    }

    /**
     * Takes the device sn of the selected window's source and delegates to the base
     * captureSnapshot(String).
     */
    private void captureSnapshot() {
        ProviderLocator.getStatistics().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        if (UiUtils.isRapidClick()) {
            return;
        }
        DeviceCamera sourceInfo = (DeviceCamera) videoView.getPlaySource(videoView.getSelectedWinID());
        captureSnapshot(sourceInfo.getDeviceSn());
    }

    /**
     * Builds record file paths from the selected window's device sn and hands them to the base
     * toggleRecording; the start and stop outcome arrives in onWindowRecordStateChanged.
     */
    private void toggleRecord() {
        ProviderLocator.getStatistics().onEvent("A05_realPlay_record", "A05_realPlay_record");
        if (UiUtils.isRapidClick()) {
            return;
        }
        DeviceCamera sourceInfo = (DeviceCamera) videoView.getPlaySource(videoView.getSelectedWinID());
        toggleRecording(RecordFileNames.createRecordPaths(sourceInfo.getDeviceSn(), "LCORRIDOR", "L"));
    }

    /**
     * Shows title and toolbar and sets the selected window's cover style offset by the title
     * height; hideControls passes 0 instead.
     */
    private void showControlViews() {
        this.controlsVisible = true;
        bottomToolBar.setVisibility(View.VISIBLE);
        CommonTitle title = getCommonTitle();
        title.setVisibility(View.VISIBLE);
        // clearTimer is true here, so status messages are sent with refresh true.
        updateStatusMessages(true, true);
        PlayerListenerAdapter adapter = videoViewController;
        int curPage = videoView.getSelectedWinID();
        ((CoverViewAdapter) adapter).setCoverStyle(curPage, title.getHeight());
    }

    private void hideControls() {
        controlsVisible = false;
        CommonTitle title = getCommonTitle();
        title.setVisibility(View.GONE);
        bottomToolBar.setVisibility(View.GONE);
        ((CoverViewAdapter) videoViewController).setCoverStyle(videoView.getSelectedWinID(), 0);
    }

    /**
     * Every selection, including selecting the same window again, goes through refreshWindow and
     * flips the controls.
     */
    @Override
    public void onWindowSelected(int curWndID, float x, float y) {
        refreshWindow(curWndID, true);
    }

    private void setTitleText(String text) {
        CommonTitle title = getCommonTitle();
        title.setTitleTextCenter(text);
    }

    /**
     * Only the selected window is refreshed. It first toggles title and toolbar, then either
     * treats an empty window as removed, or loads the window's channel and device into the
     * selection and rebuilds the title and toolbar states from the play state.
     */
    private void refreshWindow(int openingWinId, boolean resetConfigured) {
        if (openingWinId != videoView.getSelectedWinID()) {
            return;
        }
        if (controlsVisible) {
            hideControls();
        } else {
            showControlViews();
        }

        if (!videoView.isCameraExist(openingWinId)) {        // 非视频窗口
            onCameraRemoved(openingWinId);
        } else {
            PlaySourceInfo sourceInfo = videoView.getPlaySource(openingWinId);
            // A camera with no source clears the selection but leaves title and toolbar as they
            // were.
            if (sourceInfo == null) {
                selectedChannel = null;
                selectedDevice = null;
                return;
            }
            final DHChannel dhChannel = (DHChannel) videoView.getWindowProperty(openingWinId, "channelInfo");
            final DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(openingWinId, "deviceInfo");
            // The selection is stored even when one side is null; the check after it returns
            // before any toolbar update.
            this.selectedChannel = dhChannel;
            this.selectedDevice = dhDevice;
            if (dhChannel == null || dhDevice == null) {
                return;
            }
            this.setTitleText(dhChannel.getChannelName());
            CommonTitle title = getCommonTitle();
            // Title button 2 is always enabled for a loaded channel; button 3 is disabled and its
            // icon drawn at alpha 0.3 when the device is shared.
            title.setTitleEnabled(true, 2);
            title.setTitleEnabled(!dhDevice.isShare(), 3);
            title.getTextViewRight2().setAlpha(!dhDevice.isShare() ? 1.0F : 0.3F);

            boolean alarmExist = MediaPlayFuncSupportUtils.hasRecordFunction(dhChannel, dhDevice);
            bottomToolBar.setItemEnabled(alarmExist, "alarm_list");

            // 配置画质
            LCChannel lcChannel = (LCChannel) sourceInfo;
            boolean definitionEnabled;
            // Stream type 0 shows the definition item selected; switchDefinition flips the type
            // between 0 and 1.
            definitionEnabled = lcChannel.getStreamType() == 0;
            bottomToolBar.setItemSelected(definitionEnabled, "definition");

            PlayState playState = videoView.getPlayState(openingWinId);

            boolean silenceVisible = MediaPlayFuncSupportUtils.hasAudioTalk(selectedChannel, selectedDevice);
            boolean talkVisible = MediaPlayFuncSupportUtils.hasAudioTalkWithShare(selectedChannel, selectedDevice);
            // hasAudioTalkWithShare decides whether talk is shown at all, while silenceVisible
            // from hasAudioTalk later decides whether it is enabled.
            int invisible = talkVisible ? View.VISIBLE : View.GONE;
            bottomToolBar.setItemVisibility(invisible, "talk");

            // 配置静音、实时监控、录像开关
            if (playState == PlayState.PLAYING) {
                this.setLivePlayState(true, true);
                bottomToolBar.setItemEnabled(true, "definition");
                this.updateSoundButtons(openingWinId, dhChannel, dhDevice);
                bottomToolBar.setItemEnabled(videoView.isTalkEnabled(openingWinId), "talk");
                bottomToolBar.setItemSelected(videoView.isRecording(openingWinId), "record");
                setActionButtons(true, silenceVisible, true);
            } else {
                setActionButtons(false, false, false);
                bottomToolBar.setState(actionPause);
                // While loading, live_play keeps its state; in other non-playing states it is
                // enabled only for an online channel and not selected.
                if (playState != PlayState.LOADING) {
                    setLivePlayState(dhChannel.isOnline(), false);
                }
            }
            // This runs last and overrides the earlier enable, so a playing window on an offline
            // channel ends with definition disabled.
            bottomToolBar.setItemEnabled(dhChannel.isOnline(), "definition");
        }
    }

    /**
     * Disables title buttons 2 and 3, dims the share icon and clears the title text, as shown for
     * an empty window.
     */
    private void resetTitle() {
        CommonTitle title = getCommonTitle();
        title.setTitleEnabled(false, 2);
        title.setTitleEnabled(false, 3);
        title.getTextViewRight2().setAlpha(0.3F);
        this.setTitleText("");
    }

    /**
     * A device with the "Dormant" ability is woken before resuming. When the page needs to play,
     * actionStop is queued, whose callbacks play the current page; super.onResume runs after both.
     */
    @Override
    public void onResume() {
        if(selectedDevice != null && selectedDevice.hasAbility("Dormant")) {
            ProviderLocator.getDeviceManager().wakeUpDevice(selectedDevice.getDeviceId(), null);
        }
        int curPage = videoView.getSelectedWinID();
        if (videoView.isCurPageNeedToPlay()) {
            runDeferredAction(actionStop, curPage);
        }
        super.onResume();
    }

    // 处理码流加密相关的定义（输入密码和密码验证）
    private void applyAuthResult(int winID, PlaySourceInfo sourceInfo) {
        // Chooses the deferred action for starting a window: a recorded RTSP auth failure comes
        // first and opens the error dialog, then an encrypted source with an empty password opens
        // the input dialog, otherwise CAN_PLAY is set and actionPause plays the window. Example:
        // encrypted, password empty, no auth failure gives CAN_PLAY false and actionPasswordInput.
        CameraCommand cameraCommand = (CameraCommand) sourceInfo;
        String psw = cameraCommand.getPassword();

        int action;
        if (videoView.hasWindowProperty(winID, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.putWindowBooleanProperty(winID, "lc.player.property.CAN_PLAY", false);
            action = actionPasswordError;
        } else if (TextUtils.isEmpty(psw) && cameraCommand.isEncrypt()) {
            videoView.putWindowBooleanProperty(winID, "lc.player.property.CAN_PLAY", false);
            action = actionPasswordInput;
        } else {
            videoView.putWindowBooleanProperty(winID, "lc.player.property.CAN_PLAY", true);
            action = actionPause;
        }
        runDeferredAction(action, winID);
    }

    /**
     * Dispatches on the item tag; an unknown tag does nothing.
     */
    @Override
    public void onToolBarClick(View view, String tag) {
        updateStatusMessages(false, true);
        if (TextUtils.equals("live_play", tag)) {
            int curPage = videoView.getSelectedWinID();
            // A playing window is stopped directly; any other state restarts through
            // applyAuthResult, so the password checks run before play.
            if (videoView.getPlayState(curPage) == PlayState.PLAYING) {
                videoView.stopPlayer(curPage);
            } else {
                // 开启下一次播放时，停止的状态清除
                videoView.putWindowBooleanProperty(curPage, "lc.player.property.STOP_BY_USER", false);
                PlaySourceInfo sourceInfo = videoView.getPlaySource(curPage);
                applyAuthResult(curPage, sourceInfo);
            }
        } else if (TextUtils.equals("definition", tag)) {
            this.switchDefinition();
        } else if (TextUtils.equals("sound", tag)) {
            this.switchSound();
        } else if (TextUtils.equals("capture", tag)) {
            this.captureSnapshot();
        } else if (TextUtils.equals("talk", tag)) {
            // Talk needs RECORD_AUDIO; toggleTalk runs only from the grant callback, so a denied
            // request leaves talk unchanged.
            eventHelper.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"},
                    new PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            CorridorLivePreviewFragment.this.toggleTalk();
                        }
                    });
        } else if (TextUtils.equals("record", tag)) {
            this.toggleRecord();
        } else if (TextUtils.equals("more_action", tag)) {
            bottomToolBar.showMoreActions();
        } else if (TextUtils.equals("alarm_list", tag)) {
            openAlarmRecord();
        }
    }

    /**
     * Stops the current page's players and closes any alert dialog before super.onPause; the two
     * statistics marks bracket the pause.
     */
    @Override
    public void onPause() {
        MediaPlayStatisticsUtils.logStatistic("fragment_on_pause_begin_time");
        videoView.stopCurPage();
        DialogUtils.dismissAlertDialog(getActivity());
        super.onPause();
        MediaPlayStatisticsUtils.logStatistic("fragment_on_pause_end_time");
    }

    /**
     * Needs a selected channel; request code 513 makes onActivityResult refresh and play the page
     * on return.
     */
    private void shareDevice() {
        if (selectedChannel != null) {
            ProviderLocator.getStatistics().onEvent("A13_realPlay_device_share", "A13_realPlay_device_share");
            Bundle bundle = new Bundle();
            bundle.putString("device_id", selectedChannel.getDeviceId());
            bundle.putString("channel_id", selectedChannel.getChannelId());
            bundle.putInt("request_code", 513);
            ProviderLocator.getAppProvider().goDeviceShare(getActivity(), bundle);
        }
    }

    /**
     * Sends status messages only when clearTimer is true; refresh is passed on in that case and
     * ignored otherwise.
     */
    private void updateStatusMessages(boolean clearTimer, boolean refresh) {
        if (clearTimer) {
            PlayModuleUtils.sendStatusMessages(getHandler(), refresh);
        }
    }

    /**
     * Opens the record manager for the selected channel. Cloud storage is flagged as needing
     * opening when the device has the "CloudStorage" ability and the strategy status is notExist
     * or expired; with the ability and status expired the flag is true, without the ability it is
     * false whatever the status.
     */
    private void openAlarmRecord() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        ProviderLocator.getStatistics().onEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");

        DHDevice dhDevice = this.selectedDevice;
        DHChannel dhChannel = this.selectedChannel;
        if (dhChannel == null || dhDevice == null || getActivity() == null) {
            return;
        }
        boolean showCloudRecord = dhDevice.hasAbility("CloudStorage");
        boolean isCloudNeedOpen = false;
        if (showCloudRecord) {
            isCloudNeedOpen = DHChannel.StorageStatus.notExist.name().equals(dhChannel.getStorageStrategyStatus());
            boolean unusable = DHChannel.StorageStatus.expired.name().equals(dhChannel.getStorageStrategyStatus());
            if (unusable) {
                isCloudNeedOpen = true;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", dhChannel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", dhChannel.getChannelId());
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(dhChannel, DHDevice.Function.localVideoRecord));
        // For devices where isP2pCloudEnabled holds, video record and cloud record management are
        // passed as not allowed regardless of the channel's functions.
        if (MediaPlayFuncSupportUtils.isP2pCloudEnabled(dhDevice)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(dhChannel, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.isFunctionAvailable(dhChannel, DHDevice.Function.cloudRecordManage));
        }
        bundle.putSerializable("calendar", (Calendar) Calendar.getInstance().clone());
        bundle.putString("CHANNEL_UUID", dhChannel.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", dhDevice.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", dhChannel.isShared());
        bundle.putBoolean("cloud_storage_not_open", isCloudNeedOpen);
        // True only when onCameraAdded stored PublicCloud for the selected window; a window
        // without that property gives false.
        boolean isShowCloud = (RecordInfo.RecordType)videoView.getWindowProperty(videoView.getSelectedWinID(), RecordInfo.RecordType.class.getSimpleName()) == RecordInfo.RecordType.PublicCloud;
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", isShowCloud);
        // Request code 514 is matched in onActivityResult to refresh the page on return.
        bundle.putInt("request_code", 514);
        ARouter.getInstance().build("/playModule/activity/RecordManagerActivity")
                .with(bundle)
                .navigation(getActivity(), bundle.getInt("request_code"));
    }

    /**
     * Toggles the selected window's stream type, saves it under the device and channel, updates
     * the definition item and restarts the window when it is playing or loading.
     */
    private void switchDefinition() {
        ProviderLocator.getStatistics().onEvent("A08_realPlay_stream_switch", "A08_realPlay_stream_switch");
        int curPage = videoView.getSelectedWinID();
        PlaySourceInfo sourceInfo = videoView.getPlaySource(curPage);
        if (sourceInfo == null || !(sourceInfo instanceof LCChannel)) {
            return;
        }

        LCChannel lcChannel = (LCChannel) videoView.getPlaySource(curPage);
        // abs(type - 1) flips 0 and 1: type 0 gives 1 and type 1 gives 0.
        int streamType = Math.abs(lcChannel.getStreamType() - 1);
        lcChannel.setStreamType(streamType);

        LCChannel channel = (LCChannel) sourceInfo;
        PlayModuleUtils.saveSetting("MEDIA_DEFINATION", channel.getDeviceId(), channel.getChannelId() + "", channel.getStreamType() + "");

        bottomToolBar.setItemSelected(lcChannel.getStreamType() == 0, "definition");

        PlayState state = videoView.getPlayState(curPage);
        // A stopped window only keeps the new type for its next start.
        if (state == PlayState.PLAYING || state == PlayState.LOADING) {
            videoView.stopWindow(curPage);
            videoView.playWindow(curPage);
        }
    }

    /**
     * 静音开关机制
     */
    private void switchSound() {
        // Toggles sound on the selected window based on its current isSoundOpened state.
        ProviderLocator.getStatistics().onEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int curPage = videoView.getSelectedWinID();
        if (videoView.isSoundOpened(curPage)) {
            videoView.closeSound(curPage);
        } else {
            videoView.openSound(curPage);
        }
    }

    /**
     * Only the selected window matters: the selection is cleared, the title reset and the action
     * items disabled, while more_action stays enabled.
     */
    @Override
    public void onCameraRemoved(int winId) {
        if (winId !=  videoView.getSelectedWinID()) {
            return;
        }
        this.selectedChannel = null;
        this.selectedDevice = null;

        resetTitle();

        setLivePlayState(false, false);
        bottomToolBar.setState(actionPlay);
        setActionButtons(false, false, false);
        bottomToolBar.setItemEnabled(true, "more_action");
    }

    /**
     * A loading selected window disables capture, talk and record; setLivePlayState with one value
     * disables live_play without touching its selected state.
     */
    @Override
    public void onWindowLoading(int winId) {
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        bottomToolBar.setState(actionStop);
        setLivePlayState(false);
        setActionButtons(false, false, false);
    }

    /**
     * Handles a wrong key or a failed RTSP auth on a window. For an LCChannel source the stored
     * password is cleared only on a key error, and the cover takes the channel's picture url or
     * null. An open password dialog for the same window is switched to its error form.
     */
    @Override
    public void onWindowKeyMismatch(int curWndID, boolean rtspAuthFailed) {
        PlaySourceInfo sourceInfo = videoView.getPlaySource(curWndID);
        if (sourceInfo instanceof LCChannel) {
            if (!rtspAuthFailed) {
                ((CameraCommand) sourceInfo).setPassword("");
            }
            DHChannel dhChannel = (DHChannel) videoView.getWindowProperty(curWndID, "channelInfo");
            String picUrl = dhChannel == null ? null : dhChannel.getPicUrl();
            ((CoverViewAdapter) videoViewController).setPicUrl(curWndID, picUrl);
        }
        // CAN_PLAY is always cleared. Of RTSP_AUTH_FAILED and VIDEO_KEY_ERROR exactly one is set
        // true: auth failed when rtspAuthFailed, key error otherwise.
        videoView.putWindowBooleanProperty(curWndID, "lc.player.property.CAN_PLAY", false);
        videoView.putWindowBooleanProperty(curWndID, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        videoView.putWindowBooleanProperty(curWndID, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);
        PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
        if (dialog != null && dialog.isVisible() && curWndID == dialog.getWindowId()) {
            DHDevice dhDevice = (DHDevice) videoView.getWindowProperty(curWndID, "deviceInfo");
            String sn = dhDevice != null ? dhDevice.getDeviceId() : "";
            boolean encrypt = PlayModuleUtils.hasTcmAbility(sn);
            PlayModuleUtils.showEncryptDialogWithError(getActivity(), curWndID, encrypt, rtspAuthFailed);
        }
    }

    /**
     * Retry takes the actionPasswordError path, which shows the lock button and the password
     * dialog in its error form.
     */
    @Override
    public void onRetryAuth(int curWndID) {
        runDeferredAction(actionPasswordError, curWndID);
    }

    /**
     * When play begins: closes this window's password dialog, clears a key-error flag, saves the
     * working password for the device and, for the selected window, enables the play controls with
     * talk and record unselected.
     */
    @Override
    public void onWindowPlayBegin(int curWndID) {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), curWndID);
        PlaySourceInfo sourceInfo = videoView.getPlaySource(curWndID);
        if (sourceInfo == null) {
            return;
        }

        final CameraCommand cameraCommand = (CameraCommand) sourceInfo;
        String pwd = cameraCommand.getPassword();
        final DeviceCamera deviceCamera = (DeviceCamera) sourceInfo;
        String sn = deviceCamera.getDeviceSn();    // 取出存在视频窗口中通道的信息

        if (videoView.hasWindowProperty(curWndID, "lc.player.property.VIDEO_KEY_ERROR")) {
            videoView.putWindowBooleanProperty(curWndID, "lc.player.property.VIDEO_KEY_ERROR", false);
        }
        if (sourceInfo instanceof LCChannel) {
            int channelId = deviceCamera.getChannelIndex();
            // Group channels also get a snapshot into the window; on success a DeviceEvent
            // carrying the device and channel id is posted, and a failure is ignored.
            if (ProviderLocator.getGroupChannelProvider().isGroupChannel(sn, channelId)) {
                String eventCode = ProviderLocator.getAppProvider().getChannelCommand(sn, channelId);
                videoView.snapPicToWindow(curWndID, new ValueCommand(eventCode, false, new SnapPicCommand.SnapPicCallback() {
                    @Override
                    public void onSnapSuccess(int w, String s) {
                        Bundle b = new Bundle();
                        b.putString("device_id", sn);
                        b.putString("channel_id", ((DeviceCamera) sourceInfo).getChannelIndex() + "");
                        DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.EVENT_TYPE);
                        deviceEvent.setBundle(b);
                        EventBus.getDefault().post(deviceEvent);
                    }
                    @Override
                    public void onSnapFailed(int errorType) {
                    }
                }));
            }
            // The password is passed to savePassword even when it is empty.
            ProviderLocator.getDeviceManager().savePassword(sn, pwd, true);
            if (curWndID == videoView.getSelectedWinID()) {
                // With no stored selection, for example before refreshWindow has run, the toolbar
                // is left alone.
                if (selectedChannel == null || selectedDevice == null) {
                    return;
                }
                boolean definitionVisible = ((LCChannel) sourceInfo).getStreamType() == 0;
                bottomToolBar.setItemSelected(definitionVisible, "definition");

                updateSoundButtons(curWndID, selectedChannel, selectedDevice);

                boolean  silenceVisible = MediaPlayFuncSupportUtils.hasAudioTalk(selectedChannel, selectedDevice);
                bottomToolBar.setItemEnabled(true, "definition");
                setActionButtons(true, silenceVisible, true);
                bottomToolBar.setItemSelected(false, "talk");
                bottomToolBar.setItemSelected(false, "record");
                setLivePlayState(true, true);
            }
        }
    }

    /**
     * Only closes this window's password dialog.
     */
    @Override
    public void onWindowPlayError(int curWndID, String errorCode, int errorType) {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), curWndID);
    }

    /**
     * Before a new camera takes the window, any recording is stopped and talk is closed with its
     * flow reported and sound restored; the progress dialog is dismissed first.
     */
    @Override
    public void onAddCamera(int curWndID) {
        dismissProgress();
        if (videoView.isRecording(curWndID)) {
            videoView.stopRecord(curWndID);
        }
        if (videoView.isTalkEnabled(curWndID)) {
            videoView.closeTalk(curWndID);
            this.stopP2pTalk(curWndID);
            videoView.resumeSound();
        }
        // For the selected window, live_play becomes enabled but not selected and the action items
        // are disabled.
        if (curWndID == videoView.getSelectedWinID()) {
            setLivePlayState(true, false);
            setActionButtons(false, false, false);
            bottomToolBar.setState(actionPause);
        }
    }

    /**
     * A stop of an LCChannel window, or of one without a source, clears STOP_BY_USER and queues
     * actionPause, whose callbacks play the window again.
     */
    @Override
    public void onWindowStopped(int curWndID) {
        PlaySourceInfo sourceInfo = videoView.getPlaySource(curWndID);
        if (sourceInfo == null || sourceInfo instanceof LCChannel) {
            videoView.putWindowBooleanProperty(curWndID, "lc.player.property.STOP_BY_USER", false);
            this.runDeferredAction(actionPause, curWndID);
        }
    }

    /**
     * Mirrors the sound state into the sound item, for the selected window only.
     */
    @Override
    public void onWindowSoundChanged(int curWndID) {
        if (curWndID != videoView.getSelectedWinID()) {
            return;
        }
        boolean opened = videoView.isSoundOpened(curWndID);
        bottomToolBar.setItemSelected(opened, "sound");
    }

    /**
     * Failure toasts for recording, and for snapshots below, show only for the selected window.
     */
    @Override
    public void onWindowRecordFailed(int curWndID) {
        if (curWndID != videoView.getSelectedWinID()) {
            return;
        }
        String msg = videoView.getResources().getString(R.string.play_module_media_play_record_failed);
        int resId = R.drawable.play_module_toast_failed_icon;
        showToastWithIconResource(msg, resId);
    }

    @Override
    public void onWindowSnapFailed(int curWndID) {
        if (curWndID != videoView.getSelectedWinID()) {
            return;
        }
        showToast(R.string.play_module_media_play_capture_failed);
    }

    /**
     * Called on both start and stop of a recording; the current isRecording value decides which
     * branch runs.
     */
    @Override
    public void onWindowRecordStateChanged(int curWndID) {
        boolean recording = videoView.isRecording(curWndID);
        if (recording) {
            setRecordButtons(curWndID, true, true);
            String tip = videoView.getResources().getString(R.string.play_module_video_media_start_record);
            int resId = R.drawable.play_module_menu_record_hor_normal;
            showToastWithIconResource(tip, resId);
            // The start time kept here is read back on stop to name the record files.
            videoView.putWindowProperty(curWndID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", Long.valueOf(System.currentTimeMillis()));

            // The cover offset is the title height only while the title is shown, otherwise 0.
            int height = 0;
            CommonTitle title = this.getCommonTitle();
            if (title.isShown()) {
                height = title.getHeight();
            }
            PlayerListenerAdapter presenter = this.videoViewController;
            int selPageId = this.videoView.getSelectedWinID();
            ((CoverViewAdapter)presenter).setCoverStyle(selPageId, height);
        } else {
            setRecordButtons(curWndID, true, false);

            Long lastTime = (Long) videoView.getWindowProperty(curWndID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            showDelayedMaskDialog();
            String path = videoView.getStringProperty(curWndID, "lc.player.property.PLAYER_RECORD_PATH");
            // When no start time was stored, the current time is used; element 1 of the result is
            // shown as the thumbnail only when it is not empty.
            String[] result = createRecordFiles(lastTime == null ? System.currentTimeMillis() : lastTime.longValue(), path);
            if (!TextUtils.isEmpty(result[1])) {
                showSnapshotThumb(result[1], curWndID);
            }
        }
    }

    /**
     * Always returns true; when not attached to an activity nothing is finished.
     */
    private boolean finishActivity() {
        if (getActivity() == null) {
            return true;
        }
        getActivity().finish();
        return true;
    }

    /**
     * Opens settings only for a window with a camera and a selected channel; request code 513
     * triggers a page refresh on return.
     */
    private void openDeviceSettings() {
        ProviderLocator.getStatistics().onEvent("E06_realPlay_deviceSettings", "E06_realPlay_deviceSettings");

        int curWndID = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(curWndID)) {
            return;
        }
        if (selectedChannel == null) {
            return;
        }

        ProviderLocator.getAppProvider().openDeviceSetting(getActivity(), PlayModuleUtils.buildDeviceSettingBundle(
                Constants.ChildType.CHANNEL,
                selectedChannel.getDeviceId(),
                selectedChannel.getChannelId(),
                Constants.DeviceSettingType.DEV_SETTING,
                513)
        );
    }

    /**
     * Replay queues actionPause, which plays the window through the network-checked callback.
     */
    @Override
    public void onReplay(int curWndID) {
        if (!videoView.isCameraExist(curWndID)) {
            return;
        }
        runDeferredAction(actionPause, curWndID);
    }

    /**
     * A lock tap queues actionPasswordInput, which opens the password dialog without the error
     * state.
     */
    @Override
    public void onLockClick(int curWndID) {
        runDeferredAction(actionPasswordInput, curWndID);
    }

    /**
     * Returns true in both branches: an open password dialog is closed first, otherwise the
     * activity is finished.
     */
    @Override
    public boolean isLoadingEnabled() {
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        } else {
            return finishActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (UiUtils.isVeryRapidClick()) {
            return;
        }
        // Codes 513 and 514 come from shareDevice, openDeviceSettings and openAlarmRecord; on
        // their return the current page's players are refreshed and played.
        if (requestCode == 513 || requestCode == 514) {
            videoView.refreshCurPagePlayersAndPlay();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        // Detaching pairs with the attach in toggleTalk.
        TalkController.getInstance().detach();
        super.onDestroy();
    }

    /**
     * Shows the mask dialog for any window, then for the selected window shows the snapshot path
     * as a thumbnail, plays the capture sound and asks the media scanner to index the file.
     */
    @Override
    public void onWindowSeekStart(int curWndID) {
        showDelayedMaskDialog();

        if (curWndID != videoView.getSelectedWinID()) {
            return;
        }
        String path = videoView.getStringProperty(
                curWndID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH"
        );
        if (!TextUtils.isEmpty(path)) {
            showSnapshotThumb(path, curWndID);
            getCaptureHelper().playSound(0, 0);
            MediaScannerConnection.scanFile(getActivity(), new String[]{ path }, null, null);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 keeps the default close, 2 opens device settings and 3 opens the more menu. Any
        // other value is ignored.
        if (id == CommonTitle.ID_LEFT) {
            super.onCommonTitleClick(id);
        } else if (id == CommonTitle.ID_RIGHT) {
            openDeviceSettings();
        } else if (id == CommonTitle.ID_RIGHT_2) {
            showMoreMenu();
        }
    }

    /**
     * A menu is built only when none exists or its hide flag is false; since the flag is set true
     * below, later taps reuse the same menu. The share icon is hidden while the menu is up and
     * shown again on dismiss.
     */
    private void showMoreMenu() {
        if (moreMenu == null || !moreMenu.getHideLiveShare()) {
            if (moreMenu != null) {
                moreMenu.dismiss();
                moreMenu = null;
            }
            moreMenu = new LiveShareMenu(this.getActivity());
        }
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (CorridorLivePreviewFragment.this.getCommonTitle() != null) {
                    CorridorLivePreviewFragment.this.getCommonTitle().setVisibleRight2(View.VISIBLE);
                }
            }
        });
        moreMenu.setHideLiveShare(true);
        // The negative y offset shifts the dropdown up by the title height from its default place
        // below the anchor.
        moreMenu.showAsDropDown(this.getCommonTitle().getTextViewRight2(), 0, -getCommonTitle().getHeight());
        getCommonTitle().setVisibleRight2(View.INVISIBLE);
    }

    /**
     * Only "DEVICE_LIST_CHANGED" is registered, and onBroadcastReceived acts on nothing else.
     */
    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_LIST_CHANGED");
        return intentFilter;
    }

    /**
     * Acts only on offline or offlineNotify messages, compared without case. Each window on the
     * current page holding an LCChannel of the given sn is stopped, reported as a play error,
     * marked offline and covered, and the selected one also gets definition disabled.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            // An intent without extras is ignored as well.
            if (intent.getExtras() == null || (!UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))
                    && !UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(intent.getExtras().getString("msg_type")))) {
                return;
            }
            String sncode = intent.getStringExtra("sncode");
            for (int i = 0; i < videoView.getCurPageCellCount(); i++) {
                PlaySourceInfo playSourceInfo = videoView.getPlaySource(i);
                if (playSourceInfo != null && playSourceInfo instanceof LCChannel) {
                    if (((DeviceCamera) playSourceInfo).getDeviceSn().equals(sncode)) {
                        videoView.stopWindow(i);
                        videoViewController.onWindowPlayError(i, null, 0);
                        videoView.putWindowBooleanProperty(i, "lc.player.property.PROPERTY_CHANNEL_ONLINE", false);
                        ((SmartCoverViewAdapter) videoViewController).showCover(i);
                        if (i == videoView.getSelectedWinID()) {
                            bottomToolBar.setItemEnabled(false, "definition");
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置录像按钮的状态
     *
     * @param curPage  当前的窗口号
     * @param pageSelected 开关按钮是否可用
     * @param started  录像是否开始
     */
    private void setRecordButtons(int curPage, boolean pageSelected, boolean started) {
        // Only the selected window's record item is changed.
        if (curPage == videoView.getSelectedWinID()) {
            bottomToolBar.setItemEnabled(pageSelected, "record");
            bottomToolBar.setItemSelected(started, "record");
        }
    }

    @Override
    public void onDataLength(int winId, int status) {
        // Adds this window's talk data length under the "p2pTalk" flow key.
        PlayModuleUtils.accumulateFlowLength("p2pTalk", winId, videoView, status);
    }

    private void showSnapshotThumb(String path, int page) {
        if (thumbImageView != null) {
            boolean isFourScreenMode = videoView.isFourScreenMode();
            // Four-screen mode passes view mode 5, otherwise the window's own mode is used.
            int videoMode = isFourScreenMode ? 5 : videoView.getWindowMode(page);
            thumbImageView.showThumb(path, videoView, videoMode);
        }
        // The delayed message is sent even when there is no thumbnail view.
        PlayModuleUtils.sendDelayedMessage(getHandler());
    }

    /**
     * 设置声音开关按钮的状态
     *
     * @param curPage     当前的窗口号
     * @param channelInfo 通道信息
     * @param deviceInfo  设备信息
     */
    private void updateSoundButtons(int curPage, DHChannel channelInfo, DHDevice deviceInfo) {
        // The sound item is enabled only when audio encoding is supported and no talk runs, and
        // selected only when it is supported and the window's sound is open. Example: supported,
        // talking and sound open gives selected but disabled.
        boolean soundEnabled = MediaPlayFuncSupportUtils.isAudioEncodeSupported(channelInfo, deviceInfo);
        boolean isShowOpenSound = soundEnabled && !videoView.isTalking();
        boolean isOpenSound = soundEnabled && videoView.isSoundOpened(curPage);
        bottomToolBar.setItemSelected(isOpenSound, "sound");
        bottomToolBar.setItemEnabled(isShowOpenSound, "sound");
    }

    /**
     * The first value sets live_play enabled and the second sets it selected; a missing value
     * leaves that state unchanged.
     */
    private void setLivePlayState(boolean... checks) {
        if (checks.length > 0) {
            bottomToolBar.setItemEnabled(checks[0], "live_play");
        }
        if (checks.length > 1) {
            bottomToolBar.setItemSelected(checks[1], "live_play");
        }
    }

    /**
     * The middle flag enables talk, not sound.
     */
    private void setActionButtons(boolean enable, boolean silenceVisible, boolean enable2) {
        bottomToolBar.setItemEnabled(enable, "capture");
        bottomToolBar.setItemEnabled(silenceVisible, "talk");
        bottomToolBar.setItemEnabled(enable2, "record");
    }

    @Override
    public void onTalkResult(int curWndID, String code, int retCode) {
        // When not attached the result is dropped before dismissProgress runs, and no button
        // state changes.
        if (!isAttached()) {
            return;
        }

        dismissProgress();
        DHChannel channelInfo = (DHChannel) videoView.getWindowProperty(
                curWndID, "channelInfo"
        );
        DHDevice deviceInfo = (DHDevice) videoView.getWindowProperty(
                curWndID, "deviceInfo"
        );

        // Only code "4" with retCode 0 or code "0" with retCode 3 counts as success; any other
        // pair takes the failure branch.
        if ((TextUtils.equals(code, "4") && retCode == 0) ||
                (TextUtils.equals(code, "0") && retCode == 3)) {
            // A success on a window that is no longer playing is undone: talk is closed, its flow
            // reported and the talk view hidden.
            if (videoView.getPlayState(curWndID) != PlayState.PLAYING) {
                this.showToast(R.string.play_module_video_preview_talk_failed);
                videoView.closeTalk(curWndID);
                this.stopP2pTalk(curWndID);
                ((SmartCoverViewAdapter) videoViewController).hideTalkView(curWndID);
                if (curWndID == videoView.getSelectedWinID()) {
                    bottomToolBar.setItemSelected(false, "talk");
                    bottomToolBar.setItemEnabled(true, "talk");
                }
                return;
            }
            // Stream mode 0 shows the talk view in its low form.
            boolean talkLow = LCSDK_Talk.getCurStreamMode() == 0;
            ((SmartCoverViewAdapter) videoViewController).showTalkView(curWndID, talkLow);
            PlayModuleUtils.startFlowTiming(videoView, curWndID, "p2pTalk");
            this.showToastWithIconResource(videoView.getResources().getString(R.string.device_mid_open_talk_success), R.drawable.play_module_toast_talk_on);
            // The talk view, flow timing and success toast above apply to any window; toolbar
            // changes and audio sampling follow only for the selected LCChannel window.
            if (curWndID != videoView.getSelectedWinID()) {
                return;
            }
            PlaySourceInfo sourceInfo = videoView.getPlaySource(curWndID);
            if (!(sourceInfo instanceof LCChannel)) {
                return;
            }
            final boolean isNewTalk = MediaPlayFuncSupportUtils.hasAudioTalkV1(channelInfo, deviceInfo);
            videoView.setTalkState(curWndID, isNewTalk, true);
            // Sound is disabled while talking, matching updateSoundButtons.
            bottomToolBar.setItemEnabled(false, "sound");
            bottomToolBar.setItemSelected(true, "talk");
            bottomToolBar.setItemEnabled(true, "talk");
            LCSDK_Talk.playSound();
            LCSDK_Talk.startSampleAudio();
        } else {
            // Failure closes talk, reports its flow and restores sound; for the selected window
            // sound is re-enabled only when playing and audio encoding is supported.
            this.showToast(R.string.play_module_video_preview_talk_failed);
            videoView.closeTalk(curWndID);
            this.stopP2pTalk(curWndID);
            videoView.resumeSound();
            ((SmartCoverViewAdapter) videoViewController).hideTalkView(curWndID);
            if (curWndID != videoView.getSelectedWinID()) {
                return;
            }
            if (videoView.getPlayState(curWndID) == PlayState.PLAYING && MediaPlayFuncSupportUtils.isAudioEncodeSupported(channelInfo, deviceInfo)) {
                bottomToolBar.setItemEnabled(true, "sound");
            }
            bottomToolBar.setItemEnabled(true, "talk");
            bottomToolBar.setItemSelected(false, "talk");
        }
    }

    @Override
    public void onThumbClick(int action) {
        // Action 101 is a picture thumbnail; any other action is a video.
        boolean isPicture = 101 == action;
        ProviderLocator.getAppProvider().openLocalFiles(isPicture);
    }

    public void stopP2pTalk(int curWndID) {
        // Reports the window's talk flow under "p2pTalk" with "rtsp"; every path that closes talk
        // here calls it.
        PlayModuleUtils.reportFlow(videoView, curWndID, "p2pTalk", "rtsp");
    }
}
