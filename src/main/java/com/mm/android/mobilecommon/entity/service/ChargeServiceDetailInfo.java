/*
 * Holds one paid service of a device with getters only; nothing in the class sets its fields, so
 * they stay null and false unless filled by field-level conversion.
 */
package com.mm.android.mobilecommon.entity.service;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A paid service (cloud storage and the like) of a device, as shown in the service list.
 */
public class ChargeServiceDetailInfo extends DataInfo {

    private String deviceId;
    private String chargeType;
    private String chargeName;
    private String chargeProfile;
    private String picUrl;
    private String strategyStatus;
    private String invalidTime;
    /**
     * A primitive, so an absent value reads as false, meaning the service is not marked free for
     * good.
     */
    private boolean foreverFree;

    public String getDeviceId() {
        return deviceId;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getChargeName() {
        return chargeName;
    }

    public String getChargeProfile() {
        return chargeProfile;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getStrategyStatus() {
        return strategyStatus;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public boolean isForeverFree() {
        return foreverFree;
    }
}
