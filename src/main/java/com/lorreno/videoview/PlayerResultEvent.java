package com.lorreno.videoview;

/**
 * A play result from the SDK: the result code as extra info and the protocol type as extra code.
 */
public class PlayerResultEvent extends PlayerWinEvent {

    public PlayerResultEvent(int playerId, int winId, String code, int type) {
        super(null, playerId, winId, code, type);
    }
}
