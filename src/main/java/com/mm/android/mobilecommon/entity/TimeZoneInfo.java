package com.mm.android.mobilecommon.entity;

/**
 * Time zone and summer time of a device. summerMode is "day" or "week"; the summer time runs
 * from dayStart to dayEnd or from weekStart to weekEnd as the device reports it, and is set as
 * summerStart and summerEnd. summerOffset is the summer time shift.
 */
public class TimeZoneInfo extends DataInfo {

    private String timeZone;
    private String areaIndex;
    private String summerMode;
    private String summerOffset;
    private String dayStart;
    private String dayEnd;
    private String weekStart;
    private String weekEnd;
    private String summerStart;
    private String summerEnd;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }

    public String getSummerMode() {
        return summerMode;
    }

    public void setSummerMode(String summerMode) {
        this.summerMode = summerMode;
    }

    public String getSummerOffset() {
        return summerOffset;
    }

    public void setSummerOffset(String summerOffset) {
        this.summerOffset = summerOffset;
    }

    public String getDayStart() {
        return dayStart;
    }

    public void setDayStart(String dayStart) {
        this.dayStart = dayStart;
    }

    public String getDayEnd() {
        return dayEnd;
    }

    public void setDayEnd(String dayEnd) {
        this.dayEnd = dayEnd;
    }

    public String getWeekStart() {
        return weekStart;
    }

    public void setWeekStart(String weekStart) {
        this.weekStart = weekStart;
    }

    public String getWeekEnd() {
        return weekEnd;
    }

    public void setWeekEnd(String weekEnd) {
        this.weekEnd = weekEnd;
    }

    public String getSummerStart() {
        return summerStart;
    }

    public void setSummerStart(String summerStart) {
        this.summerStart = summerStart;
    }

    public String getSummerEnd() {
        return summerEnd;
    }

    public void setSummerEnd(String summerEnd) {
        this.summerEnd = summerEnd;
    }
}
