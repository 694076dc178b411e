/*
 * Plain holder of a device's id, name, catalog and channel count, plus two lists of
 * GroupChannelLite: one for channels and one for accessories. Both lists start empty, so their
 * getters return non-null until a setter stores null. Setters keep the given list object itself.
 */
package com.mm.android.devicehomemodule.p_group.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of the account with its channels and accessories, each with the group it is in.
 */
public class GroupDeviceLite {
    private String deviceId;
    private String deviceName;
    private String catalog;
    /**
     * Set on its own and never derived from channelList's size.
     */
    private int channelNum;
    private List<GroupChannelLite> channelList = new ArrayList<>();
    private List<GroupChannelLite> aplList = new ArrayList<>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this device's channels.
     */
    public List<GroupChannelLite> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<GroupChannelLite> channelList) {
        this.channelList = channelList;
    }

    /**
     * The device's accessories.
     */
    public List<GroupChannelLite> getAplList() {
        return aplList;
    }

    public void setAplList(List<GroupChannelLite> aplList) {
        this.aplList = aplList;
    }
}
