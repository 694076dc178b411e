/*
 * Maps video view player callbacks to per-window cover overlays for recorded playback, like the
 * live controller above but with seek, finish and pause-or-resume handling. createCellView creates
 * covers and stores them by window id, and every callback looks them up and does nothing when one
 * is absent. A window flagged "PLAY_NEXT_RECORD", or one holding a DevRecordCamera source with a
 * "NEXT_RECORD" property, skips the loading or finished overlay, so those transitions leave the
 * cover as it is.
 */
package com.mm.android.lc.ipDevice.play;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.lc.ipDevice.IpDeviceResources;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.cover.PlayerConfig;

public class RecordPlayWindowController extends PlayerListenerAdapter {

    protected final String tag = this.getClass().getSimpleName();

    // 播放视图
    protected final LCVideoView videoView;

    // 单窗口控制器数组
    protected final SparseArray<PlayCoverController> cellViews;

    // 播放监听器
    protected PlayerConfig playListener;

    // Cell监听器
    protected PlayCoverController.ReplayActionListener cellListener;

    public RecordPlayWindowController(LCVideoView videoView, PlayCoverController.ReplayActionListener cellListener,
                                      PlayerConfig playListener) {
        this.videoView = videoView;
        this.cellViews = new SparseArray<>();
        this.cellListener = cellListener;
        this.playListener = playListener;
    }


    @Override
    public View createCellView(int winID, View convertView, ViewGroup container) {
        // A reused convertView comes back unchanged; only a fresh inflation builds a cover and
        // stores it in cellViews.
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(IpDeviceResources.LayoutRes.ip_play_cover_view_layout, container, false);
            PlayCoverController cellLayout = new PlayCoverController(convertView, winID);
            convertView.setTag(cellLayout);
            cellLayout.setPlayer(videoView);
            cellLayout.setClickListener(cellListener);
            cellLayout.setConfig(playListener);
            cellViews.put(winID, cellLayout);
            // Runs once for each newly inflated cover, so with several windows this controller is
            // added to the video view several times.
            videoView.addChildDispatcher(this);
        }

        return convertView;
    }

    @Override
    public void release() {
        // Covers are released but left in cellViews, so later lookups still return them.
        int n = cellViews.size();
        for (int i = 0; i < n; i++) {
            PlayCoverController cellLayout = cellViews.valueAt(i);
            if (cellLayout != null) {
                cellLayout.release();
            }
        }
        cellListener = null;
        playListener = null;
    }

    @Override
    public void onEventDispatched(EventID event, int winID, int arg1, Object arg2) {
        if (EventID.PLAYER_ON_PTZ_LIMIT_STATUS == event) {
            PlayCoverController cellLayout = cellViews.get(winID);
            if (null == cellLayout) return;
            // Shown only in the PLAYING state; arg2 is cast to String, and any other non-null type
            // throws ClassCastException.
            if (videoView.getPlayState(winID) != PlayState.PLAYING) return;
            cellLayout.showPtzLimit((String) arg2);
        }
    }


    @Override
    public void onWindowKeyMismatch(int winID, boolean rtspAuthFailed) {
        PlayCoverController cellLayout = cellViews.get(winID);
        if (null == cellLayout) return;
        cellLayout.showRootView();
        cellLayout.hideSpeedTips();
        cellLayout.stopSpeedTimer();
    }

    @Override
    public void onWindowSelected(int winID, float x, float y) {
        LogUtils.debug(tag, "onWindowSelected: winID == " + winID);
        showP2pView(winID);
    }

    private void showP2pView(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        LogUtils.debug(tag, "showP2pView: winID == " + winID);
        cell.updateStreamInfo();
    }


    @Override
    public void onWindowStopped(int winID) {
        LogUtils.debug(tag, "onPlayStopped: winID == " + winID);
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.reportPlayStop();
        cell.stopSpeedTimer();
        cell.hideSpeedTips();
        cell.stopProgress();
        cell.hideP2pText();
        // Unlike the live controller, a user stop here shows only the replay button and no default
        // cover image.
        if (videoView.hasWindowProperty(winID, "lc.player.property.STOP_BY_USER")) {
            cell.showReplayPlay();
        }
    }

    @Override
    public void onWindowLoading(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        // Loading that happens while moving on to the next record leaves the cover untouched, so
        // no waiting indicator appears between records.
        if (videoView.hasWindowProperty(winID, "PLAY_NEXT_RECORD")) {
            return;
        }
        cell.showRootView();
        cell.showWaiting();
    }

    @Override
    public void onWindowSeekStart(int winID) {
        // Seeking reuses the loading display until a later callback, such as onWindowSeekFailed,
        // changes it.
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.showRootView();
        cell.showWaiting();
    }


    @Override
    public void onWindowFinished(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        // The end overlay is skipped when the window is flagged PLAY_NEXT_RECORD, or when its
        // source is a DevRecordCamera and NEXT_RECORD is set; a DevRecordCamera without
        // NEXT_RECORD still gets the default cover and replay tip.
        boolean isPlayNextRecord = videoView.hasWindowProperty(winID, "PLAY_NEXT_RECORD");
        PlaySourceInfo sourceInfo = videoView.getPlaySource(winID);
        boolean isPlayNextCamera = false;
        if (sourceInfo != null && (sourceInfo instanceof DevRecordCamera)) {
            isPlayNextCamera = true;
        }
        if (isPlayNextRecord || ((isPlayNextCamera) && videoView.getWindowProperty(winID, "NEXT_RECORD") != null)) {
            return;
        }
        cell.showRootView();
        cell.showCoverImage(IpDeviceResources.DrawableRes.play_module_common_defaultcover_big);
        cell.showReplayTip();
        cell.hideSpeedTips();
        cell.stopSpeedTimer();

    }

    @Override
    public void onWindowSeekFailed(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.showRootView();
        // A failed seek offers the refresh action rather than the error view, and it stops the
        // speed display.
        cell.showReplayRefresh();
        cell.hideSpeedTips();
        cell.stopSpeedTimer();

    }

    @Override
    public void onWindowPauseOrResume(int winID) {
        super.onWindowPauseOrResume(winID);
        // Only the selected window reacts. A PAUSE state shows the replay button, PLAYING hides
        // it, and any other state changes nothing.
        int selectedWnd = videoView.getSelectedWinID();
        if (winID != selectedWnd) {
            return;
        }
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        if (PlayState.PAUSE == videoView.getPlayState(winID)) {
            cell.showReplayPlay();
        } else if (PlayState.PLAYING == videoView.getPlayState(winID)) {
            cell.hideReplay();
        }


    }

    @Override
    public void onCameraAdded(int winID) {
        PlayCoverController cellView = cellViews.get(winID);
        if (null == cellView) return;
        cellView.showRootView();
    }

    /**
     * Clears the replay and no-record views before a record starts playing in the window.
     */
    public void prepareWindow(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.hideReplay();
    }

    /**
     * Shows only the cover's no-record hint and leaves the rest of the window as it is.
     */
    public void clearWindowContent(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.showNoRecordHint();
    }

    /**
     * value goes straight to showCoverImage, which everywhere else here receives a drawable
     * resource id.
     */
    public void setWindowValue(int winID, int value) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.showCoverImage(value);
    }

    @Override
    public void onWindowSizeChanged(int winID, int width, int height) {
        // The height argument is the size compared in updateCoverVisibility.
        updateCoverVisibility(winID, height);
    }


    private void updateCoverVisibility(int winID, int fullscreen) {
        PlayCoverController cellView = cellViews.get(winID);
        if (null == cellView) return;
        Resources resources = videoView.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int minLength = Math.min(screenHeight, screenWidth);
        // Integer division: on a 720x1280 screen minLength is 720 and the threshold is 310, so a
        // height of 300 gives applyLayoutSize(false) and a height of 310 or more gives true.
        boolean isSmallScreen = fullscreen < minLength / 2 - 50;
        cellView.applyLayoutSize(!isSmallScreen);
    }

    @Override
    public void onWindowReceiveData(int winID, int buffer) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.onDataReceived(buffer);
    }

    @Override
    public void onWindowPlayBegin(int winID) {
        LogUtils.debug(tag, "onPlayBegin: winID == " + winID);
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.showRootView();
        cell.hideWaiting();
        cell.hideCover();
        cell.hideCloudPlaybackTipView();
        cell.updateStreamInfo();
        // The speed timer started here is stopped by the finished, seek-failed, stopped, error and
        // key-mismatch callbacks.
        cell.startSpeedTimer();
    }

    @Override
    public void onWindowPlayError(int winID, String errorCode, int errorType) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        LogUtils.debug(tag, "onPlayError: winID == " + winID);
        cell.showRootView();
        cell.showReplayError(errorCode, errorType);
        cell.hideSpeedTips();
        cell.stopSpeedTimer();
    }

    @Override
    public void onWindowRecordStateChanged(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        // Reads the view's recording state each time, so the record timer and text always match
        // the player rather than an argument.
        if (videoView.isRecording(winID)) {
            cell.startRecordTimer();
            cell.showRecordingText();
        } else {
            cell.stopRecordTimer();
            cell.hideRecordingText();
        }

    }

    public void showCoverIfIdle(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        PlayState state = videoView.getPlayState(winID);
        // LOADING and PLAYING both count as active; in any other state the replay button is shown.
        boolean isPlaying = (state == PlayState.LOADING || state == PlayState.PLAYING);
        if (isPlaying) return;
        cell.showReplayPlay();

    }

    public void checkCell(int winID, boolean enable) {
        PlayCoverController cellLayout = cellViews.get(winID);
        if (null == cellLayout) return;
    }
}
