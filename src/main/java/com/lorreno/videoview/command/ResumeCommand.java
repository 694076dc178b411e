/*
 * Command that resumes playback in one window unless the user paused it. On a matching window id
 * without the PAUSE_BY_USER property, it resumes the cell window, sets the state to PLAYING and
 * posts PLAYER_PAUSE_OR_RESUME.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayWindow;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayerWinEvent;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.VideoWindow;
import com.lorreno.videoview.WinIdEvent;

/**
 * 恢复播放命令
 */
public class ResumeCommand extends WinIdEvent {
    public ResumeCommand(int winID) {
        super(winID);
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        // Without a play window attached, nothing is resumed and false is returned.
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("ResumeCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }

        if (getWinId() == playWindow.getWinId()) {
            // A pause made by the user takes precedence: the command reports false and leaves the
            // stream, the play state and listeners untouched.
            if (playWindow.hasProperty("lc.player.property.PAUSE_BY_USER")) {
                return false;
            }
            // Resumes the stream, then marks the window PLAYING, then notifies listeners, in that
            // order.
            cellWindow.resume();
            playWindow.putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.PLAYING);
            cellWindow.postEvent(new PlayerWinEvent(EventID.PLAYER_PAUSE_OR_RESUME, playWindow.getWinId(), cellWindow.getWinID()));
            return true;
        } else {
            return false;
        }
    }
}
