/*
 * Looks up tag information for one deviceId. The response echoes a deviceId alongside a code and
 * an imei, all Strings, and data is null until assigned.
 */
package com.hsview.client.api.device.manager;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class DeviceTagInfoGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String deviceId;
        public String code;
        public String imei;
    }
}
