/*
 * Command that stops playback in one window. On a matching window id it logs the stop and calls
 * VideoWindow.stopPlay with its forceStop flag.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;

/**
 * 停止播放命令
 */
public class StopCommand extends WinIdEvent {
    /**
     * Defaults to false; PlayCommand creates this command with true when a user-stopped LCChannel
     * source is asked to play.
     */
    private boolean forceStop = false;

    public StopCommand(int winID) {
        super(winID);
    }

    public StopCommand(int winID, boolean forceStop) {
        super(winID);
        this.forceStop = forceStop;
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        // With no play window there is nothing to stop, so the command returns false.
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("StopRecordCommand", "stop cellWindow.getPlayWindow() == null");
            return false;
        }

        if (getWinId() == playWindow.getWinId()) {
            VideoViewLog.debug("apptest.StopCommand", "processStopCommand:  stop");
            cellWindow.stopPlay(forceStop);
            return true;
        } else {
            return false;
        }
    }
}
