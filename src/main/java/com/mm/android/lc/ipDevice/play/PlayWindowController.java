/*
 * Turns video view player callbacks into state changes on per-window cover overlays for live
 * preview. createCellView inflates one cover per window id, gives it the player, click listener
 * and config, and records it in cellViews. Every later callback looks the cover up by window id
 * and returns quietly when none exists. The callbacks drive the cover through loading, playing,
 * stopped, error, recording and size states, and release frees all covers and drops both
 * listeners.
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
import com.mm.android.lc.ipDevice.IpDeviceResources;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.cover.PlayerConfig;

/**
 * 播放视图控制器
 */
public class PlayWindowController extends PlayerListenerAdapter {

    protected final String tag = this.getClass().getSimpleName();

    // 播放视图
    protected final LCVideoView videoView;

    // 单窗口控制器数组
    protected final SparseArray<PlayCoverController> cellViews;

    // 播放监听器
    protected PlayerConfig playListener;

    // Cell监听器
    protected PlayCoverController.ReplayActionListener cellListener;

    /**
     * Covers get whatever listener values the fields hold when they are created, so a cover made
     * after release gets null listeners.
     */
    public PlayWindowController(LCVideoView videoView, PlayCoverController.ReplayActionListener cellListener,
                                PlayerConfig playListener) {
        this.videoView = videoView;
        this.cellViews = new SparseArray<>();
        this.cellListener = cellListener;
        this.playListener = playListener;
    }


    // 实时预览窗口被设置时，初始化单窗口控制器
    @Override
    public View createCellView(int winID, View convertView, ViewGroup container) {
        // A non-null convertView is returned unchanged and nothing is registered; only a fresh
        // inflation creates and stores a cover.
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(IpDeviceResources.LayoutRes.ip_play_cover_view_layout, container, false);
            PlayCoverController cellLayout = new PlayCoverController(convertView, winID);
            convertView.setTag(cellLayout);
            cellLayout.setPlayer(videoView);
            cellLayout.setClickListener(cellListener);
            cellLayout.setConfig(playListener);
            cellViews.put(winID, cellLayout);
            // Called once for each newly inflated cover, so with several windows this controller
            // is passed to the video view several times.
            videoView.addChildDispatcher(this);

        }

        return convertView;
    }

    // 视图卸载时，释放所有资源
    @Override
    public void release() {
        // Covers stay in cellViews after release, so later callbacks still find and call the
        // released covers.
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
            // The PTZ limit text is shown only while the window is playing; arg2 must be a String,
            // and any other non-null type throws ClassCastException at the cast.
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

    public void setWindowMessage(int winID, String msg) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.showTipView(msg);
    }

    public void resetWindow(int winID) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.removeTipView();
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
    public void onCameraRemoved(int winID) {
        LogUtils.debug(tag, "showEmptyCellView: winID == " + winID);
        PlayCoverController cellView = cellViews.get(winID);
        if (null == cellView) return;
        if (!LogUtils.debugEnabled) cellView.hideP2pText();
        else cellView.hideP2pText();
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
        // The default cover and replay button appear only when the window carries the user-stop
        // property; any other stop just clears the timers, progress and stream text.
        if (videoView.hasWindowProperty(winID, "lc.player.property.STOP_BY_USER")) {
            cell.showCoverImage(IpDeviceResources.DrawableRes.play_module_common_defaultcover_big);
            cell.showReplayPlay();
        }
    }

    @Override
    public void onCameraAdded(int winID) {
        PlayCoverController cellView = cellViews.get(winID);
        if (null == cellView) return;
        cellView.showRootView();
    }

    public void setWindowValue(int winID, int value) {
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.showCoverImage(value);
    }

    @Override
    public void onWindowSizeChanged(int winID, int width, int height) {
        // The height argument is what gets compared against the screen size.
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
        // Integer division: on a 1080x1920 screen minLength is 1080 and the threshold is 490, so a
        // height of 400 gives applyLayoutSize(false) and a height of 490 or more gives true.
        boolean isSmallScreen = fullscreen < minLength / 2 - 50;
        cellView.applyLayoutSize(!isSmallScreen);
    }

    @Override
    public void onWindowLoading(int winID) {
        LogUtils.debug(tag, "onLoading: winID == " + winID);
        PlayCoverController cell = cellViews.get(winID);
        if (null == cell) return;
        cell.showRootView();
        cell.showWaiting();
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
        // Timer and text follow the view's current recording state, not an argument, so repeated
        // calls settle on the same display.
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
        // Loading counts as playing, so the replay button is shown only in the remaining states.
        boolean isPlaying = (state == PlayState.LOADING || state == PlayState.PLAYING);
        if (isPlaying) return;
        cell.showReplayPlay();

    }

}
