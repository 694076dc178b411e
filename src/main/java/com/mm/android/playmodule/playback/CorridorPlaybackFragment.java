/*
 * Runs a single-window, muted playback screen on an LCVideoView and keeps the title bar, bottom
 * toolbar and snapshot thumbnail in step with window events. Sound, play-state and stop calls
 * target the window from getWindowIndex, and most window callbacks return early for any other
 * index. Tapping that window flips toolBarVisible through onPlaybackStart and onPlaybackEnd, which
 * hide or show the controls and resize the cover to match. Toolbar and progress bar callbacks post
 * status messages to the base class handler, and onMessage reacts to the codes that arrive there.
 * bindViews has to run before onPlaybackEnd, because the latter reads bottomLayout.
 */
package com.mm.android.playmodule.playback;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayWindowController;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.ui.CorridorPlaybackToolBar;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

/**
 * One instance serves as the window listener, the cover listener passed to PlayWindowController,
 * the toolbar and progress bar listener, and the thumbnail click listener; it registers itself in
 * createPlaybackController, initVideoView and bindViews.
 */
public class CorridorPlaybackFragment extends MediaPlayBaseFragment implements CoverView.CoverListener, CorridorPlaybackToolBar.OnPlaybackToolBarListener,
        RecordProgressBar.RecordProgressBarListener,ThumbImageView.OnThumbClickListener

{
    CorridorPlaybackToolBar toolBar;
    ThumbImageView thumbImage;
    int selectedIndex;
    ImageView checkImage,secondaryImage;
    private LinearLayout bottomLayout;
    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        // Delegates to createPlaybackController, which is protected and can be overridden to
        // change the player configuration.
        return createPlaybackController(videoView);
    }

    @Override
    protected void initComponents() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_module_fragment_corridor_play_back_layout, null);
    }

    @Override
    protected CommonTitle createTitle(View view) {
        return (CommonTitle) view.findViewById(R.id.common_title);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with the title and bottom controls visible and toolBarVisible set to true, and
        // sends one status message.
        showControls();
        onPlaybackEnd();
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return (LCVideoView) view.findViewById(R.id.video_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base class has built the view, so the screen always opens out of
        // full-screen mode.
        exitFullScreen();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Only a playing or paused window is stopped; a window in any other state is left as it
        // is.
        PlayState state = videoView.getPlayState(getWindowIndex());
        if (PlayState.PLAYING == state || PlayState.PAUSE == state) {
            videoView.stopWindow(getWindowIndex());
        }
        super.onDestroyView();
    }

    protected CoverViewAdapter createPlaybackController(LCVideoView videoView) {
        // Playback errors do not close the window, the player's own controls are off and muted is
        // set; sound is switched later through toggleSound.
        PlayerConfig config = new PlayerConfig.Builder()
                .setCloseOnError(false)
                .setControlsEnabled(false)
                .setMuted(true)
                .setActivity(getActivity())
                .build();
        return new PlayWindowController(videoView, this, null, config);
    }

    @Override
    protected void initVideoView(LCVideoView mVideoView) {
        // Maximizing the selected window lets the one playback window fill the view.
        mVideoView.maximizeSelectedWindow();
        mVideoView.setFreezeMode(true);
        mVideoView.addWindowListener(this);
        // Attaches the controller that the base class got from createVideoViewController, which
        // here is the PlayWindowController.
        mVideoView.setCoverViewAdapter(getVideoViewController());
    }

    @Override
    protected void initViews(View view) {
        bindViews(view);
    }

    void bindViews(View view) {
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout_ll);
        toolBar = (CorridorPlaybackToolBar) view.findViewById(R.id.play_back_bottom_toolbar_layout);
        toolBar.setPlaybackToolBarListener(this);
        toolBar.setRecordProgressBarListener(this);

        thumbImage = (ThumbImageView) view.findViewById(R.id.iv_thumb_img);
        // The thumbnail stays hidden until a snapshot succeeds and onWindowSnapSuccess shows it.
        thumbImage.hide();
        thumbImage.setThumbImageOnClickListener(this);

        toolBar.showPlaying();
        checkImage = (ImageView) view.findViewById(R.id.image_check);
        // The layout may not contain this view, so the listener is attached only when it exists;
        // the view is then hidden, and its click sends a status message and calls onSoundClick,
        // which has an empty body here.
        if (checkImage != null) {
            checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayModuleUtils.sendStatusMessage(getHandler());
                    onSoundClick();
                }
            });
            checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected AbstractPresenter createPresenter() {
        return null;
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        // Hides the title's bottom line and uses the white back icon.
        title.setVisibleBottom(View.GONE);
        title.setTitleLeft(R.drawable.play_module_nav_icon_back_white);
        title.setTextColorCenter(R.color.c43);
    }

    /**
     * True while the title and bottom layout are shown. Only onPlaybackEnd and onPlaybackStart
     * change it, and onWindowSelected flips it.
     */
    private boolean toolBarVisible;

    /**
     * Shows the controls and tells the cover controller to reserve the title's height; getHeight
     * returns 0 until the title has been laid out, so the first call from onActivityCreated can
     * pass 0.
     */
    private void onPlaybackEnd() {
        toolBarVisible = true;
        getCommonTitle().setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        PlayModuleUtils.sendStatusMessage(getHandler());
        ((CoverViewAdapter) videoViewController).setCoverStyle(videoView.getSelectedWinID(), getCommonTitle().getHeight());
    }

    /**
     * Hides the controls and gives the cover an offset of 0; unlike onPlaybackEnd it sends no
     * status message.
     */
    private void onPlaybackStart() {
        toolBarVisible = false;
        getCommonTitle().setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        ((CoverViewAdapter) videoViewController).setCoverStyle(videoView.getSelectedWinID(), 0);
    }

    @Override
    protected void onMessage(Message message) {
        switch (message.what) {
            // Hides the snapshot thumbnail only while it is showing, so repeated messages of this
            // code do nothing more.
            case 8193:
                if (thumbImage.isThumbShowing()) {
                    thumbImage.hide();
                }
                break;
            // Hides the title and bottom layout through onPlaybackStart, the same path as a tap on
            // the window while they are visible.
            case 8192:
                onPlaybackStart();
                break;
            case 11:
                // sent when the progress bar is touched; seeking is not allowed while recording
                if (videoView.isRecording(getWindowIndex())) {
                    showToast(R.string.play_record_no_drag_while_recordings);
                }
                break;
        }
    }

    @Override
    protected void onNetworkDisconnected(String time) {

    }

    @Override
    protected void onNetworkChanged(String info, String oldSourceTitle) {
    }

    @Override
    public void onThumbClick(int action) {
        // Passes true only when the action is 101.
        ProviderLocator.getAppProvider().openLocalFiles((action == 101));
    }

    @Override
    public void onStartTimeChanged(PlaybackEvents events, String startTime) {
    }

    @Override
    public void onEndTimeChanged(PlaybackEvents events, String endTime) {

    }

    @Override
    public void onProgressChanged(PlaybackEvents events, int progress) {

    }

    @Override
    public void onSeekFinished(PlaybackEvents events, int progress) {
        // getActivity returns null once the fragment is detached, and then neither the statistics
        // event nor the progress update is sent.
        if (getActivity() == null) {
            return;
        }
        ProviderLocator.getStatisticsProvider().onEvent("C03_playBack_playSlider", "C03_playBack_playSlider");
        // Moves the toolbar's progress to the value where the seek ended.
        toolBar.setProgress(progress);
        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    @Override
    public void onTouched(PlaybackEvents events) {
        final Handler mHandler = getHandler();
        if (mHandler != null) {
            // Removing any pending message 11 before sending a new one keeps a quick burst of
            // touches from queueing several toasts.
            mHandler.removeMessages(11);
            mHandler.sendEmptyMessage(11);
        }

        PlayModuleUtils.sendStatusMessage(getHandler());
    }

    @Override
    public void onSeekStarted(PlaybackEvents events) {
        PlayModuleUtils.sendStatusMessages(getHandler(), false);
    }

    @Override
    public void onWindowSelected(int index, float x, float y) {
        // Taps on other windows are ignored. For example, tapping window 0 while toolBarVisible is
        // true calls onPlaybackStart and hides the controls, and the next tap calls onPlaybackEnd
        // and shows them again.
        if (index != getWindowIndex()) {
            return;
        }
        // toggles the title and bottom controls
        if (toolBarVisible) {
            onPlaybackStart();
        } else {
            onPlaybackEnd();
        }

    }

    @Override
    public void onWindowRecordFailed(int index) {
        // Uses a toast with a failure icon, reading the text through the video view's resources.
        showToastWithIconResource(videoView.getResources().getString(R.string.play_module_media_play_record_failed),
                R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onWindowSnapFailed(int index) {
        showToast(R.string.play_module_media_play_capture_failed);
    }

    @Override
    public void onWindowSoundChanged(int index) {
        if (index != getWindowIndex()) {
            return;
        }
        // Copies the window's current sound state onto the toolbar's sound item.
        toolBar.setItemSelected(videoView.isSoundOpened(index), "sound");
    }

    @Override
    public void onWindowSnapSuccess(int index) {
        // The mask dialog is requested for every successful snapshot, before the check that skips
        // windows other than the selected one.
        showDelayedMaskDialog();
        if (index != videoView.getSelectedWinID()) {
            return;
        }
        // The snapshot file path is read from a player property of that window and passed to the
        // thumbnail and the media scanner.
        String thumbPath = videoView.getStringProperty(index, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        int winPos = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(index);
        if (thumbImage != null) {
            thumbImage.showThumb(thumbPath, videoView, winPos);
        }
        // After showing the thumbnail, the method plays the capture sound and has
        // MediaScannerConnection scan the file so it is added to the device's media store, then
        // posts a delayed message.
        getCaptureHelper().playSound(0, 0);
        MediaScannerConnection.scanFile(getActivity(), new String[]{thumbPath}, null, null);
        PlayModuleUtils.sendDelayedMessage(getHandler());
    }

    @Override
    public void onWindowPlayBegin(int index) {
        if (index != getWindowIndex()) {
            return;
        }
        // When playback begins, play, capture, record and progress bar dragging are all enabled
        // together.
        toolBar.setItemSelected(true, "play");
        toolBar.setItemEnabled(true, "play");
        toolBar.setItemEnabled(true, "capture");
        toolBar.setRecordProgressBarTouchable(true);
        toolBar.setItemEnabled(true, "record");
        // The sound item is updated only when the window has a play source; if the channel and
        // device do not support audio encoding it is unselected and disabled, otherwise it shows
        // the current sound state and is enabled.
        if (videoView.getPlaySource(getWindowIndex()) != null) {
            DHChannel channel = (DHChannel) videoView.getWindowProperty(index, "channelInfo");
            DHDevice device = (DHDevice) videoView.getWindowProperty(index, "deviceInfo");
            boolean enabled = MediaPlayFuncSupportUtils.isAudioEncodeSupported(channel, device);
            if (!enabled) {
                toolBar.setItemSelected(false, "sound");
                toolBar.setItemEnabled(false, "sound");
            } else {
                toolBar.setItemSelected(videoView.isSoundOpened(index), "sound");
                toolBar.setItemEnabled(true, "sound");
            }
        }
    }

    void onSoundClick() {
    }

    @Override
    public void onToolBarClick(View clickedView, String tag) {
        // Every toolbar click sends a status message first; only the sound tag triggers an action
        // here.
        PlayModuleUtils.sendStatusMessage(getHandler());
        if (TextUtils.equals(tag, "sound")) {
            toggleSound();
        }
    }

    /**
     * Reads the window's current sound state and switches to the opposite one, so each call flips
     * it.
     */
    private void toggleSound() {
        int index = getWindowIndex();
        if (videoView.isSoundOpened(index)) {
            videoView.closeSound(index);
        } else {
            videoView.openSound(index);
        }
    }

    /**
     * Always window 0; every index check in this class compares against this value.
     */
    int getWindowIndex() {
        return 0;
    }

    @Override
    public boolean isLoadingEnabled() {
        // While the video encryption dialog is showing, the dialog is dismissed and true is
        // returned without consulting the base class.
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        }
        return super.isLoadingEnabled();
    }

}
