package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * The guard plan of an accessory: the periods it is armed (rules), the defence area type
 * ("delay" when unset) and the arming delay.
 */
public class ApGuardPlanInfo extends DataInfo {

    private String defenceAreaType;
    private String enableDelay;
    private List<TimeSlice> rules;

    public String getDefenceAreaType() {
        return defenceAreaType;
    }

    public void setDefenceAreaType(String defenceAreaType) {
        this.defenceAreaType = defenceAreaType;
    }

    public String getEnableDelay() {
        return enableDelay;
    }

    public void setEnableDelay(String enableDelay) {
        this.enableDelay = enableDelay;
    }

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }
}
