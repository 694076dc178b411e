package com.mm.android.devicehomemodule.p_group.entity;

/**
 * A video channel (type 0) or accessory (type 1) of a device, with the group it is in; group id
 * -2 when it is in none.
 */
public class GroupChannelLite {
    private String channelId;
    private String channelName;
    private long groupId;
    private String groupName;
    private int type;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
