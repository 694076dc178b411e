/*
 * Cover controller for playback windows: it is built without a PTZ listener, and its data-rate,
 * stop and seek-start events leave the cover unchanged. Play begin shows the play view and clears
 * waiting and the cover picture. Pause or resume reacts only for the selected window: a pause
 * shows the idle play button and a resume runs play begin. A bad file shows the replay refresh.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.PlayState;

public class PlaybackCoverController extends PlayWindowController {

    public PlaybackCoverController(com.lorreno.videoview.LCVideoView LCVideoView, CoverView.CoverListener options, PlayerConfig playConfig) {
        super(LCVideoView, options, null, playConfig);
    }

    /**
     * This is left empty, so the call from onWindowPauseOrResume has no effect here.
     */
    @Override
    public void onWindowStopped(int winID){
    }

    @Override
    public void onWindowPlayBegin(int currentSelectedWin) {
        CoverView cover = this.covers.get(currentSelectedWin);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
        cover.hideWaiting();
        cover.hideCover();
        cover.resetOnStop();
    }

    @Override
    public void onWindowPauseOrResume(int winId) {
        super.onWindowPauseOrResume(winId);
        // After the inherited call, only the selected window goes on.
        int index = videoView.getSelectedWinID();
        if (winId != index) {
            return;
        }
        // States other than PAUSE and PLAYING change nothing.
        if (PlayState.PAUSE == this.videoView.getPlayState(winId)) {
            onWindowStopped(winId);
            dismissCoverIfIdle(winId);
        } else if(PlayState.PLAYING == this.videoView.getPlayState(winId)) {
            onWindowPlayBegin(winId);
        }
    }

    @Override
    public void onWindowReceiveData(int winID, int status){
    }

    @Override
    public void onWindowBadFile(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
        // A bad file clears waiting and the cover picture before offering refresh.
        cover.hideWaiting();
        cover.hideCover();
        cover.showReplayRefresh();
    }

    @Override
    public void onWindowSeekStart(int winID){
    }
}
