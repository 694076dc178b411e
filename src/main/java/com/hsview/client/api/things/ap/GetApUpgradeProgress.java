/*
 * Requests the upgrade progress of one AP on a device. The response reports percent, status and
 * version, all kept as strings, so no numeric parsing happens here.
 */
package com.hsview.client.api.things.ap;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetApUpgradeProgress extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String percent;
        public String status;
        public String version;
    }
}
