/*
 * Keeps one CoverView overlay per player window of an LCVideoView and updates it as the player
 * reports window events. createCellView inflates a cover the first time a window's cell is built,
 * gives it the shared listeners and config, stores it in covers under the window id, and registers
 * this adapter as a child dispatcher of the video view. Later events and public setters look the
 * cover up by window id and return quietly if none exists. Several setters do nothing while the
 * window is LOADING or PLAYING. release tears down every stored cover and drops the listener and
 * config references.
 */
package com.mm.android.playmodule.cover;

import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.PlayerEventListener;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CoverViewAdapter extends PlayerListenerAdapter implements PlayerEventListener {
    protected final String tag = getClass().getSimpleName();
    protected final LCVideoView videoView;
    /**
     * Maps window id to cover. Entries are added only in createCellView, so a lookup for a window
     * whose cell was never inflated returns null and the caller returns early.
     */
    protected final SparseArray<CoverView> covers;
    /**
     * These three are handed to each CoverView created in createCellView. release sets them to
     * null, so a cover inflated after release would be given null values.
     */
    protected CoverView.CoverListener coverOptions;
    protected CoverView.PtzListener coverListener;
    protected PlayerConfig playerConfig;

    /**
     * Called by the protected constructor, which chains here first so that videoView is set and
     * covers is empty before the listeners and config are stored.
     */
    private CoverViewAdapter(LCVideoView videoView) {
        this.videoView = videoView;
        covers = new SparseArray<>();
    }

    protected CoverViewAdapter(LCVideoView videoView, CoverView.CoverListener options, CoverView.PtzListener listener, PlayerConfig playConfig) {
        this(videoView);
        this.coverOptions = options;
        this.coverListener = listener;
        this.playerConfig = playConfig;
    }

    /**
     * Shows the plain lock view only when the window is neither LOADING nor PLAYING. A null play
     * state passes this check, so the lock is shown in that case too.
     */
    public void hideLockButton(int winID) {
        LogUtils.log(this.tag, "showLockBtn: winID == " + winID);
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        PlayState state = this.videoView.getPlayState(winID);
        if (state == PlayState.LOADING || state == PlayState.PLAYING) {
            return;
        }
        cover.showLock();
    }

    /**
     * Uses the same guard as hideLockButton but shows the password-locked view instead of the
     * plain lock.
     */
    public void showLockButton(int winID) {
        LogUtils.log(this.tag, "showLockBtn: winID == " + winID);
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        PlayState state = this.videoView.getPlayState(winID);
        if (state == PlayState.LOADING || state == PlayState.PLAYING) {
            return;
        }
        cover.showPasswordLocked();
    }

    @Override
    public View createCellView(int winID, View cover, ViewGroup parent) {
        // Inflation happens only for a null view. A non-null view is returned unchanged and covers
        // is not touched, so its CoverView stays keyed under the window id it was first built for.
        if (null == cover) {

            cover = LayoutInflater.from(parent.getContext()).inflate(PlayModuleResources.LayoutRes.play_module_media_play_cover_view_layout, parent, false);
            CoverView holder = new CoverView(cover, winID);
            cover.setTag(holder);
            holder.setPlayer(this.videoView);
            holder.setCoverListener(coverOptions);
            holder.setPtzListener(coverListener);
            holder.setParamInfo(playerConfig);
            this.covers.put(winID, holder);
            // This runs once for each inflated cell, so the adapter is passed to
            // addChildDispatcher as many times as cells are built.
            this.videoView.addChildDispatcher(this);

        }
        return cover;
    }

    public void setDeviceName(int winNo, String deviceName) {
        CoverView cover = this.covers.get(winNo);

        if (null == cover) {
            return;
        }

        cover.loadCoverNoCache(deviceName);
    }

    public void setPicUrl(int winNo, String picUrl) {
        CoverView cover = this.covers.get(winNo);

        if (null == cover) {
            return;
        }

        cover.showCover(picUrl);
    }

    /**
     * Changes the cover image mode only while the window is idle. A LOADING or PLAYING window
     * keeps its current view.
     */
    public void setPlayMode(int winNo, int mode) {
        CoverView cover = this.covers.get(winNo);

        if (null == cover) {
            return;
        }

        PlayState state = this.videoView.getPlayState(winNo);

        if (PlayState.LOADING == state || PlayState.PLAYING == state) {
            return;
        }

        cover.showCoverImage(mode);
    }

    /**
     * The listener and decoder are passed through to the cover unchanged.
     */
    public void loadPicture(int winNo, String url, SimpleImageLoadingListener listener, DeviceImageDecoder decoder) {
        CoverView cover = this.covers.get(winNo);

        if (null == cover) {
            return;
        }

        cover.loadCoverWithListener(url, listener, decoder);
    }

    @Override
    public void onWindowSizeChanged(int winID, int wUnit, int hUnit) {
        updateCoverPosition(winID, hUnit);
    }

    /**
     * Uses full-screen text sizes when hUnit is at least half the shorter screen side minus 50,
     * with integer division. For a 1080 by 2340 screen the threshold is 1080 / 2 - 50 = 490, so
     * hUnit 500 counts as full screen and 480 does not.
     */
    private void updateCoverPosition(int winID, int hUnit) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        DisplayMetrics metrics = videoView.getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        boolean fullScreen = hUnit >= Math.min(h, w) / 2 - 50;
        cover.updateTextSizes(fullScreen);
    }
    @Override
    public void onWindowLoading(int winID) {
        LogUtils.log(this.tag, "onLoading: winID == " + winID);
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        PlaySourceInfo source = this.videoView.getPlaySource(winID);
        // True only when the play source is an LCChannel; any other source, or none, counts as not
        // a channel.
        boolean isChannel = (source != null && source instanceof LCChannel);
        boolean isNext = this.videoView.hasWindowProperty(winID, "PLAY_NEXT_RECORD");

        DHChannel channel = (DHChannel) this.videoView.getWindowProperty(winID, "channelInfo");
        DHDevice device = (DHDevice) this.videoView.getWindowProperty(winID, "deviceInfo");
        cover.showPlayView();
        // Dormant on either the device or the channel is enough.
        boolean isDormant = (device != null && device.hasAbility("Dormant")) ||
                (channel != null && channel.hasAbility("Dormant"));
        if (isNext && !isChannel) {
            return;
        }

        cover.showWaitingWithCountdown(isDormant && isChannel);
    }

    @Override
    public void onWindowReceiveData(int winID, int status) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.addTraffic(status);
    }

    @Override
    public void onWindowPlayBegin(int currentSelectedWin) {
        LogUtils.log(this.tag, "onPlayBegin: winID == " + currentSelectedWin);

        CoverView cover = this.covers.get(currentSelectedWin);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
        cover.hideWaiting();
        cover.hideCover();
        cover.resetOnStop();
        cover.updateP2pText();
        cover.startStaticsTimer();
    }

    @Override
    public void onWindowStopped(int winID) {
        LogUtils.log(this.tag, "onPlayStopped: winID == " + winID);
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
        cover.hideStatics();
        cover.stopStaticsTimer();
        cover.reportPlayStop();
    }

    /**
     * errorCode and errorType are passed to the error tip unchanged, and statistics stop for that window.
     */
    @Override
    public void onWindowPlayError(int winID, String errorCode, int errorType) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        LogUtils.log(this.tag, "onPlayError: winID == " + winID);

        cover.showPlayView();
        cover.showErrorTip(errorCode, errorType);
        cover.hideStatics();
        cover.stopStaticsTimer();
    }

    /**
     * The rtspAuthFailed flag is not read here, so the plain lock is always shown. SmartCoverViewAdapter
     * overrides this to pick between the two lock views.
     */
    @Override
    public void onWindowKeyMismatch(int winID, boolean rtspAuthFailed) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        LogUtils.log(this.tag, "onKeyMismatch: winID == " + winID);

        cover.showPlayView();
        // A null picture URL is passed before the lock is shown.
        cover.showCover(null);
        cover.showLock();
        cover.hideStatics();
        cover.stopStaticsTimer();
    }

    @Override
    public void onWindowRecordStateChanged(int currentSelectedWinID) {
        CoverView cover = covers.get(currentSelectedWinID);
        if (null == cover) {
            return;
        }
        if (videoView.isRecording(currentSelectedWinID)) {
            cover.startRecordTimer();
            cover.showRecordingTime();
        } else {
            cover.stopRecordTimer();
            cover.hideRecordingTime();
        }
    }

    @Override
    public void onWindowFinished(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        PlaySourceInfo source = this.videoView.getPlaySource(winID);
        boolean isChannel = (source != null && source instanceof LCChannel);
        RecordInfo nextRecord = (RecordInfo) this.videoView.getWindowProperty(winID, "NEXT_RECORD");
        boolean isNext = this.videoView.hasWindowProperty(winID, "PLAY_NEXT_RECORD");

        if (!isChannel && (null != nextRecord || isNext)) {
            return;
        }

        cover.showPlayView();
        cover.showReplayState();
        cover.hideStatics();
        cover.stopStaticsTimer();
    }

    @Override
    public void onWindowDragEnd(int winID) {
        if (this.videoView.getPlayState(winID) != null && this.videoView.getPlayState(winID) == PlayState.PLAYING) {
            return;
        }

        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
    }

    /**
     * Hides the replay layer without checking the play state.
     */
    public void dismissCover(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.hideReplay();
    }

    /**
     * Shows the play button only when the window is neither LOADING nor PLAYING.
     */
    public void dismissCoverIfIdle(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        PlayState state = this.videoView.getPlayState(winID);
        if (state == PlayState.LOADING || state == PlayState.PLAYING) {
            return;
        }

        cover.showPlayButton();
    }

    /**
     * Reports whether the cover is locked and returns false when the window has no cover.
     */
    public boolean isCoverShowing(int winID) {
        CoverView holder = this.covers.get(winID);
        if (null == holder) {
            return false;
        }

        return holder.isLocked();
    }

    public void setCoverStyle(int winID, int top) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.setTopPadding(top);
    }

    @Override
    public void release() {
        int size = covers.size();
        for (int i = 0; i < size; i++) {
            CoverView coverView = covers.valueAt(i);
            if (coverView != null){
                coverView.release();
            }
        }
        coverListener = null;
        coverOptions = null;
        playerConfig = null;
    }

    /**
     * The empty callbacks from here on leave the cover unchanged in this class.
     * SmartCoverViewAdapter overrides several of them, including onCameraAdded, onWindowSelected
     * and onEventDispatched.
     */
    @Override
    public void onCameraAdded(int winID) {

    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {

    }

    @Override
    public void onWindowPtzZoomEnd(int winNo, String text) {

    }

    @Override
    public void onCameraRemoved(int winID) {

    }

    @Override
    public void onWindowDeleted(int winID) {

    }

    @Override
    public void onAddCamera(int winID) {

    }

    @Override
    public void onWindowSoundChanged(int winID) {

    }

    @Override
    public void onWindowSpeedChanged(int winID) {

    }

    @Override
    public void onWindowRecordFailed(int winID) {

    }

    @Override
    public void onWindowSnapSuccess(int winID) {

    }

    @Override
    public void onWindowTimeUpdated(int winID, long time) {

    }

    @Override
    public void onWindowSnapFailed(int winID) {

    }

    @Override
    public void onWindowBadFile(int winID) {

    }

    @Override
    public void onWindowSeekSuccess(int winID) {

    }

    @Override
    public void onWindowTimeRangeUpdated(int winID, long beginTime, long endTime) {

    }

    @Override
    public void onWindowSeekFailed(int winID) {
    }

    @Override
    public void onWindowPauseOrResume(int winID) {
    }

    @Override
    public void onWindowSeekStart(int winID) {
    }

    @Override
    public void onWindowDragStart(int winID) {
    }

    @Override
    public void onWindowFinishBegin(int winID) {
    }

    @Override
    public void onPageChangeEnd(int winId, int curPageIndex, int pageSize, PageChange direction) {
    }

    @Override
    public void onPageChangeStart(int winId, int curPageIndex, int pageSize, PageChange direction) {
    }

    @Override
    public void onWindowDragging(int pagePosition, boolean pastThreshold) {

    }

    @Override
    public void onEventDispatched(EventID eventID, int winId, int extraCode, Object extra) {
    }
}
