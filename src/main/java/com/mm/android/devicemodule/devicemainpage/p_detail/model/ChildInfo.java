/*
 * Mutable holder for one child row under a device: its ChildType, channel and device naming,
 * network details, display flags and an optional DHAp. Nothing is validated or derived; each
 * setter stores its argument as given. Fields start at Java defaults, except visible.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;

public class ChildInfo{

    /**
     * Starts null until setChildType is called. Unlike in ChildGroup, the type here can be changed
     * after creation.
     */
    private DeviceMainPageHelper.ChildType childType;
    private String channelName;
    private String channelId;
    private String deviceName;
    private String description;
    private boolean online;
    private String title;
    /**
     * checked and expanded start false and change only through their setters.
     */
    private boolean checked;
    private String iconUrl;
    private String ip;
    private String deviceModel;
    /**
     * level and pageSize default to 0 until set. No range is enforced, so negative values are
     * stored as given.
     */
    private int    level;
    private String address;
    /**
     * The port is kept as text, so a value such as 8080 is held as a string and never parsed here.
     */
    private String port;
    private String serial;
    private int    pageSize;
    private boolean expanded;
    /**
     * visible starts true and no method in this class assigns it, so isVisible returns true for
     * every instance.
     */
    private boolean visible = true;
    /**
     * Holds the DHAp reference as passed to setApInfo; it stays null for children built without
     * one.
     */
    private DHAp apInfo;

    public DeviceMainPageHelper.ChildType getChildType() {
        return childType;
    }

    public void setChildType(DeviceMainPageHelper.ChildType childType) {
        this.childType = childType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DHAp getApInfo() {
        return apInfo;
    }

    public void setApInfo(DHAp apInfo) {
        this.apInfo = apInfo;
    }
}
