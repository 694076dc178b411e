/*
 * Sends a msgId and a count and receives a list of system message headers: id, time, title and
 * url. The headers lack the content and imgUrl that GetSystemMessageDetail returns.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetSystemMessageList extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int count;
        /**
         * Both are primitives, so an unset msgId or count is 0.
         */
        public long msgId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<MessagesElement> messages;

        public static class MessagesElement {
            public long msgId;
            public String time;
            public String title;
            public String url;
        }
    }
}
