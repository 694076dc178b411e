/*
 * Deletes the alarm messages of one apId on a device within a beginTime to endTime window. The
 * reply has no fields.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class DeleteApAlarmMessageByTime extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        /**
         * Both bounds are plain strings, and nothing here checks their format or order.
         */
        public String beginTime;
        public String deviceId;
        public String endTime;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
