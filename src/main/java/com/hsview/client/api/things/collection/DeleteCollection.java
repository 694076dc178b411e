/*
 * Names collections to delete on one device channel. The response data class declares no fields.
 */
package com.hsview.client.api.things.collection;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class DeleteCollection extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Starts as an empty list, so names can be added right away without a null check.
         */
        public List<String> names = new ArrayList<>();
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
