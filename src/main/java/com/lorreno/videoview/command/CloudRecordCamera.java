/*
 * Describes one cloud recording as a play source: device serial and channel, record id, type and
 * time range, stream options and encryption settings. play hands it to the VideoWindow's
 * cloud-record stream. Identity is the record id alone, and toString dumps the object as JSON.
 */
package com.lorreno.videoview.command;

import com.google.gson.GsonBuilder;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.VideoWindow;

public class CloudRecordCamera extends LCPlaySource implements DeviceCamera, CameraCommand {
    /**
     * When true, getEncryptMode reports 3 regardless of isEncrypt.
     */
    private boolean isSupportTCM;

    public boolean isSupportTCM() {
        return isSupportTCM;
    }

    public void setSupportTCM(boolean supportTCM) {
        isSupportTCM = supportTCM;
    }

    private long recordId;
    private String recordType;
    /**
     * Stays 60 until setTimeOut changes it.
     */
    private int timeOut = 60;
    private long recordStartTime;
    private long recordEndTime;
    /**
     * Separate from recordStartTime; read and written through getStartTime and setStartTime.
     */
    private int playStartTime;
    private int hlsType;
    private String deviceSn;
    private int channelId;
    private boolean isEncrypt;
    /**
     * Marked transient, so Gson leaves it out of the toString JSON.
     */
    private transient String password;

    /**
     * Only the serial and channel are set here; recordId starts at 0, so two cameras built without
     * setRecordId compare equal.
     */
    public CloudRecordCamera(String deviceSN, int channelId) {
        this.deviceSn = deviceSN;
        this.channelId = channelId;
    }

    @Override
    public void play(VideoWindow window) {
        window.playCloudRecordStream();
    }


    @Override
    public int getChannelIndex() {
        return getChannelId();
    }

    private String shareState;

    @Override
    public String getShareState() {
        return this.shareState;
    }

    public void setShareState(String shareState) {
        this.shareState = shareState;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }


    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }


    @Override
    public boolean isEncrypt() {
        return isEncrypt;
    }

    @Override
    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getEncryptMode() {
        // For example, TCM support gives 3; otherwise an encrypted record gives 1 and an
        // unencrypted one gives 0.
        if (isSupportTCM) {
            return 3;
        }
        return isEncrypt ? 1 : 0;
    }

    public long getRecordEndTime() {
        return recordEndTime;
    }

    public void setRecordEndTime(long recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public long getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }


    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setStartTime(int startTime) {
        this.playStartTime = startTime;
    }

    public int getStartTime() {
        return this.playStartTime;
    }

    private String deviceUsername;

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    private String recordPath;

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    @Override
    public int isHttpPlaySupport() {
        // Constant 1 for every cloud record.
        return 1;
    }

    @Override
    public boolean isSupportSpeedChange() {
        return true;
    }

    @Override
    public boolean isSame(PlaySourceInfo info) {
        // Delegates to equals, so a matching record id is enough even if device or channel differ.
        return equals(info);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CloudRecordCamera)) {
            return false;
        }
        CloudRecordCamera other = (CloudRecordCamera) obj;
        // Only recordId is compared; serial, channel and times are ignored.
        if (getRecordId() != other.getRecordId()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call; with HTML escaping off, characters such as < and &
        // appear literally, and the transient password is omitted.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this).toString();
    }
}
