/*
 * Lists cloud recordings of a device channel between a local begin and end time, with count and
 * recordId as further numeric inputs. The reply is a list of elements shaped like a single record,
 * plus a type string.
 */
package com.hsview.client.api.cloud.record;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class QueryCloudRecords extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        /**
         * count and recordId are primitives, so when left unset they hold 0, which cannot be told
         * apart from an explicit 0.
         */
        public int count;
        public String deviceId;
        public String localBeginTime;
        public String localEndTime;
        public long recordId;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Stays null until assigned, so check it before iterating.
         */
        public List<RecordsElement> records;

        /**
         * Has the same fields as GetRecordByAlarmId.ResponseData plus type, but it is a separate
         * class, so values of the two types are not interchangeable without copying.
         */
        public static class RecordsElement {
            public int encryptMode;
            public String localBeginTime;
            public String localEndTime;
            public long recordId;
            public String recordPath;
            public String region;
            public long size;
            public String thumbUrl;
            public String type;
        }
    }
}
