/*
 * Requests records on a device channel between beginTime and endTime, paged by start and limit.
 * The response lists each record's times, file name, file length, stream type and type.
 */
package com.hsview.client.api.things.record;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetLocalRecords extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String beginTime;
        public String channelId;
        public String deviceId;
        public String endTime;
        /**
         * Primitive ints, so start and limit both read 0 unless they are set before sending.
         */
        public int limit;
        public int start;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<RecordsElement> records;

        public static class RecordsElement {
            public String beginTime;
            public String endTime;
            public long fileLength;
            public String fileName;
            public String streamType;
            public String type;
        }
    }
}
