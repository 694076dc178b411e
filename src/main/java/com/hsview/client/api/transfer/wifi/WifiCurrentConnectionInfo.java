/*
 * Queries one device's current connection by deviceId. The reply mixes an int intensity, a String
 * sigStrength and a boolean linkEnable; WifiCurrentInfoForRemoteDevice is the per-channel form.
 */
package com.hsview.client.api.transfer.wifi;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class WifiCurrentConnectionInfo extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String SSID;
        public int intensity;
        public boolean linkEnable;
        public String sigStrength;
    }
}
