/*
 * Adds an AP under a device: the four strings are POSTed as JSON to /ag/operate/addAPDevice, with
 * null fields left out by Gson.
 */
package com.hsview.client.api.ag.operate;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class AddAPDevice extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String apModel;
        public String apType;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
