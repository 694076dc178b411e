/*
 * Command that turns on audio for one window. On a matching window id it starts audio on the cell
 * window, records success in the PLAYER_AUDIO property and posts PLAYER_SOUND_CHANGED.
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
 * 播放音频命令
 */
public class PlayAudioCommand extends WinIdEvent {
    public PlayAudioCommand(int winID) {
        super(winID);
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("PlayAudioCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }

        if (getWinId() == playWindow.getWinId()) {
            int mode = cellWindow.playAudio();
            // A return of -1 leaves PLAYER_AUDIO untouched, so the property only becomes true when
            // playAudio returns some other value.
            if (mode != -1)
                playWindow.putBooleanProperty("lc.player.property.PLAYER_AUDIO", true);
            // Posted even when playAudio returned -1, so listeners hear of every attempt, whether
            // it succeeded or not.
            cellWindow.postEvent(new PlayerWinEvent(EventID.PLAYER_SOUND_CHANGED, playWindow.getWinId(), cellWindow.getWinID()));
            return true;
        } else {
            return false;
        }
    }
}
