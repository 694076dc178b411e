/*
 * Holds process-wide client settings in static fields that every signed request reads: sign copies
 * the API version, client type, client version, project and push id into x-hs-* headers. All
 * values start as empty strings and the setters simply replace them, so they need setting before
 * the first request that should carry them. The user-agent values are a separate set, stored
 * together by setClientUaInfo and read through their own getters.
 */
package com.hsview.client;

/**
 * Client identity shared by every request: client name, version, project, push id and the
 * user-agent fields the app and its web pages read back.
 */
public class HsviewClientEnvironment {
    private static String clientType = "";
    private static String clientSecret = "";
    private static String clientPushId = "";
    private static String project = "";
    private static String apiVersion = "";
    private static String clientVersion = "";
    private static String proxyHost = "";

    private static String clientUaClientType = "";
    private static String clientUaClientVersion = "";
    private static String clientUaClientOV = "";
    private static String clientUaClientOS = "";
    private static String clientUaTerminalModel = "";
    private static String clientUaTerminalId = "";
    private static String clientUaAppid = "";
    private static String clientUaProject = "";
    private static String clientUaLanguage = "";
    private static String clientUaClientProtocolVersion = "";
    private static String clientUaTimezoneOffset = "";

    /**
     * Only the type is sent, as x-hs-client-type; both values are replaced on each call and null
     * is stored as given.
     */
    public static void setClient(String type, String secret) {
        clientType = type;
        clientSecret = secret;
    }

    public static String getClientType() {
        return clientType;
    }

    /**
     * Sent on each request as x-hs-push-id.
     */
    public static void setClientPushId(String pushId) {
        clientPushId = pushId;
    }

    public static String getClientPushId() {
        return clientPushId;
    }

    /**
     * Sent as x-hs-project; separate from the user-agent project set by setClientUaInfo.
     */
    public static void setProject(String value) {
        project = value;
    }

    public static String getProject() {
        return project;
    }

    /**
     * Sent as x-hs-apiver.
     */
    public static void setApiVersion(String version) {
        apiVersion = version;
    }

    public static String getApiVersion() {
        return apiVersion;
    }

    /**
     * Sent as x-hs-client-version.
     */
    public static void setClientVersion(String version) {
        clientVersion = version;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static void setproxyHost(String host) {
        proxyHost = host;
    }

    /**
     * Replaces all eleven user-agent values in one call. The clientType, clientVersion and project
     * parameters share names with header fields, but each assignment goes to a clientUa* field, so
     * the header values stay as they were. A null argument is stored as null, not as an empty
     * string.
     */
    public static void setClientUaInfo(String clientType, String clientVersion, String clientOV, String clientOS,
                                       String terminalModel, String terminalId, String appid, String project,
                                       String language, String clientProtocolVersion, String timezoneOffset) {
        clientUaClientType = clientType;
        clientUaClientVersion = clientVersion;
        clientUaClientOV = clientOV;
        clientUaClientOS = clientOS;
        clientUaTerminalModel = terminalModel;
        clientUaTerminalId = terminalId;
        clientUaAppid = appid;
        clientUaProject = project;
        clientUaLanguage = language;
        clientUaClientProtocolVersion = clientProtocolVersion;
        clientUaTimezoneOffset = timezoneOffset;
    }

    public static String getClientUaClientType() {
        return clientUaClientType;
    }

    public static String getClientUaClientVersion() {
        return clientUaClientVersion;
    }

    public static String getClientUaClientOV() {
        return clientUaClientOV;
    }

    public static String getClientUaClientOS() {
        return clientUaClientOS;
    }

    public static String getClientUaTerminalModel() {
        return clientUaTerminalModel;
    }

    public static String getClientUaTerminalId() {
        return clientUaTerminalId;
    }

    public static String getClientUaAppid() {
        return clientUaAppid;
    }

    public static String getClientUaProject() {
        return clientUaProject;
    }

    public static String getClientUaLanguage() {
        return clientUaLanguage;
    }

    public static String getClientUaClientProtocolVersion() {
        return clientUaClientProtocolVersion;
    }

    public static String getClientUaTimezoneOffset() {
        return clientUaTimezoneOffset;
    }
}
