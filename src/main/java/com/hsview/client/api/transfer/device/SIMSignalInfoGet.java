/*
 * Request sending only a device id; the reply holds three strings: type, intensity and
 * sigStrength.
 */
package com.hsview.client.api.transfer.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SIMSignalInfoGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String type;
        /**
         * A String here, while AccessorySignalGet's intensity is an int.
         */
        public String intensity;
        public String sigStrength;
    }
}
