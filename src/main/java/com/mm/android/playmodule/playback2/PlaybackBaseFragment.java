/*
 * Base fragment for a playback screen that plays one window, window 0, in an LCVideoView. A
 * portrait vertical toolbar and four landscape overlay bars are bound and kept in step. The
 * fragment reacts to the view's window callbacks (play begin, sound change, snapshot, record
 * failure) and to toolbar and progress-bar events. Overlay visibility hangs on two shared flags:
 * fullScreen, which is set on rotation, and controlsShown, which onPlaybackEnd sets and
 * onPlaybackStart clears. Handler messages 8192, 8193 and 11 come back through onMessage.
 * Subclasses supply setupLayout, which runs after every view is bound.
 */
package com.mm.android.playmodule.playback2;

import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayWindowController;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.ui.HorizontalPlaybackToolBar;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalPlaybackToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

/**
 * Listens to its own views, the cover view, the progress bars, the thumbnail and both toolbars.
 * Window events arrive because initVideoView registers this fragment as a window listener.
 */
public abstract class PlaybackBaseFragment extends MediaPlayBaseFragment implements View.OnClickListener, CoverView.CoverListener, RecordProgressBar.RecordProgressBarListener, ThumbImageView.OnThumbClickListener, ToolBarListener {

     VerticalPlaybackToolBar verticalToolBar;
     RelativeLayout landscapeLeftToolBarLayout;
     ImageView landscapeImageView;
     HorizontalPlaybackToolBar horizontalToolBar;
     TextView landscapeTitle;
     ThumbImageView thumbImage;

     int lastState;
    private RelativeLayout landscapeTopToolBarLayout;
    private RelativeLayout controllerLayout;
    private LinearLayout landscapeRightToolBarLayout;
    private ImageView landscapeLockView;
    /**
     * True while the landscape bars count as shown. onWindowSelected reads it to switch between
     * showing the bars (onPlaybackEnd) and hiding them (onPlaybackStart).
     */
    boolean controlsShown;

    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView lcVideoView) {
        // The adapter from createCoverViewAdapter also acts as the player listener, so a subclass
        // that overrides that factory changes both roles.
        return createCoverViewAdapter(lcVideoView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view here.
        return inflater.inflate(R.layout.play_module_fragment_play_back_layout, null);
    }

    @Override
    protected void initViews(View rootView) {
        bindViews(rootView);
    }

    @Override
    protected void bindTitle(CommonTitle commonTitle) {
        super.bindTitle(commonTitle);
        commonTitle.setVisibleBottom(View.GONE);
        commonTitle.setTitleLeft(R.drawable.play_module_common_title_back);
    }

    /**
     * Both toolbars start with play enabled and sound, record and picture disabled; onWindowPlayBegin
     * enables them once window 0 is ready.
     */
    private void bindViews(View rootView) {
        verticalToolBar = (VerticalPlaybackToolBar) rootView.findViewById(R.id.vertical_tool_bar);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setRecordProgressBarListener(this);
        landscapeTopToolBarLayout = (RelativeLayout) rootView.findViewById(R.id.play_back_landscape_top_toolbar_layout);
        ((ImageView) rootView.findViewById(R.id.iv_landscape_preview_back)).setOnClickListener(this);
        landscapeTitle = (TextView) rootView.findViewById(R.id.tv_landscape_title);
        landscapeRightToolBarLayout = (LinearLayout) rootView.findViewById(R.id.play_back_landscape_right_toolbar_layout);
        landscapeLeftToolBarLayout = (RelativeLayout) rootView.findViewById(R.id.play_back_landscape_left_toolbar_layout);
        landscapeLockView = (ImageView) rootView.findViewById(R.id.iv_landscape_lock);
        controllerLayout = (RelativeLayout) rootView.findViewById(R.id.media_playback_controller);
        landscapeLockView.setOnClickListener(this);
        horizontalToolBar = (HorizontalPlaybackToolBar) rootView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarListener(this);
        horizontalToolBar.setRecordProgressBarListener(this);

        thumbImage = (ThumbImageView) rootView.findViewById(R.id.iv_thumb_img);
        // The thumbnail stays hidden until a snapshot succeeds.
        thumbImage.hide();
        thumbImage.setThumbImageOnClickListener(this);
        // Runs after every field above is assigned, so a subclass may use any of them. The enable
        // states set below override whatever setupLayout leaves on play and sound.
        setupLayout(rootView);
        verticalToolBar.setPlayEnabled(true);
        verticalToolBar.setSoundEnabled(false);
        horizontalToolBar.setPlayEnabled(true);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setRecordEnabled(false);
        horizontalToolBar.setPictureEnabled(false);
    }



    protected abstract void setupLayout(View rootView);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape counts as full screen. onPlaybackEnd reads this flag to choose between
        // landscape and portrait bars.
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateControlsVisibility(newConfig);
        // After any rotation the overlay bars start hidden; a scale event on the window shows them
        // again through onWindowSelected.
        onPlaybackStart();
        // A thumbnail shown before the rotation is dropped, not carried into the new layout.
        thumbImage.hide();
    }

    /**
     * Portrait shows the controller layout and title and clears full-screen mode. Any other
     * orientation value takes the landscape branch.
     */
    void updateControlsVisibility(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            controllerLayout.setVisibility(View.VISIBLE);
            getCommonTitle().setVisibility(View.VISIBLE);
            UiUtils.clearFullScreen(getActivity());
        } else {
            getCommonTitle().setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            UiUtils.setFullScreen(getActivity());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with controlsShown true. Which bars actually appear depends on fullScreen at this
        // point.
        onPlaybackEnd();
    }

    /**
     * Marks the controls as shown. In landscape it shows the top, right and bottom bars. In
     * portrait it keeps all four landscape bars hidden. It ends by posting a status message
     * through PlayModuleUtils on the fragment's handler.
     */
    private void onPlaybackEnd() {
        controlsShown = true;
        if (fullScreen) {
            landscapeTopToolBarLayout.setVisibility(View.VISIBLE);
            landscapeRightToolBarLayout.setVisibility(View.VISIBLE);
            // This uses the selected window's source, not getWinId, to decide on the left bar.
            PlaySourceInfo info = videoView.getPlaySource(videoView.getSelectedWinID());
            // the left toolbar only applies to cloud recordings
            landscapeLeftToolBarLayout.setVisibility(info != null && info instanceof CloudRecordCamera ?
                    View.VISIBLE : View.GONE);
            horizontalToolBar.setVisibility(View.VISIBLE);
        } else {
            landscapeTopToolBarLayout.setVisibility(View.GONE);
            landscapeRightToolBarLayout.setVisibility(View.GONE);
            landscapeLeftToolBarLayout.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);
        }

        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    /**
     * Hides all four landscape bars whatever the orientation and clears controlsShown.
     * onWindowSelected, rotation and message 8192 reach it.
     */
    private void onPlaybackStart() {
        controlsShown = false;
        landscapeTopToolBarLayout.setVisibility(View.GONE);
        landscapeRightToolBarLayout.setVisibility(View.GONE);
        landscapeLeftToolBarLayout.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            // Message 8192 hides the overlay bars, and 8193 hides the thumbnail if it is still
            // showing.
            case 8192:
                onPlaybackStart();
                break;
            case 8193:
                if (thumbImage.isThumbShowing()) {
                    thumbImage.hide();
                }
                break;
            // onTouched posts this message. While window 0 records, it only shows a toast, and the
            // return leaves onMessage at once.
            case 11:
                    // seeking is not allowed while a recording is running
                    if (videoView.isRecording(getWinId())) {
                        showToast(R.string.play_record_no_drag_while_recordings);
                        return;
                    }
                break;
            default:
                break;
        }
    }

    @Override
    protected CommonTitle createTitle(View rootView) {
        return (CommonTitle) rootView.findViewById(R.id.common_title);
    }

    @Override
    protected LCVideoView createVideoView(View rootView) {
        return (LCVideoView) rootView.findViewById(R.id.video_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Runs only after super has built the root view and its children.
        enterFullScreen();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // stopWindow is issued only for PLAYING or PAUSE, so idle or stopped windows are left
        // alone. It runs before super.onDestroyView, while videoView is still in use.
        PlayState state = videoView.getPlayState(getWinId());
        if (state == PlayState.PLAYING || state == PlayState.PAUSE) {
            videoView.stopWindow(getWinId());
        }
        super.onDestroyView();
    }

    protected CoverViewAdapter createCoverViewAdapter(LCVideoView videoView) {
        // Errors do not close the window, audio starts unmuted and the player's built-in controls
        // are off. Playback is driven through this fragment's toolbars, and the activity is passed
        // into the config.
        return new PlayWindowController(videoView, this, null,
                new PlayerConfig.Builder()
                        .setCloseOnError(false)
                        .setMuted(false)
                        .setControlsEnabled(false)
                        .setActivity(getActivity())
                        .build());
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // Without addWindowListener none of the onWindow callbacks below would reach this
        // fragment.
        videoView.maximizeSelectedWindow();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getVideoViewController());
    }

    @Override
    public void onSeekFinished(PlaybackEvents control, int progress) {
        // Logs a statistics event each time a seek ends, with the same string used as both event
        // id and label.
        ProviderLocator.getStatisticsProvider().onEvent("C03_playBack_playSlider", "C03_playBack_playSlider");
        // keep the progress of the other toolbar in sync
        if (!verticalToolBar.equals(control)) {
            verticalToolBar.setProgress(progress);
        } else {
            horizontalToolBar.setProgress(progress);
        }
        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    @Override
    public void onTouched(PlaybackEvents control) {
        // Removing before sending leaves at most one pending message 11 from this path. With no
        // handler, nothing is queued.
        Handler handler = this.getHandler();
        if(handler != null) {
            handler.removeMessages(11);
            handler.sendEmptyMessage(11);
        }
        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    @Override
    public void onSeekStarted(PlaybackEvents control) {
        PlayModuleUtils.sendStatusMessages(getHandler(), false);
    }

    @Override
    public void onWindowSelected(int winID, float x, float y) {
        if (winID != getWinId()) {
            return;
        }
        // Each selection of window 0 flips the bars. When they are shown they are hidden, and when
        // they are hidden they are shown.
        if (controlsShown) {
            onPlaybackStart();
        } else {
            onPlaybackEnd();
        }
    }

    @Override
    public void onWindowRecordFailed(int winID) {
        showToastWithIconResource(videoView.getResources().getString(R.string
                .play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onWindowSnapFailed(int winID) {
        showToast(R.string.play_module_media_play_capture_failed);
    }

    @Override
    public void onWindowSoundChanged(int winID) {
        if (winID != getWinId()) {
            return;
        }
        // The toolbars take 1 for sound on and 0 for off.
        verticalToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
        horizontalToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
    }

    @Override
    public void onWindowSnapSuccess(int winID) {
        // The mask dialog is shown for every window's snapshot, before the selected-window check.
        showDelayedMaskDialog();

        if (winID != videoView.getSelectedWinID()) {
            return;
        }
        String videoImagePath = videoView.getStringProperty(winID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        // Passes 5 when the view is maximized, otherwise the window's position.
        int windowNum = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winID);
        if (null != thumbImage) {
            thumbImage.showThumb(videoImagePath, videoView, windowNum);
        }
        // The capture sound plays only for the selected window's snapshot.
        getCaptureHelper().playSound(0, 0);

        // The media scanner is asked to index the snapshot file, so other apps can find it.
        MediaScannerConnection.scanFile(getActivity(), new String[]{videoImagePath}, null, null);
        PlayModuleUtils.sendDelayedMessage(getHandler());
    }

    /**
     * Once window 0 begins, play, progress touch, picture and record are enabled. Only the
     * horizontal toolbar gets the picture and record switches. Sound is decided only when the
     * window has a play source: it is forced off and disabled when the channel and device lack
     * audio encoding, and otherwise enabled and set to match the window. With no source, the sound
     * controls keep their earlier state, which bindViews sets to disabled.
     */
    @Override
    public void onWindowPlayBegin(int winID) {
        if (winID != getWinId()) {
            return;
        }
        verticalToolBar.setPlay(true);
        verticalToolBar.setPlayEnabled(true);
        verticalToolBar.setRecordProgressBarTouchable(true);
        horizontalToolBar.setPlay(true);
        horizontalToolBar.setPlayEnabled(true);
        horizontalToolBar.setPictureEnabled(true);
        horizontalToolBar.setRecordProgressBarTouchable(true);
        horizontalToolBar.setRecordEnabled(true);
        if(videoView.getPlaySource(getWinId())!=null) {
            if (!MediaPlayFuncSupportUtils.isAudioEncodeSupported((DHChannel) videoView.getWindowProperty(winID, "channelInfo"), (DHDevice) videoView.getWindowProperty(winID, "deviceInfo"))) {
                verticalToolBar.setSound(0);
                verticalToolBar.setSoundEnabled(false);
                horizontalToolBar.setSound(0);
                horizontalToolBar.setSoundEnabled(false);
            }else {
                verticalToolBar.setSoundEnabled(true);
                verticalToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
                horizontalToolBar.setSoundEnabled(true);
                horizontalToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
            }
        }
    }

    @Override
    public void onToolBarClick(View view, int action) {
        PlayModuleUtils.sendStatusMessage(getHandler());
        // Action 3 toggles sound and action 2 (full screen) turns to landscape. Every action, including others, first sends the
        // status message.
        if (action == 3) {
            toggleSound();
        } else if (action == 2) {
            setLandscapeOrientation();
        }
    }

    /**
     * Flips audio on window 0 based on its current state. onWindowSoundChanged then updates both
     * toolbars.
     */
    private void toggleSound() {
        int winId = getWinId();
        if (videoView.isSoundOpened(winId)) {
            videoView.closeAudio(winId);
        } else {
            videoView.openAudio(winId);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The lock icon toggles the orientation lock. Back releases a held lock first, so the
        // orientation can return to portrait.
        if (id == R.id.iv_landscape_lock) {
            toggleOrientationLock();
        } else if (id == R.id.iv_landscape_preview_back) {
            if (isOrientationLocked()) {
                toggleOrientationLock();
            }
            setPortraitOrientation();
        }

        // Sent for every click, including ids that match neither branch.
        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    /**
     * The icon is set from the current state before the lock flips, so both end up showing the new
     * value. For example, when unlocked, the icon becomes selected and the lock becomes true.
     */
    private void toggleOrientationLock() {
        landscapeLockView.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    /**
     * Order matters. An open encrypt dialog is dismissed first and the call returns true. A
     * detached fragment returns false. In landscape the lock is released, portrait orientation
     * is requested and the call returns true. Only portrait falls through to super.
     */
    @Override
    public boolean isLoadingEnabled() {
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        }
        if (!isAdded()) {
            return false;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            if (isOrientationLocked()) {
                toggleOrientationLock();
            }
            setPortraitOrientation();
            return true;
        }
        return super.isLoadingEnabled();
    }

    @Override
    public void onThumbClick(int action) {
        // Passes true only when action is 101.
        ProviderLocator.getAppProvider().openLocalFiles(101 == action);
    }

    /**
     * Start time, progress, end time and network events are ignored here. Only seek start, seek
     * finish and touch are acted on.
     */
    @Override
    public void onStartTimeChanged(PlaybackEvents control, String time) {

    }

    @Override
    protected void onNetworkChanged(String data, String type) {
    }

    /**
     * Every window-id check in this class compares against this value, so all callbacks for other
     * windows are ignored.
     */
    int getWinId() {
        return 0;
    }

    @Override
    public void onProgressChanged(PlaybackEvents control, int progress) {

    }

    @Override
    public void onEndTimeChanged(PlaybackEvents control, String time) {

    }

    @Override
    protected void onNetworkDisconnected(String content) {

    }

    @Override
    protected AbstractPresenter createPresenter() {
        // Returns null, so this base class supplies no presenter.
        return null;
    }

}
