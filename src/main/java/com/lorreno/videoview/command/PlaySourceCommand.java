/*
 * Command that hands a play source to one window. The source is set after construction and, on a
 * matching window id, passed to VideoWindow.startRecord as a Command.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;

/**
 * 将播放源交给窗口执行的命令
 */
public class PlaySourceCommand extends WinIdEvent {

    private PlaySourceInfo source;

    public PlaySourceCommand(int winID) {
        super(winID);
    }

    /**
     * Call this before dispatch. onCommandResult casts the stored source to Command, so a non-null
     * source that does not implement Command throws ClassCastException.
     */
    public void setSource(PlaySourceInfo source) {
        this.source = source;
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        // Returns false and leaves the source unused when the cell window has no play window.
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("PlayAudioCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getWinId() == playWindow.getWinId()) {
            cellWindow.startRecord((Command) source);
            return true;
        } else {
            return false;
        }
    }
}
