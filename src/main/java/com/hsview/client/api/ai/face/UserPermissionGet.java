/*
 * Sends a request with an empty body and gets back one string, result, which nothing here
 * interprets.
 */
package com.hsview.client.api.ai.face;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class UserPermissionGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String result;
    }
}
