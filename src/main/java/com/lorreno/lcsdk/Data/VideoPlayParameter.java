/*
 * Collects the settings for one video stream, with a separate save method for each kind: live,
 * device recording by time, device recording by file name, cloud recording, and the DH live and
 * recording variants. Each save method calls the setters for its own subset of fields and leaves
 * the rest untouched. Values from an earlier save on the same object therefore remain and are
 * returned by the getters. isPlayBack tells live from recorded streams: the live save clears it,
 * the device and DH recording saves set it, and the cloud and DH live saves leave it as it was.
 */
package com.lorreno.lcsdk.Data;

public class VideoPlayParameter {
    private String      mDeviceSn;
    private int         mChannelId;
    private String      mSubType;
    private int         mStreamMode;
    private boolean     isPlayBack;
    private long        mStartTime;
    private long        mEndTime;
    private long        mRecordId;
    private String      mCloudRecordType;
    private int         mHlsType;
    private String      mExtraInfo;
    private String      mUserName;
    private String      mPsw;
    private String      mPSK;
    private int         mTimeout;
    private int         mRecordType;
    private String      mFileName;
    private int         mOffsetTime;
    private int         mIsOPT;
    /**
     * Starts at 1, so a stream saved through a method that never sets the speed (the live or
     * either DH save) still reports 1, unless an earlier save changed it.
     */
    private int         speed = 1;
    private int         encryptMode;
    private int sharedLinkMode;
    private String handleKey;
    private String skipAuth;
    private boolean     isTls;
    private String     requestId;
    private String   wsseKey;

    //保存实时流参数
    public void saveRTStreamParam(String deviceSn,int channelId,String userName,String psw,
                                  int streamMode,int encryptMode,String PSK,int isOPT,
                                  int sharedLinkMode,String handleKey,String skipAuth,
                                  boolean isTls,String requestId,String wsseKey)
    {
        // Leaves subType, start and end times, file name, offset, speed and the cloud fields
        // alone, so they hold earlier values if the object is reused.
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setUserNameAndPsw(userName,psw);

        setStreamMode(streamMode);
        setEncryptMode(encryptMode);
        // Cleared here so that a reused object that last held a recording is reported as live.
        setPlayBack(false);
        setPSK(PSK);
        setIsOPT(isOPT);
        setSharedLinkMode(sharedLinkMode);
        setHandleKey(handleKey);
        setSkipAuth(skipAuth);
        setTls(isTls);
        setRequestId(requestId);
        setWsseKey(wsseKey);
    }

    // 保存设备录像流参数
    public void saveDevRecordStreamParam(String deviceSn, int channelId, String subType, String userName, String psw,long LocalTimeVal,long StopTimeVal,
                                         int encryptMode,String PSK, int offsetTime,int isOPT,boolean isTls,String requestId,int speed,String wsseKey){

        // Identifies the recording by a start and end time pair; unlike the live save, it sets no
        // stream mode, shared-link mode, handle key or skip-auth value.
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setSubType(subType);
        setUserNameAndPsw(userName,psw);

        // LocalTimeVal is stored as the start time and StopTimeVal as the end time, both without
        // change.
        setStartTime(LocalTimeVal);
        setEndTime(StopTimeVal);
        setEncryptMode(encryptMode);
        setPSK(PSK);
        setPlayBack(true);
        setOffsetTime(offsetTime);
        setIsOPT(isOPT);
        setTls(isTls);
        setRequestId(requestId);
        setSpeed(speed);
        setWsseKey(wsseKey);
    }

    //通过文件名保存设备录像流参数
    public void saveDevRecordStreamParamEx(String deviceSn, int channelId, String fileName, String userName, String psw,
                                           int encryptMode,String PSK, int offsetTime,int isOPT,long endTime,boolean isTls,String requestId,int speed,String wsseKey){

        // Identifies the recording by file name instead of a time range: it sets the end time but
        // not the start time or subType, so those keep earlier values.
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setFileName(fileName);
        setUserNameAndPsw(userName,psw);

        setEncryptMode(encryptMode);
        setPSK(PSK);
        setPlayBack(true);
        setOffsetTime(offsetTime);
        setIsOPT(isOPT);
        setEndTime(endTime);
        setTls(isTls);
        setRequestId(requestId);
        setSpeed(speed);
        setWsseKey(wsseKey);
    }

    //保存云录像流参数
    public void saveCloudRecordStreamParam(long recordId, String cloudRecordType,int hlsType, String extraInfo,
                                           int offsetTime,int encryptMode, String PSK, int timeout,int speed,
                                           String userName,String psw,String deviceSn)
    {
        // Identifies the recording by recordId and cloud record type and, unlike the device saves,
        // sets no channel, playback flag, isOPT, TLS flag, request id or wsse key.
        setRecordId(recordId);
        setCloudRecordType(cloudRecordType);
        setHlsType(hlsType);
        setExtraInfo(extraInfo);

        setOffsetTime(offsetTime);
        setEncryptMode(encryptMode);
        setPSK(PSK);
        // timeout is written only by this save, so other kinds of stream report 0 on a new object.
        setTimeout(timeout);
        setSpeed(speed);
        setUserNameAndPsw(userName,psw);
        setDeviceSn(deviceSn);
    }

    //保存DH实时流参数
    public void saveDHRTStreamParam(String deviceSn,int channelId,int streamMode)
    {
        // Sets only the device, channel and stream mode; credentials, encryption and the playback
        // flag are not written, so isPlayBack keeps its previous value (false on a new object).
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
    }

    //保存DH设备录像参数
    public void saveDHDevRecordStreamParam(String deviceSn,int channelId,int streamMode,long LocalTimeVal,long StopTimeVal,int recordType)
    {
        // Uses the same time-range pair as saveDevRecordStreamParam, but with a stream mode and
        // record type in place of credentials and encryption settings.
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
        setStartTime(LocalTimeVal);
        setEndTime(StopTimeVal);
        setPlayBack(true);

        // recordType is written only by this save; on a new object the other saves leave it at 0.
        setRecordType(recordType);

    }




    public String getDeviceSn() {
        return mDeviceSn;
    }

    public void setDeviceSn(String mDeviceSn) {
        this.mDeviceSn = mDeviceSn;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    public String getSubType() {
        return mSubType;
    }

    public void setSubType(String mSubType) {
        this.mSubType = mSubType;
    }

    /**
     * Credentials are set only as a pair here, so changing the password also means passing the
     * user name again.
     */
    public void setUserNameAndPsw(String userName, String psw) {
        this.mUserName = userName;
        this.mPsw = psw;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Returns the value stored as psw by setUserNameAndPsw.
     */
    public String getPassword() {
        return mPsw;
    }

    public int getStreamMode() {
        return mStreamMode;
    }

    public void setStreamMode(int mStreamMode) {
        this.mStreamMode = mStreamMode;
    }

    public String getPSK() {
        return mPSK;
    }

    public void setPSK(String PSK) {
        this.mPSK = PSK;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public int getHlsType() {
        return mHlsType;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setHlsType(int hlsType) {
        this.mHlsType = hlsType;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int mRecordType) {
        this.mRecordType = mRecordType;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public void setRecordId(long recordId) {
        this.mRecordId = recordId;
    }

    public String getCloudRecordType() {
        return mCloudRecordType;
    }

    public void setCloudRecordType(String cloudRecordType) {
        this.mCloudRecordType = cloudRecordType;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public int getOffsetTime() {
        return mOffsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.mOffsetTime = offsetTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    public int getIsOPT() {
        return mIsOPT;
    }

    public void setIsOPT(int isOPT) {
        this.mIsOPT = isOPT;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public String getSkipAuth() {
        return skipAuth;
    }

    public void setSkipAuth(String skipAuth) {
        this.skipAuth = skipAuth;
    }


    public boolean isTls() {
        return isTls;
    }


    public void setTls(boolean isTls) {
        this.isTls = isTls;
    }

    public String getRequestId() {
        return requestId;
    }


    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }


    public int getEncryptMode() {
        return encryptMode;
    }


    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getWsseKey() {
        return wsseKey;
    }


    public void setWsseKey(String wsseKey) {
        this.wsseKey = wsseKey;
    }

}
