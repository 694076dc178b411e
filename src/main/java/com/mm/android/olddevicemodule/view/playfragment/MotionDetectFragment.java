/*
 * Shows a live view of one device channel with a motion-detection grid over it, and lets the user
 * switch channels and edit or reset grid cells. initComponents resolves the channel from the
 * "channel_uuid" argument through the device cache and the local database, sizes the preview
 * window and asks MotionDetectPresenter to load the config; onConfigLoaded and onMotionInfoLoaded
 * turn the loaded data into motionAreas and push it into MotionAreaView. The video callbacks gate
 * the grid: onWindowPlayBegin shows it and enables the edit and delete buttons, while loading,
 * stopping or message 12292 hide and disable them. A channel picked in the list comes back through
 * onActivityResult with request code 203, which reloads the config and restarts playback.
 * initMotionViews reads the presenter, channel list and window size that initComponents sets.
 */
package com.mm.android.olddevicemodule.view.playfragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.lorreno.videoview.CellViewFactory;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.presenter.MotionDetectPresenter;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.views.motionareaview.CustomHScrollView;
import com.mm.android.olddevicemodule.share.views.motionareaview.CustomScrollView;
import com.mm.android.olddevicemodule.share.views.motionareaview.MotionAreaView;
import com.mm.android.olddevicemodule.view.callback.MotionDetectCallback;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.playview.ActionCallback;
import com.mm.android.playmodule.playview.PlaybackView;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.LivePlayPresenter;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class MotionDetectFragment extends MediaPlayBaseFragment implements MotionDetectCallback, PasswordDialog.CallViewListener, VideoHost {
    /**
     * Cache entry for the channel named by the "channel_uuid" argument. onReplay and
     * onActivityResult reassign it, and every playback call takes it.
     */
    private DHChannel channel;
    /**
     * Cache entry for the channel's device. Its id becomes deviceId, and showChannelList reads
     * isMultiDevice from it.
     */
    protected DHDevice device;
    /**
     * Database record for the same device id. It is passed to loadConfig.
     */
    private Device localDevice;

    private String deviceId;
    /**
     * Channels of the device from the local database. The first entry is selected at start, and a
     * list of size 1 hides the channel drop-down drawables.
     */
    private List<Channel> channelList;
    /**
     * Number of the selected channel, taken from getNum at start and from the "channelNum" result
     * extra after a pick. getChannel returns it and loadConfig receives it.
     */
    private int channelIndex;
    private Channel selectedChannel;
    private MotionDetectPresenter motionDetectPresenter;
    /**
     * Last config delivered with result 0 to onMotionInfoLoaded. updateMotionAreas and
     * getMotionInfo read it.
     */
    private CFG_MOTION_INFO motionInfo;
    /**
     * Grid as loaded, one byte per cell with rows first. deleteRegions restores the view to it.
     */
    private byte[][] motionAreas;
    /**
     * Preview width in pixels, fixed in initComponents. windowHeight is 4/5 of it, and both size
     * every layer of the preview stack.
     */
    private int windowWidth;
    private int windowHeight;
    LinearLayout channelContainer;
    TextView channelNameView;
    TextView editButton;
    TextView deleteButton;
    CustomScrollView verticalScrollView;
    CustomHScrollView horizontalScrollView;
    FrameLayout windowParent;
    MotionAreaView motionAreaView;


    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        // Hands the video view the same kind of adapter that createPlayerPresenter builds, a
        // SmartCoverViewAdapter.
        return createPlayerPresenter(videoView);
    }

    /**
     * Stops at the first lookup that fails. motionDetectPresenter, the channel list and the window size then
     * stay unset.
     */
    @Override
    protected void initComponents() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // The uuid has the form serial$sourceType$channelNum, as built in SettingVideoActivity.
        // DeviceHelper pulls out the serial and the channel index for the cache lookup.
        if (arguments.containsKey("channel_uuid")) {
            String uuid = arguments.getString("channel_uuid");
            String sn = DeviceHelper.getSnCode(uuid);
            String id = DeviceHelper.getChannelIndex(uuid);
            this.channel = ProviderLocator.getDeviceCacheManager().getChannel(sn, id);
        }
        if (this.channel == null) {
            return;
        }
        device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (this.device == null) {
            return;
        }
        this.deviceId = device.getDeviceId();
        this.localDevice = DeviceManager.getInstance().getDevice(deviceId);
        if (this.localDevice == null) {
            return;
        }
        this.channelList = ChannelDbManager.getInstance().getChannels(deviceId);
        if (this.channelList == null || this.channelList.isEmpty()) {
            return;
        }

        // The first database channel is the default selection, and channelIndex takes its number
        // rather than its list position.
        selectedChannel = this.channelList.get(0);
        channelIndex = selectedChannel.getNum();

        this.motionDetectPresenter = new MotionDetectPresenter(this);
        // Leaves a 30dp margin. If the screen is 1080px wide and dpToPx gives 90, then width = 990
        // and height = 990 * 4 / 5 = 792.
        windowWidth = getContext().getResources().getDisplayMetrics().widthPixels - UiUtils.dpToPx(getActivity(), 30.0F);
        windowHeight = windowWidth * 4 / 5;
        motionDetectPresenter.loadConfig(localDevice, channelIndex);
    }

    @Override
    protected void onMessage(Message msg) {
        // For message 12291, arg1 is the window and obj is a notice string. The presenter is
        // rebound to the video view in every case, but the window replays only if it still needs
        // to play and the notice is not RECEIVE_CAMERA_OPEN_NOTIFY.
        if (msg.what == 12291) {
            int windowIndex = msg.arg1;
            boolean cameraOpen = "RECEIVE_CAMERA_OPEN_NOTIFY".equals((String) msg.obj);

            boolean reset = this.videoView.isWindowNeedToPlay(windowIndex) && !cameraOpen;

            ((PlaybackView) getPlayPresenter()).bindVideoView(this.videoView);
            if (reset) {
                onReplay(windowIndex);
            }
        } else if (12292 == msg.what) {
            // Message 12292 takes the grid away and locks editing before telling the user the
            // operation was cancelled by the mask.
            motionAreaView.setVisibility(View.GONE);
            deleteButton.setEnabled(false);
            editButton.setEnabled(false);
            showMaskedDialog();
        }
    }

    /**
     * The button listener is empty, so confirming adds no action of its own.
     */
    private void showMaskedDialog() {
        DialogUtils.showSingleButtonDialog(getActivity(), new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
            }
        }, getString(PlayModuleResources.string.play_live_masked), getString(PlayModuleResources.string.play_module_operation_cancel_by_mask_tip), getString(PlayModuleResources.string.common_confirm));
    }

    @Override
    protected void onNetworkDisconnected(String password) {
        ((PlaybackView) getPlayPresenter()).setVideoUrl(this.videoView, password);
    }

    @Override
    public void onNetworkChanged(String networkType, String networkSubType) {
        ((PlaybackView) getPlayPresenter()).setVideoEnabled(this.videoView, false);
    }

    @Override
    public void initViews(View view) {

        bindViews(view);
    }

    @Override
    protected CommonTitle createTitle(View view) {
        return (CommonTitle) view.findViewById(R2.id.common_title);
    }

    @Override
    protected void bindTitle(CommonTitle commonTitle) {
        // Hides the right title button and sets the back icon and title before the base class
        // binds the title.
        commonTitle.setVisibleRight(View.GONE);
        commonTitle.setTitleLeft(R2.drawable.common_title_back);
        commonTitle.setTitleCenter(R2.string.device_settings_motion_detect);
        super.bindTitle(commonTitle);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Ignores taps that come too quickly. Only the left (back) button is handled, and it
        // finishes the hosting activity.
        if (UiUtils.isRapidClick()) {
            return;
        }

        if (CommonTitle.ID_LEFT == id) {
            getActivity().finish();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout_ attributes on the root element are not
        // applied here.
        return inflater.inflate(R2.layout.activity_device_setting_area_settings, null);
    }

    @Override
    public LCVideoView createVideoView(View view) {
        return (LCVideoView) view.findViewById(R2.id.video_view);
    }

    protected CoverViewAdapter createPlayerPresenter(LCVideoView videoView) {
        // Builds the adapter with sound on. This fragment fills both callback slots.
        return new SmartCoverViewAdapter(videoView,this, this,
                new PlayerConfig.Builder()
                        .setMuted(false)
                        .setActivity(getActivity())
                        .build()
        );
    }

    @Override
    public AbstractPresenter createPresenter() {
        // The presenter is tagged with this class's simple name.
        return new LivePlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    public CellViewFactory getVideoConfig() {
        return getVideoViewController();
    }

    @Override
    public void initVideoView(LCVideoView videoView) {
        // Turns off refreshing of all cell layouts and registers this fragment as the video
        // callback.
        videoView.setNeedRefreshAllCellWindowLayout(false);
        ((PlaybackView) getPlayPresenter()).setVideoCallback(videoView, this, true, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // After base setup, stops all playback and then this channel, so the view starts idle
        // until onPlay enables video.
        super.onActivityCreated(savedInstanceState);
        ((PlaybackView) getPlayPresenter()).stopAll();
        ((PlaybackView) getPlayPresenter()).stopChannel(this.channel, this.device, this.videoView);
    }

    private void bindViews(View view) {
        initMotionViews(view);
    }

    @Override
    public void onResume() {
        ((PlaybackView) getPlayPresenter()).setVideoEnabled(this.videoView, false);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Window 0 is the only window this fragment uses, as getWindowIndex shows.
        this.videoView.stopWindow(0);
        super.onPause();
    }

    @Override
    public boolean isLoadingEnabled() {
        // When the encryption dialog is open, this dismisses it and returns true.
        // SettingVideoActivity then consumes the back key without finishing.
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        }
        return super.isLoadingEnabled();
    }

    @Override
    public void onCameraAdded(int windowId) {
        replayIfNeeded();
    }

    @Override
    public void onWindowLoading(int windowId) {
        // The grid and both buttons stay off from loading until onWindowPlayBegin turns them back
        // on.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        motionAreaView.setVisibility(View.GONE);
    }

    @Override
    public void onWindowKeyMismatch(int windowId, boolean rtspAuthFailed) {
        // Records on the window whether RTSP authentication failed, then shows the encryption
        // dialog with that flag and the device's TCM ability.
        this.videoView.putWindowBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        dismissProgress();
        PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId, PlayModuleUtils.hasTcmAbility(this.device.getDeviceId()), rtspAuthFailed);
    }

    @Override
    public void onWindowPlayError(int windowId, String errorCode, int errorType) {
        dismissProgress();
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowId);
    }

    @Override
    public void onWindowPlayBegin(int windowId) {
        // The play source must be both a DeviceCamera and a CameraCommand. Otherwise one of the
        // casts below throws ClassCastException.
        PlaySourceInfo playSourceInfo = this.videoView.getPlaySource(windowId);
        this.videoView.putWindowBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
        // Stores the password that just worked for the device serial, then closes the encryption
        // dialog and enables grid editing.
        ProviderLocator.getDeviceProvider().savePassword(((DeviceCamera) playSourceInfo).getDeviceSn(), ((CameraCommand) playSourceInfo).getPassword(), false);
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), windowId, true);
        motionAreaView.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(true);
        editButton.setEnabled(true);
    }

    @Override
    public void onWindowStopped(int windowId) {
        // Any stop hides the grid and disables both buttons until playback begins again.
        motionAreaView.setVisibility(View.GONE);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    /**
     * Plays only when channel and device are resolved and window 0 already holds an LCChannel
     * source. Every other case shows the default cover instead.
     */
    private void replayIfNeeded() {
        if (this.channel == null || this.device == null) {
            showDefaultCover();
            return;
        }
        // This local variable shadows the field, but playChannel below is given the field
        // this.channel.
        PlaySourceInfo channel = this.videoView.getPlaySource(getWindowIndex());
        if (channel == null) {
            showDefaultCover();
            return;
        }

        if (!(channel instanceof LCChannel)) {
            showDefaultCover();
            return;
        }

        ((PlaybackView) getPlayPresenter()).playChannel(this.channel, this.device, this.videoView);

    }

    private void showDefaultCover() {
        ((CoverViewAdapter) this.videoViewController).setPlayMode(getWindowIndex(), R2.drawable.play_module_common_defaultcover_big);
        ((CoverViewAdapter) this.videoViewController).dismissCoverIfIdle(getWindowIndex());
    }

    @Override
    public void onRetryAuth(int winId) {
        super.onRetryAuth(winId);
        // A retry after an auth failure asks for a password (needPwd true), while onLockClick
        // passes false.
        showPlayerDialog(this, winId, true);
    }

    @Override
    public void onPlay(int win) {
        ((PlaybackView) getPlayPresenter()).setVideoEnabled(this.videoView, true);
    }

    @Override
    public void onLockClick(int win) {
        showPlayerDialog(this, win, false);
    }

    @Override
    public void onReplay(int win) {
        // Resolves the channel again from the argument in the same way as initComponents, then
        // enables video through onPlay.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("channel_uuid")) {
            String uuid = arguments.getString("channel_uuid");
            String sn = DeviceHelper.getSnCode(uuid);
            String id = DeviceHelper.getChannelIndex(uuid);
            this.channel = ProviderLocator.getDeviceCacheManager().getChannel(sn, id);
        }
        onPlay(win);
    }

    /**
     * Registers a one-off callback set for window winId. Wi-Fi and mobile network both open the
     * encryption dialog, no network shows a toast, and the dialog showing or closing leaves or
     * enters full screen.
     */
    public void showPlayerDialog(final PasswordDialog.CallViewListener listener, final int winId, final boolean needPwd) {
        ((PlaybackView) getPlayPresenter()).setPlaybackCallback(new ActionCallback() {
            @Override
            public void onWifiConnected() {
                PlayModuleUtils.showVideoEncryptDialog(getActivity(), listener, winId, PlayModuleUtils.hasTcmAbility(deviceId), needPwd);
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
                // Sets a static flag that any reader of DownloadSettings sees.
                DownloadSettings.enabled = false;
            }

            @Override
            public void onMobileNetwork() {
                PlayModuleUtils.showVideoEncryptDialog(getActivity(), listener, winId, PlayModuleUtils.hasTcmAbility(deviceId), needPwd);
            }

            @Override
            public void onNoNetwork() {
                showToast(R2.string.mobile_common_bec_common_network_unusual);
            }
        });

    }

    @Override
    public void onDestroy() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        // The presenter is null when initComponents stopped early, so release is skipped in that
        // case.
        if (this.motionDetectPresenter != null) {
            this.motionDetectPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCancel() {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }


    @Override
    public void onPasswordInput(int wnd, String password) {
        // Logs the unlock event, then restarts playback of window wnd with the entered password.
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        ((PlaybackView) getPlayPresenter()).restartDevicePlay(this.videoView, wnd, this.device, this.channel, password);
    }

    private void initMotionViews(View view) {
        channelContainer = (LinearLayout) view.findViewById(R2.id.channel_selected_container);
        channelNameView = (TextView) view.findViewById(R2.id.channel_selected);
        editButton = (TextView) view.findViewById(R2.id.motion_edit);
        deleteButton = (TextView) view.findViewById(R2.id.motion_delete);

        verticalScrollView = (CustomScrollView) view.findViewById(R2.id.motion_vScroll);
        horizontalScrollView = (CustomHScrollView) view.findViewById(R2.id.motion_hScroll);
        windowParent = (FrameLayout) view.findViewById(R2.id.motion_window_parent);
        motionAreaView = (MotionAreaView) view.findViewById(R2.id.motion_areaView);

        // The grid and both buttons stay disabled until onWindowPlayBegin. Mode 0 with edit selected
        // is the starting state.
        motionAreaView.setVisibility(View.GONE);
        // The presenter handles clicks on the channel container and on both buttons. It is null if
        // initComponents stopped early.
        channelContainer.setOnClickListener(motionDetectPresenter);
        if (selectedChannel != null) {
            channelNameView.setText(selectedChannel.getName());
            // With a single channel there is nothing to pick, so the drop-down drawables are
            // removed.
            if (channelList.size() == 1) {
                channelNameView.setCompoundDrawables(null, null, null, null);
            }
        }
        editButton.setOnClickListener(motionDetectPresenter);
        deleteButton.setOnClickListener(motionDetectPresenter);

        RelativeLayout windowLayout = (RelativeLayout) view.findViewById(R2.id.motion_window_layout);
        // The window layout is centred, and the scroll views, frame and grid all get the same
        // windowWidth x windowHeight (990 x 792 in the earlier example). If initComponents
        // returned early, both sizes are 0.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        windowLayout.setLayoutParams(rp);

        verticalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth, windowHeight));
        horizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams(windowWidth, windowHeight));
        windowParent.setLayoutParams(new FrameLayout.LayoutParams(windowWidth, windowHeight));
        FrameLayout.LayoutParams motionAreaParams = new FrameLayout.LayoutParams(windowWidth, windowHeight);
        motionAreaView.setLayoutParams(motionAreaParams);
        // Links the grid to both scroll views and the video view so that they move together.
        motionAreaView.bindScrollViews(verticalScrollView, horizontalScrollView);
        motionAreaView.setPlayView(this.videoView);
        motionAreaView.setMode(0);
        editButton.setSelected(true);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    private void checkChannel() {
        // Without a selected channel this shows a toast; otherwise it enables video on window 0.
        if (this.selectedChannel == null) {
            showToastByResId(R2.string.no_channel);
        } else {
            onPlay(getWindowIndex());
        }
    }


    /**
     * Takes the grid from the first region when abDetectRegion is set, and otherwise from the
     * top-level nMotionRow, nMotionCol and byRegion. Each row copies its first cols bytes, so a
     * config of 18 rows by 22 columns gives an 18 x 22 grid.
     */
    private void updateMotionAreas() {
        if (motionInfo.abDetectRegion) {
            this.motionAreas = new byte[motionInfo.stuRegion[0].nMotionRow][motionInfo.stuRegion[0].nMotionCol];
            for (int i = 0; i < this.motionAreas.length; i++) {
                System.arraycopy(motionInfo.stuRegion[0].byRegion[i], 0, this.motionAreas[i], 0, this.motionAreas[i].length);
            }
        } else {
            this.motionAreas = new byte[motionInfo.nMotionRow][motionInfo.nMotionCol];
            for (int i = 0; i < this.motionAreas.length; i++) {
                System.arraycopy(motionInfo.byRegion[i], 0, this.motionAreas[i], 0, this.motionAreas[i].length);
            }
        }

        // Width is read from row 0 only when at least one row exists. With no rows the view is
        // cleared.
        if (this.motionAreas.length > 0) {
            motionAreaView.setGridSize(this.motionAreas.length, this.motionAreas[0].length);
            motionAreaView.setAreas(this.motionAreas);
        } else {
            motionAreaView.clearAreas();
        }

    }

    @Override
    public String getDeviceSerial() {
        // Returns the id of the cached device, not of localDevice.
        return this.deviceId;
    }

    @Override
    public int getChannel() {
        return this.channelIndex;
    }

    /**
     * Empty data is ignored and the current areas are kept. A non-numeric value makes
     * Long.valueOf throw NumberFormatException.
     */
    @Override
    public void onConfigLoaded(String data, int rows, int cols) {
        if (data.length() > 0) {
            // Each comma-separated value is one row's bitmask, left-padded with zeros to cols bits
            String[] datas = data.split(",");
            this.motionAreas = new byte[rows][cols];
            // This buffer is shared by all rows. Each value that fits is padded to exactly cols
            // digits, so every cell is rewritten before the copy.
            byte[] areas = new byte[cols];
            for (int i = 0; i < datas.length; i++) {
                String binaryStr = Long.toBinaryString(Long.valueOf(datas[i]));
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < cols - binaryStr.length(); j++) {
                    sb.append("0");
                }
                binaryStr = sb.toString().concat(binaryStr);
                for (int j = 0; j < binaryStr.length(); j++) {
                    // The character '0' or '1' minus '0' gives byte 0 or 1.
                    areas[j] = (byte) (binaryStr.charAt(j) - '0');
                }
                System.arraycopy(areas, 0, this.motionAreas[i], 0, areas.length);
            }
            if (this.motionAreas.length > 0) {
                motionAreaView.setGridSize(this.motionAreas.length, this.motionAreas[0].length);
                motionAreaView.setAreas(this.motionAreas);
            } else {
                motionAreaView.clearAreas();
            }
        }
    }

    @Override
    public void onMotionInfoLoaded(int result, CFG_MOTION_INFO motionInfo) {
        if (isLoading()) {
            return;
        }
        // A non-zero result shows the message mapped for 60004 and keeps the previous motionInfo
        // and grid.
        if (result != 0) {
            showToast(ErrorCodeMapper.getErrorMessage(60004, getActivity()));
            return;
        }

        this.motionInfo = motionInfo;

        hideProgressDialog();
        updateMotionAreas();
    }


    @Override
    public byte[][] getRegionBytes() {
        // Reads the grid from the view rather than from motionAreas, so edits made in the view are
        // included.
        return this.motionAreaView.getAreas();
    }

    @Override
    public CFG_MOTION_INFO getMotionInfo() {
        return this.motionInfo;
    }

    public int getWindowIndex() {
        // This fragment plays in a single window, index 0.
        return 0;
    }

    @Override
    public void showProgressDialog(@Deprecated int message, boolean forceTouch, DialogInterface.OnCancelListener listener) {
        // The message id is not used. forceTouch only decides whether the progress can be
        // cancelled.
        showProgress(R2.layout.mobile_common_progressdialog_layout);
        setProgressCancelable(forceTouch);
        setProgressCancelListener(listener);
    }

    @Override
    public void hideProgressDialog() {
        dismissProgress();
    }

    @Override
    public void onErrorMessage(final String message) {
        // Does nothing once the fragment is detached, because getActivity would be null. Otherwise
        // the toast is posted to the UI thread whichever thread calls.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });

    }

    @Override
    public void onWindowSelected(int win, float x, float y) {
    }

    @Override
    public void showChannelList(Context context, int result) {
        // Opens the channel list only on result 0 for a multi-channel device. 203 is the request
        // code that onActivityResult and SettingVideoActivity match.
        if (result == 0 && this.device.isMultiDevice()) {
            DeviceUtils.startChannelList(getActivity(), this.deviceId, 203);
        }
    }

    @Override
    public void showErrorToast(final int resId, final int code) {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the message with the code in brackets, for example "Text(12)".
                showToast(getString(resId) + "(" + code + ")");
            }
        });

    }

    @Override
    public void goBack() {

    }

    public boolean isLoading() {
        return false;
    }

    @Override
    public void deleteRegions() {
        if (motionAreaView != null) {
            // Restores the grid as last loaded, or clears it if nothing has been loaded.
            if (motionAreas != null && motionAreas.length > 0) {
                motionAreaView.resetAreas(motionAreas);
            } else {
                motionAreaView.clearAreas();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 203 && resultCode == Activity.RESULT_OK && data != null) {
            // Missing extras give 0. The same value is used as the index into channelList and as
            // the channel passed to loadConfig.
            channelIndex = data.getIntExtra("channelNum", 0);

            selectedChannel = channelList.get(channelIndex);
            // Looks up the cache channel again from the selected channel's serial and its number
            // as a string.
            this.channel = ProviderLocator.getDeviceCacheManager().getChannel(selectedChannel.getDeviceSN(), "" + selectedChannel.getNum());
            channelNameView.setText(selectedChannel.getName());
            motionDetectPresenter.loadConfig(localDevice, channelIndex);
            ((PlaybackView) getPlayPresenter()).stopChannel(this.channel, this.device, this.videoView);
            checkChannel();
        }
        // The base class gets every result, matched or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter statefilter = new IntentFilter();
        statefilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return statefilter;
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        LogUtils.debug("", "!!********onReceive" + intent.getAction());
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // Broadcasts with no extras are ignored. A missing CAMERA_CLOSE_STATE reads as false,
            // as Bundle.getBoolean defaults to.
            if (intent.getExtras() == null) {
                return;
            }
            boolean closeState = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String sncode = intent.getStringExtra("sncode");
            ((PlaybackView) getPlayPresenter()).startChannelPlay(this.videoView, getHandler(), this.channel, sncode, closeState);
        }

    }

    @Override
    public void onReplayAction(int win, String source) {
        super.onReplayAction(win, source);
        ((PlaybackView) getPlayPresenter()).startDevicePlay(this.videoView, win, this.device, this.channel, source);
    }
}
