/*
 * Sends apId, deviceId, a count and a recordId and receives records as a raw Gson JsonArray. No
 * element type is declared, so callers read fields by key.
 */
package com.hsview.client.api.cloud.message;

import com.google.gson.JsonArray;
import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetApOpenDoorRecord extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public int count;
        public String deviceId;
        public long recordId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public JsonArray records;
    }
}
