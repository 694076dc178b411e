/*
 * Holds one network a device sees as plain fields; setters store values unchanged and nothing is
 * checked or normalised.
 */
package com.mm.android.mobilecommon.entity.wifi;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A Wi-Fi network a device sees: name, BSSID, security ("OPEN" for none), signal level and
 * connection status.
 */
public class WifiInfo extends DataInfo {

    private String SSID;
    private String BSSID;
    /**
     * Kept as text; this class does not interpret it.
     */
    private String auth;
    /**
     * Defaults to 0 until set.
     */
    private int intensity;
    /**
     * status has a setter but no getter here, so it can be written but not read through this
     * class.
     */
    private String status;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
