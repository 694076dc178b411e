/*
 * Holds the settings read from the server configuration XML: a logging switch, push and
 * third-party identifiers, credentials, host and port pairs for several servers, and two agreement
 * URLs. Strings start null, ints 0 and booleans false, and each field is set only if its element
 * appears. ServerConfigHandler writes the fields through the setters during parsing, and
 * ServerConfigProvider reads them through the getters.
 */
package com.mm.android.oemconfigmodule.server;

import com.mm.android.oemconfigmodule.base.BaseConfig;

/**
 * Description:oem_config_server对应的实体类
 */
public class ServerConfig extends BaseConfig {

    /**
     * Read from log_enable, and false unless the text is true in some letter case.
     */
    private boolean logEnable;

    /**
     * Read from id, a child nested in a facebook element.
     */
    private String facebookId;
    /**
     * This field and the next two come from the google_push children sender_id, api_key and topic.
     */
    private String googleSenderId;
    private String googleApiKey;
    private String googleTopic;
    private String huaweiAppId;

    /**
     * Read from SSL_file_name, which must match with that exact capitalisation.
     */
    private String sslFileName;
    private String serviceProtocolVersion;
    private String appId;
    private String projectId;
    /**
     * Read from AK, but the handler stores it with a default\ prefix, so an AK body of abc is held
     * here as default\abc.
     */
    private String ak;
    /**
     * Read from SK and stored unchanged.
     */
    private String sk;

    /**
     * Read from https_enable using Boolean.valueOf.
     */
    private boolean httpsEnable;
    /**
     * The host and both ports come from the entry_server element. Each port stays 0 if its element
     * is absent.
     */
    private String entryHost;
    private int entryHttpPort;
    private int entryHttpsPort;
    //h5默认地址
    private String h5DefaultUrl;

    /**
     * Read from the host and port children of share_web_server.
     */
    private String shareWebHost;
    private int shareWebPort;
    /**
     * The four p2p fields come from the p2p_server children host, port, p2p_ak and p2p_sk. Unlike
     * AK, p2p_ak is stored without a prefix.
     */
    private String p2pHost;
    private int p2pPort;
    private String p2pSk;
    private String p2pAk;
    /**
     * The push host and the two platform ports share the push_server element.
     */
    private String pushHost;
    private int iosPort;
    private int androidPort;

    /**
     * Read from the host and port children of the security server element.
     */
    private String securityHost;
    private int securityPort;

    /**
     * Read from the host and port children of trace_report_server.
     */
    private String traceReportHost;
    private int traceReportPort;

    /**
     * Read from report_server, which is distinct from trace_report_server even though both use
     * host and port children.
     */
    private String reportHost;
    private int reportPort;

    /**
     * Both URLs are read from direct children of the root as raw text.
     */
    private String registrationAgreementUrl;
    private String privacyAgreementUrl;

    /**
     * Getters and setters are interleaved rather than grouped by field. Each one is a plain read
     * or write with no conversion.
     */
    public String getH5DefaultUrl() {
        return h5DefaultUrl;
    }

    public void setH5DefaultUrl(String h5DefaultUrl) {
        this.h5DefaultUrl = h5DefaultUrl;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getGoogleSenderId() {
        return googleSenderId;
    }

    public void setGoogleSenderId(String googleSenderId) {
        this.googleSenderId = googleSenderId;
    }

    public void setGoogleApiKey(String googleApiKey) {
        this.googleApiKey = googleApiKey;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    /**
     * Set from the google_push topic element.
     */
    public void setGoogleTopic(String topic) {
        googleTopic = topic;
    }

    public String getGoogleTopic() {
        return googleTopic;
    }

    public void setSslFileName(String sslFileName) {
        this.sslFileName = sslFileName;
    }

    public String getSslFileName() {
        return sslFileName;
    }

    public void setServiceProtocolVersion(String serviceProtocolVersion) {
        this.serviceProtocolVersion = serviceProtocolVersion;
    }

    public String getServiceProtocolVersion() {
        return serviceProtocolVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getAk() {
        return ak;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public String getSk() {
        return sk;
    }

    public void setEntryHost(String entryHost) {
        this.entryHost = entryHost;
    }

    public boolean isHttpsEnable() {
        return httpsEnable;
    }

    public void setHttpsEnable(boolean httpsEnable) {
        this.httpsEnable = httpsEnable;
    }

    public void setShareWebHost(String shareWebHost) {
        this.shareWebHost = shareWebHost;
    }

    public String getEntryHost() {
        return entryHost;
    }

    public void setP2pHost(String p2pHost) {
        this.p2pHost = p2pHost;
    }

    public int getEntryHttpPort() {
        return entryHttpPort;
    }

    public void setP2pAk(String p2pAk) {
        this.p2pAk = p2pAk;
    }

    public int getEntryHttpsPort() {
        return entryHttpsPort;
    }

    public void setP2pSk(String p2pSk) {
        this.p2pSk = p2pSk;
    }

    public String getShareWebHost() {
        return shareWebHost;
    }

    public void setPushHost(String pushHost) {
        this.pushHost = pushHost;
    }

    public int getShareWebPort() {
        return shareWebPort;
    }

    public void setSecurityHost(String securityHost) {
        this.securityHost = securityHost;
    }

    public String getP2pHost() {
        return p2pHost;
    }

    public void setHuaweiAppId(String huaweiAppId) {
        this.huaweiAppId = huaweiAppId;
    }

    public int getP2pPort() {
        return p2pPort;
    }

    public void setRegistrationAgreementUrl(String registrationAgreementUrl) {
        this.registrationAgreementUrl = registrationAgreementUrl;
    }

    public String getP2pAk() {
        return p2pAk;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getP2pSk() {
        return p2pSk;
    }

    public void setReportHost(String reportHost) {
        this.reportHost = reportHost;
    }

    public String getPushHost() {
        return pushHost;
    }

    public void setTraceReportHost(String traceReportHost) {
        this.traceReportHost = traceReportHost;
    }

    public int getIosPort() {
        return iosPort;
    }

    /**
     * Setters take already-parsed ints. The conversion, and any NumberFormatException from it,
     * happens in the handler.
     */
    public void setIosPort(int iosPort) {
        this.iosPort = iosPort;
    }

    public int getAndroidPort() {
        return androidPort;
    }

    public void setAndroidPort(int androidPort) {
        this.androidPort = androidPort;
    }

    public String getSecurityHost() {
        return securityHost;
    }

    public void setSecurityPort(int securityPort) {
        this.securityPort = securityPort;
    }

    public String getHuaweiAppId() {
        return huaweiAppId;
    }

    public String getRegistrationAgreementUrl() {
        return registrationAgreementUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getReportHost() {
        return reportHost;
    }

    public int getReportPort() {
        return reportPort;
    }

    public void setReportPort(int reportPort) {
        this.reportPort = reportPort;
    }

    public String getTraceReportHost() {
        return traceReportHost;
    }

    public int getTraceReportPort() {
        return traceReportPort;
    }

    public void setTraceReportPort(int traceReportPort) {
        this.traceReportPort = traceReportPort;
    }

    public int getSecurityPort() {
        return securityPort;
    }

    public void setEntryHttpPort(int entryHttpPort) {
        this.entryHttpPort = entryHttpPort;
    }

    public void setEntryHttpsPort(int entryHttpsPort) {
        this.entryHttpsPort = entryHttpsPort;
    }

    public void setShareWebPort(int shareWebPort) {
        this.shareWebPort = shareWebPort;
    }

    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
    }
}
