/*
 * Request holding a single country String, the same field Register sends, with a reply that
 * declares no fields of its own.
 */
package com.hsview.client.api.user.info;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class ModifyUserCountry extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String country;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
