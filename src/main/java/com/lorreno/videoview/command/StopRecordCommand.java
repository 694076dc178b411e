/*
 * Command that stops recording in one window. When the cell window has a play window and the
 * window id matches, it calls VideoWindow.stopRecord and reports the command as handled; otherwise
 * it returns false.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;

/**
 * 停止录像命令
 */
public class StopRecordCommand extends WinIdEvent {
    public StopRecordCommand(int winID) {
        super(winID);
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("StopRecordCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }

        if (getWinId() == playWindow.getWinId()) {
            cellWindow.stopRecord();
            return true;
        } else {
            return false;
        }
    }
}
