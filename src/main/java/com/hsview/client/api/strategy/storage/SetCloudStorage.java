/*
 * Turns cloud storage on or off for one deviceId. The response declares no data fields.
 */
package com.hsview.client.api.strategy.storage;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SetCloudStorage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Primitive boolean, so a request built without setting it carries false.
         */
        public boolean enable;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
