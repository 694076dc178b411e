/*
 * Plain bean for one start-up advertisement: id, title, link, picture and logo addresses, a
 * count-down and a display window, each with a getter and setter. No method here compares the
 * window with the clock or runs the count-down, so callers do that work themselves. A new instance
 * starts with displayed false.
 */
package com.mm.android.mobilecommon.entity.advertise;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * An advertisement shown at start-up between startTime and endTime (epoch milliseconds) for
 * countDown seconds. displayed is set once it has been shown.
 */
public class StartUpAdvertiseInfo extends DataInfo {

    private long advertId;
    private String title;
    private String advertUrl;
    private String advertPicUrl;
    private String logoPicUrl;
    /**
     * Stored as given: the setter does no check, so zero or negative counts are kept unchanged.
     */
    private int countDown;
    /**
     * Nothing here stops endTime from being set below startTime; both are plain longs, 0 until
     * set.
     */
    private long startTime;
    private long endTime;
    /**
     * Only setDisplayed changes this flag.
     */
    private boolean displayed;

    public long getAdvertId() {
        return advertId;
    }

    public void setAdvertId(long advertId) {
        this.advertId = advertId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public String getAdvertPicUrl() {
        return advertPicUrl;
    }

    public void setAdvertPicUrl(String advertPicUrl) {
        this.advertPicUrl = advertPicUrl;
    }

    public String getLogoPicUrl() {
        return logoPicUrl;
    }

    public void setLogoPicUrl(String logoPicUrl) {
        this.logoPicUrl = logoPicUrl;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }
}
