/*
 * Deletes video messages by a list of message ids alone, with no device or channel given. The
 * reply has no fields.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class DeleteVideoMessage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty and holds boxed Long ids.
         */
        public List<Long> msgIds = new ArrayList<>();
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
