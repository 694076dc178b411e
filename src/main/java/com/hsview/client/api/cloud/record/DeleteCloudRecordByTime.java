/*
 * Deletes the cloud recordings of one device channel and type within a begin and end time window.
 * The reply has no fields.
 */
package com.hsview.client.api.cloud.record;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class DeleteCloudRecordByTime extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Both bounds are plain strings, and nothing here checks their format or order.
         */
        public String localBeginTime;
        public String localEndTime;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
