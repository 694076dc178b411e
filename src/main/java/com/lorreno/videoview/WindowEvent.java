package com.lorreno.videoview;

/**
 * An event about one cell window, with an optional extra (a Bundle, a String, a PageChange...).
 */
public class WindowEvent extends BaseEvent {
    private int winId;
    private Object extra;

    public WindowEvent(EventID eventID, int winId) {
        super(eventID);
        this.winId = winId;
    }

    public WindowEvent(EventID eventID, int winId, Object extra) {
        this(eventID, winId);
        this.extra = extra;
    }

    public int getWinId() {
        return winId;
    }

    public void setWinId(int winId) {
        this.winId = winId;
    }

    public void setExtraInfo(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return super.toString() + ";<WinID> : " + winId + ";<Extra> : " + extra;
    }
}
