package com.mm.android.playmodule.cover;

import com.lorreno.videoview.PlayState;

/**
 * Playback cover with no PTZ listener.
 */
public class PlaybackCoverController extends PlayWindowController {

    public PlaybackCoverController(com.lorreno.videoview.LCVideoView LCVideoView, CoverView.CoverListener options, PlayerConfig playConfig) {
        super(LCVideoView, options, null, playConfig);
    }

    /**
     * This is left empty, so the call from onWindowPauseOrResume has no effect here.
     */
    @Override
    public void onWindowAudioChanged(int winID){
    }

    /**
     * Clears the overlays, but starts no statistics timer and does not update the P2P text.
     */
    @Override
    public void onWindowReady(int currentSelectedWin) {
        CoverView cover = this.covers.get(currentSelectedWin);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
        cover.hideWaiting();
        cover.hideCover();
        cover.resetOnStop();
    }

    /**
     * Only the selected window reacts. PAUSE goes through the stop handling and then the idle play
     * button, PLAYING repeats the ready handling, and other states are ignored.
     */
    @Override
    public void onWindowPauseOrResume(int winId) {
        super.onWindowPauseOrResume(winId);
        int index = videoView.getSelectedWinID();
        if (winId != index) {
            return;
        }
        if (PlayState.PAUSE == this.videoView.getPlayState(winId)) {
            onWindowAudioChanged(winId);
            dismissCoverIfIdle(winId);
        } else if(PlayState.PLAYING == this.videoView.getPlayState(winId)) {
            onWindowReady(winId);
        }
    }

    @Override
    public void onWindowSizeChanged(int winID, int winNo){
    }

    /**
     * A speed change clears the waiting and cover overlays, then shows replay-refresh.
     */
    @Override
    public void onWindowSpeedChanged(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
        cover.hideWaiting();
        cover.hideCover();
        cover.showReplayRefresh();
    }

    @Override
    public void onWindowSnapshot(int winID){
    }
}
