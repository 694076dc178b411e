/*
 * Device-level play source holding the id, encryption flag, password and RTSP credentials that
 * LCChannel forwards to; two devices count as the same when their ids match.
 */
package com.lorreno.videoview;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LCDevice extends LCPlaySource {

    private String did;

    private boolean mIsEncrypt;

    /**
     * Transient, so Gson's toString and Java serialization both leave it out; the RTSP password
     * below is treated the same way.
     */
    private transient String mPassword;

    private String mRTSPAuthUserName;

    private transient String mRTSPAuthPassword;

    private int mEasy4ipPlatfrom = 2;

    private boolean isEasy4ip = false;
    
    private boolean isP2PDevice = false;

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(this);
    }

    public LCDevice(String did, boolean isEncrypt) {
        this.did = did;
        this.mIsEncrypt = isEncrypt;
        // An encrypted device built without a password gets its own id as the password; an
        // unencrypted one keeps null.
        if (isEncrypt) {
            this.mPassword = did;
        }
    }

    public LCDevice(String did, boolean isEncrypt, String pwd) {
        this.did = did;
        this.mIsEncrypt = isEncrypt;
        this.mPassword = pwd;
    }

    public String getRTSPAuthPassword() {
        return mRTSPAuthPassword;
    }

    public void setRTSPAuthPassword(String entryVerification) {
        mRTSPAuthPassword = entryVerification;
    }

    /**
     * Package-private, reached from LCChannel in this package.
     */
    String getRTSPAuthUserName() {
        return mRTSPAuthUserName;
    }

    void setRTSPAuthUserName(String entryVerification) {
        mRTSPAuthUserName = entryVerification;
    }

    public String getDeviceId() {
        return did;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public boolean isEncrypt() {
        return mIsEncrypt;
    }

    public boolean isEasy4ip() {
        return isEasy4ip;
    }

    public void setEasy4ip(boolean isEasy4ip) {
        this.isEasy4ip = isEasy4ip;
    }

    @Override
    public boolean isSame(PlaySourceInfo o) {
        if (o == this) {
            return true;
        } else if (o == null) {
            return false;
        } else if (o instanceof LCDevice) {
            LCDevice other = (LCDevice) o;
            // Compares ids only, so two objects for one device id match even with different
            // passwords or flags.
            return other.getDeviceId().equals(did);
        }
        return false;
    }


    public void isP2PDevice(boolean isP2PDevice) {
        this.isP2PDevice = isP2PDevice;
    }

    public boolean isP2PDevice() {
        return isP2PDevice;
    }

}
