package com.mm.android.lc.ipDevice.reset;

import java.io.Serializable;

/**
 * What the reset pages pass on about the device: its MAC and init status, how its password can be
 * reset, its reserved phone and the reset QR text.
 */
public class ResetPwdInfo implements Serializable {
    private String mac;
    private byte initStatus;
    private byte pwdResetWay;
    private String phoneNumber;
    private String qrCode;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public byte getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(byte initStatus) {
        this.initStatus = initStatus;
    }

    public byte getPwdResetWay() {
        return pwdResetWay;
    }

    public void setPwdResetWay(byte pwdResetWay) {
        this.pwdResetWay = pwdResetWay;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
