/*
 * Fetches the bells for one door. The result is a raw Gson JsonArray, so callers read each
 * element's fields by hand.
 */
package com.hsview.client.api.device.doorbell;

import com.google.gson.JsonArray;
import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class BellListGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String doorId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Not mapped to typed elements; stays null until assigned.
         */
        public JsonArray infos;
    }
}
