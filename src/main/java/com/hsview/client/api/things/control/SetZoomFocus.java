/*
 * Sets zoomFocus as a double on one channel, given as a string id, together with a type string.
 * The response returns a double zoomFocus.
 */
package com.hsview.client.api.things.control;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SetZoomFocus extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String type;
        public double zoomFocus;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public double zoomFocus;
    }
}
