/*
 * Sends a callRecordId, count, deviceId and timezoneOffset and receives call records. Each record
 * has its id, a localTime string, a status and a title.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetCallRecordList extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public long callRecordId;
        public int count;
        public String deviceId;
        /**
         * Its unit is not fixed by this type, and an unset value is 0.
         */
        public int timezoneOffset;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<CallRecordsElement> callRecords;

        public static class CallRecordsElement {
            public long callRecordId;
            public String localTime;
            public String status;
            public String title;
        }
    }
}
