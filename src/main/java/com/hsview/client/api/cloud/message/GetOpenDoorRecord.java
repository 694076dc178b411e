/*
 * Sends deviceId, a count, a recordId and a timezoneOffset and receives typed door records, each
 * with recordId, localTime, name, title and type. Unlike GetApOpenDoorRecord, it takes no apId and
 * its records are typed rather than raw JSON.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetOpenDoorRecord extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int count;
        public String deviceId;
        public long recordId;
        /**
         * An unset value is 0.
         */
        public int timezoneOffset;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<RecordsElement> records;

        public static class RecordsElement {
            public String localTime;
            public String name;
            public long recordId;
            public String title;
            public String type;
        }
    }
}
