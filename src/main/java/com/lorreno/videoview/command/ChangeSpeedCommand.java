/*
 * Command that changes the playback speed of one window. It carries a target window id, a speed
 * and a smooth flag, and passes the speed and flag to VideoWindow.changePlaySpeed when dispatched
 * to the matching window.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;

/**
 * 改变播放速度
 */
public class ChangeSpeedCommand extends WinIdEvent {
    private int speed;
    /**
     * Defaults to true, so the two-argument constructor requests a smooth change.
     */
    private boolean isSmooth = true;

    public ChangeSpeedCommand(int winID, int speed) {
        super(winID);
        this.speed = speed;
    }

    public ChangeSpeedCommand(int winID, int speed, boolean isSmooth) {
        this(winID, speed);
        this.isSmooth = isSmooth;
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        // Returns false without acting when the cell window has no play window attached.
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("ChangeSpeedCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getWinId() == playWindow.getWinId()) {
            cellWindow.changePlaySpeed(speed, isSmooth);
            return true;
        }
        return false;
    }
}
