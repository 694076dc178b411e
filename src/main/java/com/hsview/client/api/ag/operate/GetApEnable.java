/*
 * Reads one enable string for an AP from /ag/operate/getApEnable, selected by apId, deviceId and
 * type.
 */
package com.hsview.client.api.ag.operate;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetApEnable extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String deviceId;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String enable;
    }
}
