/*
 * Deletes the cloud recordings of one device channel and type, given as a list of recordId and
 * region pairs. The reply has no fields.
 */
package com.hsview.client.api.cloud.record;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class DeleteCloudRecordByRecordIds extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Starts empty. Each element pairs a long recordId with a region string, and an unset
         * recordId is 0.
         */
        public List<RecordsElement> records = new ArrayList<>();
        public String type;

        public static class RecordsElement {
            public long recordId;
            public String region;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
