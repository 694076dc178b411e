/*
 * Holds the outcome of one device or channel operation: a numeric code, a message and a success
 * flag, plus the channel id and name it concerns and whether an ability is on. Each field is
 * package-private with a plain getter and setter, and the class adds nothing else to BaseModel.
 */
package com.mm.android.olddevicemodule.model.settings;

public class DeviceResult extends BaseModel {
    int code;
    String msg;
    boolean success;
    int channelId;
    String channelName;
    boolean abilityOpen;

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isAbilityOpen() {
        return this.abilityOpen;
    }

    public void setAbilityOpen(boolean abilityOpen) {
        this.abilityOpen = abilityOpen;
    }
}
