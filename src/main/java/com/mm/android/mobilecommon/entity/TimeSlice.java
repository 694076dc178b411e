/*
 * Holds one weekday period as three strings, and can be copied with clone.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A time period of one weekday: period is the day name (Monday ... Sunday), begin and end
 * are times of day.
 */
public class TimeSlice implements Cloneable {

    private String period;
    private String beginTime;
    private String endTime;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public TimeSlice(String period, String beginTime, String endTime) {
        this.period = period;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
    /**
     * Public with a covariant return type, so callers get a TimeSlice without a cast. super.clone
     * makes a shallow copy, and because the fields are immutable Strings the copy does not share
     * changeable state with the original.
     */
    @Override
    public TimeSlice clone() {
        try {
            return (TimeSlice) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone declares this checked exception, so the catch is needed even though the
            // class implements Cloneable. It rebuilds the slice from the same three fields.
            return new TimeSlice(period, beginTime, endTime);
        }
    }
}
