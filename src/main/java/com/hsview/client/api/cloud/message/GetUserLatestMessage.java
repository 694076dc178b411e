/*
 * Sends a list of message type strings and receives a list of entries, each a msgId paired with
 * its msgType.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class GetUserLatestMessage extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty, so add the wanted types before sending.
         */
        public List<String> msgType = new ArrayList<>();
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<MessagesElement> messages;

        public static class MessagesElement {
            public long msgId;
            /**
             * A single string here, where the request holds a list of strings.
             */
            public String msgType;
        }
    }
}
