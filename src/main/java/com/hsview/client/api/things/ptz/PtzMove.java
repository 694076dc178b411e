/*
 * Carries horizontal, vertical and zoom doubles and a long duration for one device channel. Units
 * and ranges are not set here, and the response data class is empty.
 */
package com.hsview.client.api.things.ptz;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class PtzMove extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public long duration;
        public double horizontal;
        public double vertical;
        public double zoom;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
