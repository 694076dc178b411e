/*
 * Describes one recording for the playback lists: where it is kept, its event type, device and
 * channel, time span, file or cloud location, thumbnail, size, encryption, stream and credentials.
 * Apart from getUuid, which joins four fields into a list key, and the enum description lookup,
 * every member is a plain field accessor. The enum descriptions give the type text the record
 * queries use.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A recording, kept on the device (DeviceLocal) or in the cloud (PublicCloud, PrivateCloud).
 * Times are epoch milliseconds.
 */
public class RecordInfo extends DataInfo {

    public enum RecordType {
        DeviceLocal,
        PublicCloud,
        PrivateCloud
    }

    /**
     * The description is the type text the record queries send: the device record types
     * ("normal", "videomotion", "human", ...) and the cloud type codes ("1", "2", "1000" ...).
     */
    public enum RecordEventType {
        All("all"),
        DeviceAll("deviceAll"),
        /**
         * Shares the text "all" with All, so a description cannot be mapped back to a single
         * constant. Compare the constants themselves when the two must be told apart.
         */
        SaasDeviceAll("all"),
        DeviceNormal("normal"),
        DeviceManual("manual"),
        DeviceDetect("videomotion"),
        DeviceEvent("event"),
        DeviceHuman("human"),
        DeviceHeaderDetect("headerDetect"),
        CloudAll("cloudAll"),
        CloudManual("1"),
        CloudVideoMsg("2"),
        CloudAlarmMsg("1000"),
        CloudHeaderDetect("1001"),
        CloudVehicle("1002"),
        CloudFace("1003"),
        CloudAbnormalSound("1004"),
        CloudTimeRecord("2000"),
        CloudHeaderRecord("6001");

        private String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private long id;
    private RecordType type;
    /**
     * The enum eventType and the string recordEventType are set separately. Nothing here keeps
     * them in step, so each holds only what its own setter was given.
     */
    private RecordEventType eventType;
    private String recordEventType;
    private String deviceSnCode;
    /**
     * The channel index is kept as a String and goes unchanged into getUuid.
     */
    private String channelIndex;
    private String channelName;
    /**
     * Both times are 0 until set; no check here keeps endTime at or after startTime.
     */
    private long startTime;
    private long endTime;
    private String fileName;
    private String recordPath;
    private String cloudUrl;
    private String backgroudThumbUrl;
    private String region;
    private long size;
    private int encryptMode;
    private int devPlatform;
    private String streamType;
    private String username;
    private String password;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getChannelName() {
        return channelName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Identifies the record in lists: device, channel, record id and start time.
     */
    @Override
    public String getUuid() {
        // Plain string concatenation is used, so a null deviceSnCode or channelIndex appears as
        // "null" instead of throwing. For example, serial "SN1", channel "0", id 42 and start 1000
        // give "SN1$0$42$1000". Two records that match in all four values get the same key.
        return deviceSnCode + "$" + channelIndex + "$" + id + "$" + startTime;
    }
}
