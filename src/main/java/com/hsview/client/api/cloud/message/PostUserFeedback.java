/*
 * Sends feedback content and an email string. The reply has no fields, and neither value is
 * checked here.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class PostUserFeedback extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String content;
        public String email;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
