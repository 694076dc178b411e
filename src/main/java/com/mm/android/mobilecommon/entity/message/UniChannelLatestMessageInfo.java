package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest alarm of one channel or accessory, with its unread count. childType holds the
 * ChildType ordinal.
 */
public class UniChannelLatestMessageInfo extends UniMessageInfo {

    /**
     * The ordinals are stored and compared, so the order is part of the type.
     */
    public enum ChildType {
        Channel,
        Ap,
        BoxChild
    }

    private int childType;
    private String apType;
    private int unReadCount;
    private boolean hasLinkage;
    private String token;
    private String thumbUrl;
    private List<String> picurlArray = new ArrayList<>();
    private String lrecordStopTime;

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public void setLrecordStopTime(String lrecordStopTime) {
        this.lrecordStopTime = lrecordStopTime;
    }

    /**
     * deviceId$childId$childType, the key the message lists use for one channel or accessory.
     */
    @Override
    public String getUuid() {
        return getDeviceId() + "$" + getChildId() + "$" + childType;
    }
}
