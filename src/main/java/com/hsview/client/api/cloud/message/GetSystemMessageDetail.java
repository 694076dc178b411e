/*
 * Fetches one system message by msgId. The reply carries its content, image URL, link URL, time
 * and title, together with the msgId.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetSystemMessageDetail extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * A long primitive, so it is 0 if never set.
         */
        public long msgId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String content;
        public String imgUrl;
        public long msgId;
        public String time;
        public String title;
        public String url;
    }
}
