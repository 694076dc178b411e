/*
 * Static entry points that set the client id on the login SDK and set up the REST API SDK.
 */
package com.lorreno.videoview;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_RestApi;

public class SdkHelper {

    public static class LoginClientHelper {
        public static void setClientId(String clientId) {
            LCSDK_Login.getInstance().setClientId(clientId);
        }
    }

    public static class RestApiInit {

        public static void initRestApi(String dnsIp, String accToken, String secret) {
            int enableHttps = 0;
            // Only an address ending in :443 turns HTTPS on: host:443 passes 1, while host:80 or
            // no port passes 0.
            if (dnsIp.endsWith(":443")) {
                enableHttps = 1;
            }

            // 转换token前缀格式
            if (accToken.startsWith("token/")) {
                // replace drops every occurrence of the prefix text, so token/abc becomes
                // uuid\abc.
                accToken = "uuid\\" + accToken.replace("token/", "");
            } else if (accToken.startsWith("default/")) {
                accToken = "default\\" + accToken.replace("default/", "");
            }


            LCSDK_RestApi.getInstance().init(dnsIp, enableHttps, accToken, secret);
            // Keep-alive is set after init on the same singleton.
            LCSDK_RestApi.getInstance().setUseKeepAlive(1);
        }
    }
}
