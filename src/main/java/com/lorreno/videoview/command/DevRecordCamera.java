/*
 * Describes a device-side recording to play back: device serial, channel, time range, file name,
 * credentials, stream type and capability flags, all filled in through setters. Playing it hands
 * control to VideoWindow.playDeviceRecordStream. setAbilitySupport derives the HTTP-play flag and
 * the TCM flag, and getEncryptMode reads the TCM flag. Identity for isSame and equals rests on
 * device serial and channel id alone, and toString serializes the object to JSON with Gson.
 */
package com.lorreno.videoview.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.VideoViewLog;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.VideoWindow;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

/**
 * 设备端录像播放源
 */
public class DevRecordCamera extends LCPlaySource implements DeviceCamera, CameraCommand {
    private String backupDid;
    private String shareState;
    private String deviceSn;
    private long recordStartTime;
    private long recordEndTime;
    private String recordEventType;
    private int channelId;
    private boolean isEncrypt;
    private long startTime;
    private long endTime;
    private String username;
    /**
     * Marked transient, so Gson leaves it out of the toString JSON; the same holds for password.
     */
    private transient String pwd;
    private boolean isEasy4ip;

    public void setBackupDid(String backupDid) {
        this.backupDid = backupDid;
    }
    private int offsetTime;
    private String fileName;
    /**
     * Transient like pwd, so toString does not write it into the JSON.
     */
    private transient String password;
    private int plat = 2;
    /**
     * Holds 0 or 1 and is returned as-is by isHttpPlaySupport; only setAbilitySupport changes it.
     */
    private int isOpt = 0;
    /**
     * Public, but it holds the index string produced by setStreamType rather than the name that
     * was passed in.
     */
    public String streamType;
    private boolean isNonPassDevice;
    /**
     * Set from the ability string; when true, getEncryptMode returns 3 whatever isEncrypt says.
     */
    private boolean isSupportTCM;

    /**
     * Defaults to 0 and is only read and written through its own accessors here.
     */
    private int offsetTimeForNvrRecord = 0;

    public int getOffsetTimeForNvrRecord() {
        return offsetTimeForNvrRecord;
    }

    public void setOffsetTimeForNvrRecord(int offsetTimeForNvrRecord) {
        this.offsetTimeForNvrRecord = offsetTimeForNvrRecord;
    }

    public boolean isNonPassDevice() {
        return isNonPassDevice;
    }

    public void setNonPassDevice(boolean isNonPassDevice) {
        this.isNonPassDevice = isNonPassDevice;
    }

    /**
     * A null ability string leaves isOpt and isSupportTCM unchanged. Otherwise isOpt becomes 1
     * when the string contains PBSV1, and isSupportTCM records whether TCM appears anywhere in it.
     * Example: "PBSV1,TCM" with the preference off gives isOpt 1 and isSupportTCM true.
     */
    public void setAbilitySupport(String AbilitySupport) {
        if (AbilitySupport != null) {
            isOpt = AbilitySupport.contains("PBSV1") ? 1 : 0;
            // The preference is read only here, so a later change to isForceRTSP does not affect
            // isOpt until setAbilitySupport runs again.
            if (PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean("isForceRTSP", false)) {
                isOpt = 0;
            }
            isSupportTCM = AbilitySupport.contains("TCM");
        }
    }

    @Override
    public void play(VideoWindow cellWindow) {
        // Does nothing when the cell window has no play window attached, so playDeviceRecordStream
        // only runs with one present.
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            VideoViewLog.debug("DevRecordCamera", "play cellWindow.getPlayWindow() == null");
            return;
        }
        cellWindow.playDeviceRecordStream();
    }

    @Override
    public boolean isSame(PlaySourceInfo info) {
        // Delegates to equals, so two sources are the same when serial and channel id match,
        // whatever their time ranges or files.
        return equals(info);
    }

    @Override
    public int isHttpPlaySupport() {
        return isOpt;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public int getChannelIndex() {
        // The channel index is the stored channel id, with no offset applied.
        return getChannelId();
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    @Override
    public String getShareState() {
        return shareState;
    }

    public void setShareState(String shareState) {
        this.shareState = shareState;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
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
    public boolean isEncrypt() {
        return isEncrypt;
    }

    @Override
    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getEncryptMode() {
        // TCM support takes precedence: isSupportTCM gives 3, otherwise isEncrypt gives 1,
        // otherwise 0. Example: isEncrypt true with TCM absent yields 1.
        return isSupportTCM ? 3 : (isEncrypt ? 1 : 0);
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public String getStreamType() {
        return streamType;
    }

    /*
     * 0:主码流;1:辅码流;2:第三码流;3:第四码流
     */
    public void setStreamType(String streamType) {
        // A null input is treated as main, so every call to this setter leaves a non-null value.
        if (streamType == null) {
            streamType = "main";
        }

        // Maps main, extra1, extra2 and extra3 to "0" to "3". Any other name falls back to "0";
        // for example, "sub" stores "0".
        switch (streamType) {
        case "main":
            this.streamType = "0";
            break;
        case "extra1":
            this.streamType = "1";
            break;
        case "extra2":
            this.streamType = "2";
            break;
        case "extra3":
            this.streamType = "3";
            break;
        default:
            this.streamType = "0";
            break;
        }

    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public boolean isEasy4ip() {
        return isEasy4ip;
    }

    public void setEasy4ip(boolean easy4ip) {
        isEasy4ip = easy4ip;
    }

    private boolean tlsEnable;

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    @Override
    public boolean isTlsEnable() {
        return tlsEnable;
    }

    private String mStreamEntryAddr;

    @Override
    public String getStreamEntryAddr() {
        return mStreamEntryAddr;
    }

    public void setStreamEntryAddr(String streamEntryAddr) {
        this.mStreamEntryAddr = streamEntryAddr;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuit before any field is read.
        if (obj == this)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof DevRecordCamera)) {
            return false;
        }

        DevRecordCamera other = (DevRecordCamera) obj;
        // Only device serial and channel id are compared; times, file name and credentials play no
        // part.
        if (!this.getDeviceSn().equals(other.getDeviceSn()) || this.getChannelId() != other.getChannelId()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call with HTML escaping off, so characters such as < and =
        // appear literally in the JSON instead of as unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(this).toString();
    }

    public String getBackupDid() {
        return backupDid;
    }
}
