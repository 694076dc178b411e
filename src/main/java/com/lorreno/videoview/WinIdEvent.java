/*
 * Event and command carrying a window id; its event id stays null from BaseEvent's default
 * constructor, and onCommandResult always returns false.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.a.PlayerEventCallback;

public class WinIdEvent extends BaseEvent implements PlayerEventCallback, PlayerCommand {
    private int winId;

    public WinIdEvent(int winId) {
        this.winId = winId;
    }

    public int getWinId() {
        return winId;
    }

    @Override
    public boolean onCommandResult(PlayWindow playWindow, VideoWindow videoWindow) {
        return false;
    }

}
