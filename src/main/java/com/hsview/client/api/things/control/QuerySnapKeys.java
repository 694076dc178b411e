/*
 * Requests a device's snap keys. The response keeps the keys as an untyped Gson JsonArray,
 * alongside an int count of unused keys.
 */
package com.hsview.client.api.things.control;

import com.google.gson.JsonArray;
import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class QuerySnapKeys extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public JsonArray snapKeys;
        public int unUsedKeyCount;
    }
}
