/*
 * Sends a request with no body fields. The reply's Province value is a raw Gson JsonArray, so no
 * type here fixes the layout of its elements; callers read them by key.
 */
package com.hsview.client.api.client.config;

import com.google.gson.JsonArray;
import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetAddressData extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public JsonArray Province;
    }
}
