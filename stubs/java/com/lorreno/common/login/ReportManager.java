// Stand-in for the native stream report manager of the SDK library: it keeps the streams that are
// reported as pulled; it cannot fill the stream mode into the Integer it is given.
package com.lorreno.common.login;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReportManager {

    private static final ReportManager sInstance = new ReportManager();

    private final Set<String> pulledStreams = new CopyOnWriteArraySet<String>();
    private String server;
    private String clientId;

    public static ReportManager getInstance() {
        return sInstance;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void init(String ip, char port, int type, int timeout) {
        server = ip + ":" + (int) port;
    }

    public void unInit() {
        server = null;
        pulledStreams.clear();
    }

    public void addDeviceInfo(String devicesJson) {
    }

    public boolean getStreamMode(String deviceId, int channel, int streamType, Integer streamMode) {
        return false;
    }

    public boolean reportPullStream(String deviceId, String sessionId, int channel, int streamType, Integer streamMode) {
        return server != null && pulledStreams.add(clientId + "/" + deviceId + "/" + channel + "/" + streamType + "/" + sessionId);
    }

    public boolean reportStopPullStream(String deviceId, String sessionId, int channel, int streamType) {
        return pulledStreams.remove(clientId + "/" + deviceId + "/" + channel + "/" + streamType + "/" + sessionId);
    }
}
