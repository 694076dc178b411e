/*
 * Looks up one recording by alarm id for a device and type. The caller fills the RequestData
 * created with the request, and the reply's ResponseData describes a single record: its local
 * begin and end times, path, region, size and thumbnail URL.
 */
package com.hsview.client.api.cloud.record;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetRecordByAlarmId extends HsviewRequest {
    /**
     * Created with the request, so callers can set fields at once without a null check.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String alarmId;
        public String deviceId;
        public String type;
    }

    public static class Response extends HsviewResponse {
        /**
         * Stays null until a reply body is assigned.
         */
        public ResponseData data;
    }

    public static class ResponseData {
        public int encryptMode;
        public String localBeginTime;
        public String localEndTime;
        public long recordId;
        public String recordPath;
        public String region;
        public long size;
        public String thumbUrl;
    }
}
