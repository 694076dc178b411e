// Stand-in for the callback base class of the native player of the SDK library. Every callback
// names its play session by the session's uuid as a string.
package com.lorreno.common.play;

public class IPlayListener {

    public void onPlayerResult(String uuid, String code, int type) {
    }

    public void onResolutionChanged(String uuid, int width, int height) {
    }

    public void onFrameLost(String uuid) {
    }

    public void onPlayBegan(String uuid) {
    }

    public void onRecordStop(String uuid, int errorNo) {
    }

    public void onReceiveData(String uuid, int length) {
    }

    public void onPlayFinished(String uuid) {
    }

    public void onFileTime(String uuid, long startTime, long endTime) {
    }

    public void onPlayerTime(String uuid, long time) {
    }

    public void onNetworkDisconnected(String uuid) {
    }

    public void onBadFile(String uuid) {
    }

    public void onIVSInfo(String uuid, String info, long type, long time, long reserved) {
    }

    public void onStreamCallback(String uuid, byte[] data, int length) {
    }

    public void onStreamLogInfo(String uuid, String info) {
    }

    public void onProgressStatus(String uuid, String info) {
    }

    public void onConnectInfoConfig(String uuid, String user, String ip, int port, int sessionId) {
    }
}
