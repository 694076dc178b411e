package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

/**
 * The keys of one type of a door lock, shown as one group of the key list.
 */
public class DevKeyGroupInfo {
    private DevKeyInfo.DevKeyType groupType;
    private String groupName;
    private List<DevKeyInfo> devKeyInfos;

    public DevKeyInfo.DevKeyType getGroupType() {
        return groupType;
    }

    public void setGroupType(DevKeyInfo.DevKeyType groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<DevKeyInfo> getDevKeyInfos() {
        return devKeyInfos;
    }

    public void setDevKeyInfos(List<DevKeyInfo> devKeyInfos) {
        this.devKeyInfos = devKeyInfos;
    }
}
