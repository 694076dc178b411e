/*
 * Maps video-view window events to what each window's cover overlay shows. Each handler looks up
 * the CoverView stored under the window id in the inherited covers map. If no cover is registered
 * for that window, the handler returns without doing anything, so the event is dropped. Window
 * properties read from the LCVideoView decide whether a handler changes the cover at all. These
 * include the next-record markers and the RTSP auth-failure flag.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PlayWindowController extends CoverViewAdapter {
    public PlayWindowController(LCVideoView videoView, CoverView.CoverListener listener,
        CoverView.PtzListener ptzListener, PlayerConfig config) {
        super(videoView, listener, ptzListener, config);
    }

    @Override
    public void onWindowSeekStart(int winID) {
        // The same look-up-then-return guard opens every handler below; a missing cover means the
        // event is ignored.
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        window.showPlayView();
        window.showWaiting();
    }

    @Override
    public void onWindowLoading(int winID) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        // While the window carries the PLAY_NEXT_RECORD property, loading returns early and leaves
        // the cover as it is, so the waiting state is not shown.
        if (this.videoView.hasWindowProperty(winID, "PLAY_NEXT_RECORD")) { // 播放下一段录像
            return;
        }
        window.showPlayView();
        window.showWaiting();
    }

    @Override
    public void onWindowFinished(int winID) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        boolean isNextRecord = this.videoView.hasWindowProperty(winID, "PLAY_NEXT_RECORD"); // 播放下一段录像

        PlaySourceInfo playSource = this.videoView.getPlaySource(winID);
        boolean isLocalRecord = playSource == null ? false : playSource instanceof DevRecordCamera; // 是否是本地录像
        // && binds before ||, so this returns when the next-record property is set. It also
        // returns when a DevRecordCamera source has a NEXT_RECORD value. For example, a
        // DevRecordCamera source with NEXT_RECORD set but no PLAY_NEXT_RECORD still returns. The
        // finished state is drawn only in the remaining cases.
        if (isNextRecord || isLocalRecord && videoView.getWindowProperty(winID, "NEXT_RECORD") != null) {
            return;
        }

        window.showPlayView();
        // Clears the cover image by passing null, then shows the replay state; statistics are
        // hidden and their timer stopped so nothing keeps refreshing on a finished window.
        window.showCover(null);
        window.showReplayState();
        window.hideStatics();
        window.stopStaticsTimer();
    }

    @Override
    public void onWindowKeyMismatch(int winID, boolean rtspAuthFailed) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }
        window.showPlayView();
        // The password-locked state is shown only when RTSP authentication failed; any other key
        // mismatch just shows the play view with statistics stopped.
        if (rtspAuthFailed) {
            window.showPasswordLocked();
        }
        window.hideStatics();
        window.stopStaticsTimer();
    }

    @Override
    public void onWindowSeekSuccess(int winID) {

    }

    @Override
    public void onWindowSeekFailed(int winID) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }
        window.showPlayView();
        window.showReplayRefresh();
        window.hideStatics();
        window.stopStaticsTimer();
    }

    @Override
    public void onWindowPauseOrResume(int winID) {
        if (winID != this.videoView.getSelectedWinID()) { // 非视频播放的视频框，不关注暂停状态
            return;
        }
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        //  暂停状态下，显示播放键
        if (PlayState.PAUSE == this.videoView.getPlayState(winID)) {
            // The play state is read twice; states other than PAUSE and PLAYING leave the cover
            // unchanged.
            window.showPlayButton();
        } else if(PlayState.PLAYING == this.videoView.getPlayState(winID)) {
            window.hideReplayLayout(); // 隐藏重放按钮
        }
    }

    @Override
    public void onCameraAdded(int winID) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        window.showPlayView();
    }

    @Override
    public void hideLockButton(int winID) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        // Chooses between the password-locked and the plain lock display from the RTSP_AUTH_FAILED
        // window property, the same state onWindowKeyMismatch shows on auth failure.
        if (this.videoView.hasWindowProperty(winID, "lc.player.property.RTSP_AUTH_FAILED")) {
            window.showPasswordLocked();
        } else {
            window.showLock();
        }
    }

    public void setAudioEnabled(int winID, boolean enabled) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        // Only the cover's check icon changes here: true shows it and false hides it.
        if (enabled) {
            window.showCheckIcon();
        } else {
            window.hideCheckIcon();
        }
    }

    @Override
    public void loadPicture(int winID, String res, final SimpleImageLoadingListener listener, DeviceImageDecoder decoder) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        // Passes the resource, listener and decoder straight to the cover, which does the loading.
        window.loadCoverWithListener(res, listener, decoder);
    }

    public void resumeWindow(int winID) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        // Shows the replay-refresh control, the same one onWindowSeekFailed uses.
        window.showReplayRefresh();
    }

    public void disposeWindow(int winID) {
        CoverView window = this.covers.get(winID);
        if (window == null) {
            return;
        }

        // Puts the cover into its no-record display; nothing else is reset.
        window.showNoRecord();
    }

}
