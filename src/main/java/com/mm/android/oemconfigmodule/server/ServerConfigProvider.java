/*
 * Parses a server configuration resource chosen by the caller into a ServerConfig and exposes its
 * values through a singleton whose accessors delegate to the parsed object. Unlike the app and
 * function providers, the resource id is a parameter, so the caller picks which XML file is
 * parsed. initialize must run before getInstance, which returns null until then.
 */
package com.mm.android.oemconfigmodule.server;

import android.content.Context;

import com.mm.android.oemconfigmodule.ConfigParser;

/**
 * Description: 服务器配置提供类。
 */
public class ServerConfigProvider {

    private static volatile ServerConfigProvider instance;

    private ServerConfig config;


    /**
     * 初始化配置文件
     */
    public static void initialize(Context context, int xmlResId) {
        // There is no null check or lock, so each call parses again and replaces the instance, and
        // the last call's resource wins. A thread reading while another call runs may get either
        // the old or the new instance.
        instance = new ServerConfigProvider(context, xmlResId);
    }

    public static ServerConfigProvider getInstance() {
        return instance;
    }

    /**
     * 传入Context初始化
     */
    private ServerConfigProvider(Context context, int xmlId) {
        // xmlId is passed through as given. The cast throws ClassCastException if the parse
        // returns anything other than a ServerConfig.
        config = (ServerConfig) new ConfigParser().parse(context,
                ConfigParser.ConfigType.SERVER, xmlId);
    }

    /**
     * 是否启用日志
     */
    public boolean isLogEnable() {
        return config.isLogEnable();
    }

    /**
     * Every accessor reads config at call time. After initialize, the values do not change unless
     * initialize runs again.
     */
    public String getFacebookId() {
        return config.getFacebookId();
    }

    public String getGoogleSenderId() {
        return config.getGoogleSenderId();
    }

    public String getGoogleApiKey() {
        return config.getGoogleApiKey();
    }

    public String getGoogleTopic() {
        return config.getGoogleTopic();
    }

    public String getHuaweiAppId() {
        return config.getHuaweiAppId();
    }

    public String getSslFileName() {
        return config.getSslFileName();
    }


    public String getServiceProtocolVersion() {
        return config.getServiceProtocolVersion();
    }

    public String getAppId() {
        return config.getAppId();
    }

    public String getProjectId() {
        return config.getProjectId();
    }

    /**
     * The stored AK value already carries the default\ prefix added during parsing, for example
     * default\abc.
     */
    public String getAk() {
        return config.getAk();
    }

    /**
     * Returned exactly as parsed from SK.
     */
    public String getSk() {
        return config.getSk();
    }

    /**
     * Reports only the flag. Choosing between getEntryHttpPort and getEntryHttpsPort is left to
     * callers.
     */
    public boolean isHttpsEnable() {

        return config.isHttpsEnable();
    }

    public String getEntryHost() {
        return config.getEntryHost();
    }

    /**
     * h5默认地址
     */
    public String getH5DefaultUrl() {
        return config.getH5DefaultUrl();
    }

    /**
     * Returns 0 when the http_port element under entry_server was absent from the file.
     */
    public int getEntryHttpPort() {
        return config.getEntryHttpPort();
    }

    public int getEntryHttpsPort() {
        return config.getEntryHttpsPort();
    }

    public String getShareWebHost() {
        return config.getShareWebHost();
    }

    public int getShareWebPort() {
        return config.getShareWebPort();
    }

    public String getP2pHost() {
        return config.getP2pHost();
    }

    public int getP2pPort() {
        return config.getP2pPort();
    }

    public String getP2pSk() {
        return config.getP2pSk();
    }

    public String getP2pAk() {
        return config.getP2pAk();
    }

    public String getPushHost() {
        return config.getPushHost();
    }

    public int getIosPort() {
        return config.getIosPort();
    }

    public int getAndroidPort() {
        return config.getAndroidPort();
    }

    public String getSecurityHost() {
        return config.getSecurityHost();
    }

    public int getSecurityPort() {
        return config.getSecurityPort();
    }

    public String getTraceReportHost() {
        return config.getTraceReportHost();
    }

    public int getTraceReportPort() {
        return config.getTraceReportPort();
    }

    public String getReportHost() {
        return config.getReportHost();
    }

    public int getReportPort() {
        return config.getReportPort();
    }

    public String getRegistrationAgreementUrl() {
        return config.getRegistrationAgreementUrl();
    }

    public String getPrivacyAgreementUrl() {
        return config.getPrivacyAgreementUrl();
    }

}
