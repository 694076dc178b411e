/*
 * Names a device channel, a record type, a year and a month. The response returns the bitmap as a
 * single string whose layout is not defined in this class.
 */
package com.hsview.client.api.things.record;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetLocalRecordBitmap extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public int month;
        public String type;
        public int year;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String bitmap;
    }
}
