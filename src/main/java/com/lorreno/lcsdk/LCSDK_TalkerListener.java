package com.lorreno.lcsdk;

/**
 * Callbacks of a talk session started through LCSDK_Talk.
 */
public interface LCSDK_TalkerListener {

    /**
     * code is the protocol's result code, type one of LCSDK_StatusCode.Protocol.
     */
    void onTalkResult(String code, int type);

    void onTalkPlayReady();

    void onTalkLogMessage(String message);

    void onAudioReceive(byte[] data, int length, int sampleRate, int sampleDepth, int channels);

    void onAudioRecord(byte[] data, int length, int sampleRate, int sampleDepth, int channels);

    void onIVSInfo(String info, long type, long length, long time);

    void onTalkStreamLogInfo(String info);

    void onDataLength(int length);
}
