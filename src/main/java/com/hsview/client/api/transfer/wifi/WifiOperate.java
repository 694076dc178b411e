/*
 * Request shape whose content carries BSSID, SSID, a link String and a password, all plain Strings
 * under a deviceId. The reply declares no fields, so only what HsviewResponse holds comes back.
 */
package com.hsview.client.api.transfer.wifi;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class WifiOperate extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            public String BSSID;
            public String SSID;
            public String link;
            public String password;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
