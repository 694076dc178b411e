/*
 * Command that seeks one window to a stored time. On a matching window id it posts
 * PLAYER_SEEK_START and then calls seekTo with that time.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayerWinEvent;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;

/**
 * 跳转到指定时间点命令
 */
public class SeekCommand extends WinIdEvent {
    /**
     * Set once in the constructor and not changed afterwards; getSeekTime exposes it to the
     * dispatch code below.
     */
    private long seekTime;

    public SeekCommand(int winID, long seekTime) {
        super(winID);
        this.seekTime = seekTime;
    }

    public long getSeekTime() {
        return seekTime;
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("SeekCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getWinId() == playWindow.getWinId()) {
            // The start event is posted before seekTo, so listeners learn of the seek before the
            // cell window acts on it.
            cellWindow.postEvent(new PlayerWinEvent(EventID.PLAYER_SEEK_START, playWindow.getWinId(), cellWindow.getWinID()));
            cellWindow.seekTo(getSeekTime());
            return true;
        }
        return false;
    }
}
