/*
 * Carries one alarm message as a mutable bean built on the shared message base. Most members are
 * plain accessors. The logic lies in hasMute, which reads subType, and updateDetect, which edits
 * the detects list in place by type. The lists start empty rather than null, but their setters can
 * replace them with any list or with null.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm message of a channel or an accessory. childType holds the
 * UniChannelLatestMessageInfo.ChildType name.
 */
public class UniAlarmMessageInfo extends UniMessageInfo {

    /**
     * Filter labels of the alarm list; the names are sent to the server.
     */
    public enum LabelType {
        allAlarm,
        humanAlarm,
        carAlarm,
        motionAlarm,
        faceAlarm,
        abSoundAlarm
    }

    private String childType;
    private String token;
    private String thumbUrl;
    /**
     * This starts as an empty list. The getter returns this same list, and the setter stores
     * whatever list it is given, including null.
     */
    private List<String> picurlArray = new ArrayList<>();
    private String lrecordStopTime;
    private boolean hasLinkage;
    private boolean stopSosAlarm;
    private long serverTime;
    private String subType;
    private String labelType;
    private String description;
    private long recordId;
    private String region;
    private int queryFlag;
    private int notifyId;
    /**
     * A new message counts as unread until setReadType changes it.
     */
    private ReadType readType = ReadType.Unread;
    /**
     * This starts empty. setDetects can replace it with null, and updateDetect copes with that
     * case.
     */
    private List<Detect> detects = new ArrayList<>();

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getToken() {
        return token;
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

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public String getLrecordStopTime() {
        return lrecordStopTime;
    }

    public void setLrecordStopTime(String lrecordStopTime) {
        this.lrecordStopTime = lrecordStopTime;
    }

    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    /**
     * A muted alarm (subType "mute") opens the linked video like a linkage alarm.
     */
    public boolean hasMute() {
        // The match ignores case, so "MUTE" gives true. A null subType gives false.
        return "mute".equalsIgnoreCase(subType);
    }

    public boolean isStopSosAlarm() {
        return stopSosAlarm;
    }

    public void setStopSosAlarm(boolean stopSosAlarm) {
        this.stopSosAlarm = stopSosAlarm;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * subType has no getter and is read only by hasMute.
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * labelType is stored but this class has no getter for it.
     */
    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getDescription() {
        return description;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public List<Detect> getDetects() {
        return detects;
    }

    public void setDetects(List<Detect> detects) {
        this.detects = detects;
    }

    /**
     * Sets the result of the detection of the given type, adding the detection when the message
     * has none of that type yet.
     */
    public void updateDetect(String type, String result) {
        // This rebuilds the list when setDetects(null) was called, so the add below cannot fail on
        // a null list.
        if (detects == null) {
            detects = new ArrayList<>();
        }
        for (Detect detect : detects) {
            // Null entries are skipped, and a null type never matches, so a null type always
            // appends a new Detect. Only the first entry with a matching type is updated. For
            // example, with [{human, 0}], updateDetect("human", "1") sets that entry's result to
            // "1" and the list keeps one entry.
            if (detect != null && type != null && type.equals(detect.type)) {
                detect.result = result;
                return;
            }
        }
        Detect detect = new Detect();
        detect.type = type;
        detect.result = result;
        // Continuing the example, updateDetect("car", "1") reaches this line and the list grows to
        // two entries. The add goes to the list held, which is the caller's own list if it came
        // from setDetects, so that list grows too.
        detects.add(detect);
    }
}
