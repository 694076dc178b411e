/*
 * Links a list of bell ids to one door. The reply has no data fields.
 */
package com.hsview.client.api.device.doorbell;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class LinkageAdd extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty; add each bell id before sending. An ArrayList keeps duplicates as they
         * were added.
         */
        public List<String> bellIds = new ArrayList<>();
        public String doorId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
