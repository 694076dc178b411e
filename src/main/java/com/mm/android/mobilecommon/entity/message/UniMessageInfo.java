/*
 * The shared base for message-centre entries. It holds identity (id, device, child), display text,
 * alert fields and the type tag that chooses a message's list. The subclasses here add their own
 * payload fields and reuse these accessors. deviceId and childId also feed the channel key that
 * UniChannelLatestMessageInfo.getUuid builds.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Base of the messages of the message centre. mMsgType tells which list a message belongs to.
 */
public class UniMessageInfo extends DataInfo {

    /**
     * The ordinals are compared with each other, so the order is part of the type.
     */
    public enum MsgType {
        GeneralAlarmMessage,
        SystemMessage,
        UserPushMessage,
        VideoMessage,
        CloudAlbum
    }

    /**
     * Unread is declared first, so it has ordinal 0. UniAlarmMessageInfo uses it as the default.
     */
    public enum ReadType {
        Unread,
        Readed
    }

    /**
     * This is public and has no initializer, so it is null until assigned. None of the classes
     * here assign it; UniPushCenterMessageInfo.convertStrToType only returns a value for a caller
     * to store.
     */
    public MsgType mMsgType;

    /**
     * The id defaults to 0 when it is never set.
     */
    private long id;
    private String deviceId;
    private String childId;
    private String name;
    /**
     * time and timeStr are separate fields. Setting one does not update the other, so the caller
     * keeps them in step.
     */
    private long time;
    private String timeStr;
    private String title;
    private String alarmMessageType;
    private String remark;
    /**
     * The getter is named isHasAlert, which bean-style readers pair with this field.
     */
    private boolean hasAlert;
    private String alertBody;
    private String alertLaunchImage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isHasAlert() {
        return hasAlert;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public String getAlertBody() {
        return alertBody;
    }

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }

    public String getAlertLaunchImage() {
        return alertLaunchImage;
    }

    public void setAlertLaunchImage(String alertLaunchImage) {
        this.alertLaunchImage = alertLaunchImage;
    }
}
