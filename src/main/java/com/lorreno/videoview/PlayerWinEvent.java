/*
 * Event tied to one player id and one window id, with an extra text and code that only the
 * five-argument constructor sets.
 */
package com.lorreno.videoview;

public class PlayerWinEvent extends BaseEvent {
    /**
     * The -1 starting values are overwritten by every constructor.
     */
    private int winId = -1;
    private int playerId = -1;

    /**
     * 附加信息
     */
    private String extraInfo;

    /**
     * 附加码
     */
    private int extraCode;

    /**
     * Calls BaseEvent's no-argument constructor, so the event id stays null until setEventId is
     * called.
     */
    public PlayerWinEvent(int playerId, int winId) {
        this.winId = winId;
        this.playerId = playerId;
    }

    public PlayerWinEvent(EventID eventID, int playerId, int winId) {
        super(eventID);
        this.winId = winId;
        this.playerId = playerId;
    }

    public PlayerWinEvent(EventID eventID, int playerId, int winId,String extraInfo,int extraCode) {
        super(eventID);
        this.winId = winId;
        this.playerId = playerId;
        this.extraInfo= extraInfo;
        this.extraCode = extraCode;
    }
    public int getExtraCode() {
        return extraCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setWinId(int winId) {
        this.winId = winId;
    }

    public int getWinId() {
        return winId;
    }

    @Override
    public String toString() {
        // Appends player and window ids to the base text, e.g. player 2 and window 0 add
        // ;<PlayerID> : 2;<WinID> : 0 after the event id.
        return super.toString() + ";<PlayerID> : " + playerId + ";<WinID> : " + winId;
    }
}
