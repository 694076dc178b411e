// Stand-in for the native HTTP client of the SDK library that upgrades a device through a local
// port to it. The stand-in builds no such port, so both calls answer with the connection error.
package com.lorreno.common.HttpWsseClient;

public class ClientInterface {

    public static String upgradeDevice(String authInfo, int port, boolean https, String deviceSn, String keyId, String keyPwd) {
        return noConnection(deviceSn, port);
    }

    public static String queryUpgradeProcess(String authInfo, int port, boolean https, String deviceSn, String keyId, String keyPwd) {
        return noConnection(deviceSn, port);
    }

    private static String noConnection(String deviceSn, int port) {
        return "{\"code\":-1,\"desc\":\"no connection to " + deviceSn + " on port " + port + "\"}";
    }
}
