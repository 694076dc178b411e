/*
 * Forwards per-window cover commands to the CoverView stored under a window id in the inherited
 * covers collection, and each method returns without effect when no cover exists for that id.
 * Enabling sets the check GIF flag, and start and stop show or hide the check preview. A stopped
 * window loses its statistics and reports the stop, and a resumed window shows the replay refresh.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;

public class CoverController extends PlayWindowController {
    public CoverController(LCVideoView videoView, CoverView.CoverListener options, CoverView.PtzListener listener, PlayerConfig playConfig) {
        super(videoView, options, listener, playConfig);
    }

    public void setCoverEnabled(int winId, boolean enable) {
        CoverView cover = covers.get(winId);
        if (null == cover) {
            return;
        }

        cover.setCheckGif(enable);
    }

    public void startCover(int winId) {
        CoverView cover = covers.get(winId);
        if (null == cover) {
            return;
        }

        cover.showCheckPreview();
    }

    public void stopCover(int winId) {
        CoverView cover = covers.get(winId);
        if (null == cover) {
            return;
        }

        cover.hideCheckPreview();
    }

    @Override
    public void onCameraAdded(int currentSelectedWindow) {

    }

    @Override
    public void onWindowStopped(int winID) {
        CoverView cover = covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.stopStaticsTimer();
        cover.hideStatics();
        cover.reportPlayStop();
    }

    @Override
    public void resumeWindow(int winID){
        CoverView cover = covers.get(winID);
        if (null == cover) {
            return;
        }
        cover.showReplayRefresh();
    }

}
