/*
 * Holds the settings for one talk session, filled in one go by one of two save methods and read
 * back through getters. The RTSP save fills the common device, credential and encryption fields.
 * The DHHTTP save fills those too, plus the shared-link mode, handle key and wsse key. Fields a
 * save method does not touch keep whatever they held before, so an object reused across both paths
 * can carry values from the earlier call.
 */
package com.lorreno.lcsdk.Data;

public class TalkParameter {

    String mDeviceSn;
    int    mChannelId;
    String mUserName;
    String mPsw;
    int mSubType;
    String mPSK;
    boolean mForceMts;
    /**
     * Kept as a raw long and returned unchanged by getContext; nothing here reads or interprets
     * it.
     */
    long mContext;
    int sharedLinkMode;
    String handleKey;
    boolean isTls;
    String requestId;
    int  mEncryptMode;
    String wsseKey;

    /**
     * Writes no sharedLinkMode, handleKey or wsseKey, so those keep their defaults (0 and null) on
     * a new object, or the values of an earlier DHHTTP save.
     */
    public void saveRTSPTalkParameter(String deviceSn, int channelId, String userName, String psw, int subType,int encryptMode,
                                      String PSK, boolean forceMts,long context,boolean tls,String requestId) {
        mDeviceSn = deviceSn;
        mChannelId = channelId;
        mUserName = userName;
        mPsw = psw;

        mSubType = subType;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mForceMts = forceMts;
        mContext = context;
        this.isTls = tls;
        this.requestId = requestId;
    }

    public void saveDHHTTPTalkParameter(String deviceSn, int channelId,
                                        String userName, String psw, int subType,int encryptMode,
                                        String PSK, boolean forceMts,long context,int type,
                                        String handleKey,boolean tls,String requestId,String wsseKey) {
        mDeviceSn = deviceSn;
        mChannelId = channelId;
        mUserName = userName;
        mPsw = psw;
        mSubType = subType;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mForceMts = forceMts;
        mContext = context;
        // The type argument is stored as the shared-link mode and read back later through
        // getSharedLinkMode.
        this.sharedLinkMode = type;
        this.handleKey = handleKey;
        this.isTls = tls;
        this.requestId = requestId;

        // A null wsseKey is stored as an empty string, so getWsseKey does not return null after
        // this save; setWsseKey, by contrast, stores its argument as given, null included.
        if(wsseKey == null)
        {
            this.wsseKey = "";
        }
        else {
            this.wsseKey = wsseKey;
        }
    }


    public String getDeviceSn() {
        return mDeviceSn;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPsw() {
        return mPsw;
    }

    public int getSubType() {
        return mSubType;
    }

    public String getPSK() {
        return mPSK;
    }

    public boolean getForceMts() {
        return mForceMts;
    }

    public long getContext() {
        return mContext;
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


    public boolean isTls() {
        return isTls;
    }


    public void setTls(boolean tls) {
        isTls = tls;
    }


    public String getRequestId() {
        return requestId;
    }


    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }


    public int getEncryptMode() {
        return mEncryptMode;
    }


    public void setEncryptMode(int encryptMode) {
        this.mEncryptMode = encryptMode;
    }

    public String getWsseKey() {
        return wsseKey;
    }


    public void setWsseKey(String wsseKey) {
        this.wsseKey = wsseKey;
    }


}
