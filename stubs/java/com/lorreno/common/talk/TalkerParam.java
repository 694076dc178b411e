// Stand-in for the talk parameter class of the native SDK library: what a talk session connects to
// (a URL, a NetSDK login handle or an opened handle key) and its audio format.
package com.lorreno.common.talk;

/**
 * The constructors chain, so the eleven-argument one keeps type TYPE_URL but sets dhHttp, which
 * makes this stub's AudioTalker report the HTTP OK result; the audio format setters store values
 * that AudioTalker never reads.
 */
public class TalkerParam {
    public static final int TYPE_URL = 0;
    public static final int TYPE_NETSDK = 1;
    public static final int TYPE_HANDLE_KEY = 2;

    int type;
    String url;
    boolean dhHttp;
    int encryptMode;
    String psk;
    String userName;
    String password;
    int sharedLinkMode;
    String handleKey;
    boolean tls;
    String requestId;
    String deviceSn;
    String wsseKey;
    String sdp;
    long netSdkHandle;
    boolean talkWithChannel;
    int channel;
    boolean autoDecideParam;
    int sampleRate;
    int sampleDepth;
    int packType;
    int encodeType;

    public TalkerParam(String url, int encryptMode, String psk) {
        this.type = TYPE_URL;
        this.url = url;
        this.encryptMode = encryptMode;
        this.psk = psk;
    }

    public TalkerParam(String url, int encryptMode, String psk, String userName, String password, boolean tls,
                       String requestId, String deviceSn) {
        this(url, encryptMode, psk);
        this.userName = userName;
        this.password = password;
        this.tls = tls;
        this.requestId = requestId;
        this.deviceSn = deviceSn;
    }

    public TalkerParam(String url, int encryptMode, String psk, String userName, String password, int sharedLinkMode,
                       String handleKey, boolean tls, String requestId, String deviceSn, String wsseKey) {
        this(url, encryptMode, psk, userName, password, tls, requestId, deviceSn);
        this.dhHttp = true;
        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
        this.wsseKey = wsseKey;
    }

    public TalkerParam(long netSdkHandle, boolean talkWithChannel, int channel, boolean autoDecideParam) {
        this.type = TYPE_NETSDK;
        this.netSdkHandle = netSdkHandle;
        this.talkWithChannel = talkWithChannel;
        this.channel = channel;
        this.autoDecideParam = autoDecideParam;
    }

    public TalkerParam(int type, String handleKey, String sdp) {
        this.type = type;
        this.handleKey = handleKey;
        this.sdp = sdp;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }
}
