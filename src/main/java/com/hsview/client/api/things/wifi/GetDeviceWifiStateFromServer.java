/*
 * Requests one device's Wi-Fi state. The response gives linkEnable, SSID, an int intensity and a
 * separate string sigStrength.
 */
package com.hsview.client.api.things.wifi;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetDeviceWifiStateFromServer extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public boolean linkEnable;
        public String SSID;
        public int intensity;
        public String sigStrength;
    }
}
