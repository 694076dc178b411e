/*
 * Reads the city, district and province stored for one device channel, the same three fields that
 * ModifyDeviceLocation sets.
 */
package com.hsview.client.api.device.info;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetDeviceLocation extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * All three are plain Strings that stay null until assigned.
         */
        public String city;
        public String district;
        public String province;
    }
}
