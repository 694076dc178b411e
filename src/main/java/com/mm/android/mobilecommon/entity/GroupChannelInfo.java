package com.mm.android.mobilecommon.entity;

/**
 * One channel (type 0) or accessory (type 1) of a device and the group it belongs to; targetId
 * is the channel or accessory id. Pages are chained by bindId.
 */
public class GroupChannelInfo extends DataInfo {

    public int type;
    public String targetId;
    public String deviceId;
    public String groupName;
    public long groupId;
    private long bindId;

    public long getBindId() {
        return bindId;
    }

    public void setBindId(long bindId) {
        this.bindId = bindId;
    }

    public void setType(int type) {
        this.type = type;
    }
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
