/*
 * Sends an AP id, device id and key id. The response data class declares no fields, so only
 * HsviewResponse's own content comes back.
 */
package com.hsview.client.api.things.ap;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class ResetApSnapKey extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String deviceId;
        public String id;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
