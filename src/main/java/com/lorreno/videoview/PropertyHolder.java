package com.lorreno.videoview;

/**
 * Takes the commands sent to a player; each one runs on the cell window that holds it.
 */
public interface PropertyHolder {

    void sendCommand(PlayerCommand command);
}
