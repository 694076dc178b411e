/*
 * Renames or moves an AP through /ag/operate/modifyAPDevice with apId, apName, deviceId and
 * toDevice; no data comes back.
 */
package com.hsview.client.api.ag.operate;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class ModifyAPDevice extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String apName;
        public String deviceId;
        public String toDevice;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
