/*
 * Removes an access point that was shared with the user, identified by deviceId and apId. The
 * response declares no data fields.
 */
package com.hsview.client.api.share.ag;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class ApBeSharedDel extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
