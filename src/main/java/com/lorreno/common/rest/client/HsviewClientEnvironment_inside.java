/*
 * Holds process-wide client settings in static fields: an identity (name, id, push id, version,
 * project), ten user-agent fields, a signer choice, CA settings and one shared logger. Setters
 * overwrite values and getters return them as stored. No value is checked, so whatever is set
 * last, including null, is what later readers get. Each String starts empty rather than null, and
 * the signer starts as lorreNo.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.rest.utils.BaseLogger_inside;

/**
 * Client identity and CA settings of the SDK's REST client.
 */
public class HsviewClientEnvironment_inside {
    /**
     * Who signs the requests: the app's own user (username and password) or a third party
     * (app key, app secret and access token).
     */
    public enum User {
        lorreNo, thirdParty
    }

    /**
     * One logger tagged "LCSDK", shared by every caller through getLogger.
     */
    private static final BaseLogger_inside logger = new BaseLogger_inside("LCSDK");
    private static User client_ua_user = User.lorreNo;
    private static String clientName = "";
    private static String clientId = "";
    private static String clientPushId = "";
    private static String clientVersion = "";
    private static String project = "";
    private static String os = "";
    private static String osVersion = "";
    private static String deviceModel = "";
    private static String deviceBrand = "";
    private static String appName = "";
    private static String appVersion = "";
    private static String sdkVersion = "";
    private static String language = "";
    private static String networkType = "";
    private static String screenSize = "";
    /**
     * Stays 0 until setCaInfo is called; this class stores the value but gives it no meaning of
     * its own.
     */
    private static int caSwitch = 0;
    private static String caPath = "";

    public static BaseLogger_inside getLogger() {
        return logger;
    }

    public static User getClient_ua_user() {
        return client_ua_user;
    }

    public static void setClient_ua_user(User user) {
        client_ua_user = user;
    }

    /**
     * Sets name and id together, so neither can be changed alone.
     */
    public static void setClient(String name, String id) {
        clientName = name;
        clientId = id;
    }

    public static String getClientName() {
        return clientName;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientPushId(String pushId) {
        clientPushId = pushId;
    }

    public static String getClientPushId() {
        return clientPushId;
    }

    public static void setClientVersion(String version) {
        clientVersion = version;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static void setProject(String value) {
        project = value;
    }

    public static String getProject() {
        return project;
    }

    /**
     * Overwrites all ten user-agent fields at once. The parameters shadow the static fields, which
     * is why each assignment is qualified with the class name.
     */
    public static void setClientUaInfo(String os, String osVersion, String deviceModel, String deviceBrand,
                                       String appName, String appVersion, String sdkVersion, String language,
                                       String networkType, String screenSize) {
        HsviewClientEnvironment_inside.os = os;
        HsviewClientEnvironment_inside.osVersion = osVersion;
        HsviewClientEnvironment_inside.deviceModel = deviceModel;
        HsviewClientEnvironment_inside.deviceBrand = deviceBrand;
        HsviewClientEnvironment_inside.appName = appName;
        HsviewClientEnvironment_inside.appVersion = appVersion;
        HsviewClientEnvironment_inside.sdkVersion = sdkVersion;
        HsviewClientEnvironment_inside.language = language;
        HsviewClientEnvironment_inside.networkType = networkType;
        HsviewClientEnvironment_inside.screenSize = screenSize;
    }

    /**
     * The user-agent fields in the order setClientUaInfo takes them, joined by ";".
     */
    public static String getClientUaInfo() {
        // With os "Android", osVersion "13" and the rest empty, this yields "Android;13;;;;;;;;",
        // always nine separators. A field set to null appears as the text null, and a value
        // containing ";" itself would shift the fields after it.
        return os + ";" + osVersion + ";" + deviceModel + ";" + deviceBrand + ";" + appName + ";" + appVersion
                + ";" + sdkVersion + ";" + language + ";" + networkType + ";" + screenSize;
    }

    /**
     * Sets both CA values in one call; getCaSwitch and getCaPath read them back unchanged.
     */
    public static void setCaInfo(int caSwitchValue, String caPathValue) {
        caSwitch = caSwitchValue;
        caPath = caPathValue;
    }

    public static int getCaSwitch() {
        return caSwitch;
    }

    public static String getCaPath() {
        return caPath;
    }
}
