/*
 * Builds an android.sax content handler that fills a fresh ServerConfig from the oem_config_server
 * root element. Flat settings are registered as direct children of the root, while each server's
 * host and port are registered under their own parent element. As a result, the same child name,
 * such as host, feeds a different field depending on its parent. Text is stored raw, booleans go
 * through Boolean.valueOf, ports go through Integer.valueOf, and one credential gets a prefix. The
 * listeners write into the inherited config field, which this method replaces on every call.
 */
package com.mm.android.oemconfigmodule.server;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.mm.android.oemconfigmodule.base.BaseConfigHandler;

import org.xml.sax.ContentHandler;

public class ServerConfigHandler extends BaseConfigHandler {

    @Override
    public ContentHandler getContentHandler() {
        // Starts every parse from defaults: null strings, 0 ports and false flags. The listeners
        // below look up config when they fire, not when they are created.
        config = new ServerConfig();
        RootElement root = new RootElement("oem_config_server");

        // Boolean.valueOf yields true only for true in any letter case, so 1 or yes give false.
        root.getChild("log_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setLogEnable(Boolean.valueOf(body));
            }
        });
        // The chained getChild calls register the path facebook then id. An id element anywhere
        // else, such as directly under the root, is not matched.
        root.getChild("facebook").getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setFacebookId(body);
            }
        });
        // Keeping the parent Element in a variable lets several children be registered under the
        // same path.
        Element googlePush = root.getChild("google_push");
        googlePush.getChild("sender_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setGoogleSenderId(body);
            }
        });
        googlePush.getChild("api_key").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setGoogleApiKey(body);
            }
        });

        // Registers the topic child of google_push, and its text is stored unchanged.
        Element topic = googlePush.getChild("topic");
        topic.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setGoogleTopic(body);
            }
        });

        Element huaweiPush = root.getChild("huawei_push");
        huaweiPush.getChild("huawei_app_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setHuaweiAppId(body);
            }
        });

        // Element names are case-sensitive, so ssl_file_name in lower case would not reach this
        // listener.
        root.getChild("SSL_file_name").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setSslFileName(body);
            }
        });

        root.getChild("service_protocol_version").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setServiceProtocolVersion(body);
            }
        });

        // app_id and project_id are flat children of the root, stored as raw text.
        root.getChild("app_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setAppId(body);
            }
        });

        root.getChild("project_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setProjectId(body);
            }
        });

        // The Java literal default\\ is the letters default followed by one backslash, so a body
        // of abc is stored as default\abc.
        root.getChild("AK").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setAk("default\\" + body);
            }
        });

        // Unlike AK, the SK value is stored exactly as read.
        root.getChild("SK").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setSk(body);
            }
        });
        root.getChild("https_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setHttpsEnable(Boolean.valueOf(body));
            }
        });

        Element entry = root.getChild("entry_server");
        entry.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setEntryHost(body);
            }
        });

        // Integer.valueOf throws NumberFormatException for text that is not a plain decimal int,
        // including text with a surrounding space or a value over 2147483647. For example, 8080
        // becomes 8080.
        entry.getChild("http_port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setEntryHttpPort(Integer.valueOf(body));
            }
        });

        // https_port sits next to http_port under entry_server, and both are stored regardless of
        // https_enable.
        entry.getChild("https_port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setEntryHttpsPort(Integer.valueOf(body));
            }
        });

        // h5_default_url is read at root level, not under entry_server, even though it is
        // registered between the entry and share-web settings.
        root.getChild("h5_default_url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setH5DefaultUrl(body);
            }
        });

        // This host child is distinct from the entry_server host, because android.sax matches
        // children through their parent element.
        Element shareWeb = root.getChild("share_web_server");
        shareWeb.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setShareWebHost(body);
            }
        });

        shareWeb.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setShareWebPort(Integer.valueOf(body));
            }
        });

        // p2p_ak and p2p_sk are stored unchanged, without the prefix that AK receives.
        Element p2p = root.getChild("p2p_server");
        p2p.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setP2pHost(body);
            }
        });

        p2p.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setP2pPort(Integer.valueOf(body));
            }
        });

        p2p.getChild("p2p_ak").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setP2pAk(body);
            }
        });

        p2p.getChild("p2p_sk").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setP2pSk(body);
            }
        });

        Element push = root.getChild("push_server");
        push.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setPushHost(body);
            }
        });

        // The two push ports are parsed the same way, and a missing element leaves its port at 0.
        push.getChild("ios_port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setIosPort(Integer.valueOf(body));
            }
        });

        push.getChild("android_port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setAndroidPort(Integer.valueOf(body));
            }
        });

        // Registering under this parent keeps its host and port apart from the other servers' host
        // and port children.
        Element securityServer = root.getChild("dahua_security_server");
        securityServer.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setSecurityHost(body);
            }
        });

        securityServer.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setSecurityPort(Integer.valueOf(body));
            }
        });

        // report_server and trace_report_server are separate parents with identical child names,
        // and each feeds its own pair of fields.
        Element report = root.getChild("report_server");
        report.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setReportHost(body);
            }
        });

        report.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setReportPort(Integer.valueOf(body));
            }
        });

        Element traceReport = root.getChild("trace_report_server");
        traceReport.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setTraceReportHost(body);
            }
        });

        traceReport.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setTraceReportPort(Integer.valueOf(body));
            }
        });


        // Both agreement URLs are registered directly under the root.
        root.getChild("registration_agreement_url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setRegistrationAgreementUrl(body);
            }
        });

        root.getChild("privacy_agreement_url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((ServerConfig) config).setPrivacyAgreementUrl(body);
            }
        });


        // Returns the root's handler. Once a document has been parsed through it, config holds the
        // results.
        return root.getContentHandler();
    }
}
