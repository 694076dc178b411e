/*
 * Command that turns off audio for one window. On a matching window id it stops audio on the cell
 * window, clears PLAYER_AUDIO unless stopAudio returned -1, and posts PLAYER_SOUND_CHANGED.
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
 * 停止音频命令
 */
public class StopAudioCommand extends WinIdEvent {

    public StopAudioCommand(int winId) {
        super(winId);
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("StopAudioCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }

        if (getWinId() == playWindow.getWinId()) {
            int mode = cellWindow.stopAudio();
            // A return of -1 leaves PLAYER_AUDIO as it was, so a failed stop keeps it true if
            // PlayAudioCommand had set it.
            if (mode != -1)
                playWindow.putBooleanProperty("lc.player.property.PLAYER_AUDIO", false);
            // Posted whatever stopAudio returned.
            cellWindow.postEvent(new PlayerWinEvent(EventID.PLAYER_SOUND_CHANGED, playWindow.getWinId(), cellWindow.getWinID()));
            return true;
        } else {
            return false;
        }
    }
}
