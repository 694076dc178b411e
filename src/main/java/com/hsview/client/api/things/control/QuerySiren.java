/*
 * Sends a device id with the client's local time string. The response returns a clientLocalTime
 * plus an int time and a whiteLight string.
 */
package com.hsview.client.api.things.control;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class QuerySiren extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String clientLocalTime;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String clientLocalTime;
        public int time;
        public String whiteLight;
    }
}
