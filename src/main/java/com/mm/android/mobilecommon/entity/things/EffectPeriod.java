/*
 * Holds one validity window of a key, a weekday from the Period enum plus begin and end times as
 * text, and can copy itself through clone.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A weekday and the time of day range in which a key is valid.
 */
public class EffectPeriod extends DataInfo implements Cloneable {

    private Period period;
    private String beginTime;
    private String endTime;

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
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

    @Override
    public EffectPeriod clone() {
        try {
            // Every field declared here is an enum constant or an immutable String, so the shallow
            // Object.clone copy is already independent of this object.
            return (EffectPeriod) super.clone();
        } catch (CloneNotSupportedException e) {
            // Fallback that copies the three fields by hand.
            EffectPeriod period = new EffectPeriod();
            period.period = this.period;
            period.beginTime = this.beginTime;
            period.endTime = this.endTime;
            return period;
        }
    }
}
