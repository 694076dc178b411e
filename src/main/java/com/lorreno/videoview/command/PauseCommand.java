/*
 * Command that pauses or resumes one window. When dispatched to the matching window id, it passes
 * its pause flag to VideoWindow.pause and reports the command as handled.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;

/**
 * 暂停播放命令
 */
public class PauseCommand extends WinIdEvent {
    /**
     * Defaults to false, so the one-argument constructor ends up calling pause(false).
     */
    private boolean pause = false;

    public PauseCommand(int winID) {
        super(winID);
    }

    public PauseCommand(int winID, boolean pause) {
        super(winID);
        this.pause = pause;
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("PauseCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }

        // Returns false for any other window id, leaving that window untouched.
        if (getWinId() == playWindow.getWinId()) {
            cellWindow.pause(pause);
            return true;
        } else {
            return false;
        }
    }
}
