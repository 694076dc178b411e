package com.mm.android.mobilecommon.dialog;

/**
 * One cell of the device "more" panel: its text, icon and the function it opens (the ordinal of a
 * DHHomeMoreFun).
 */
public class DeviceHomeMoreData {

    public enum DHHomeMoreFun {
        msgSetting, allRecord, channelDetail, deviceDetail, deviceShare, shareDetail, callRecord,
        openDoorRecord, alarmMsg, mute, closeCamera
    }

    private String name;
    private int resId;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
