/*
 * Window event that also carries a status, start and end times and a data size, all 0 until their
 * setters are called after construction.
 */
package com.lorreno.videoview;

public class PlayerDataBackEvent extends PlayerWinEvent {
    private int status;
    private long startTime;
    private long dataSize;
    private long endTime;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getEndTime() {
        return endTime;
    }

    public PlayerDataBackEvent(EventID eventID, int playerId, int winId) {
        super(eventID, playerId, winId);
    }

    @Override
    public String toString() {
        // Prefixes the window event text only; status, times and size are not printed.
        return "PlayerDataBackEvent = " + super.toString();
    }
}
