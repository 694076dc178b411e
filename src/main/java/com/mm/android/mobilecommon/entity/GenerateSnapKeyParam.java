package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import java.util.List;

/**
 * What a new snap key is made for: the lock, the account it is sent to (type "phone" or
 * "email"), its name, validity in days, weekly periods, repeat (1) or once (-1), and the
 * verification code.
 */
public class GenerateSnapKeyParam extends DataInfo {

    private String deviceId;
    private String type;
    private String account;
    private String name;
    private int effectTime;
    private List<SnapKeyEffectPeriod> effectPeriod;
    private int number;
    private String validCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public List<SnapKeyEffectPeriod> getEffectPeriod() {
        return effectPeriod;
    }

    public void setEffectPeriod(List<SnapKeyEffectPeriod> effectPeriod) {
        this.effectPeriod = effectPeriod;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
