/*
 * Holds a SIM card's network settings as strings, each with a getter and a setter, with no checks
 * or conversion.
 */
package com.mm.android.mobilecommon.entity;

/**
 * The mobile network settings of a device's SIM card.
 */
public class SIMInfo extends DataInfo {

    private String apn;
    /**
     * A free string; no set of allowed values is enforced here.
     */
    private String authMode;
    private String userName;
    private String userPW;
    /**
     * Kept as a String, so a leading zero or plus sign in the number survives.
     */
    private String number;

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getAuthMode() {
        return authMode;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPW() {
        return userPW;
    }

    public void setUserPW(String userPW) {
        this.userPW = userPW;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
