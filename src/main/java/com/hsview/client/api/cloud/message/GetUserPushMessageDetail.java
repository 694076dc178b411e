/*
 * Fetches one push message by msgId. The reply carries the message content, an H5 content URL, a
 * templateParam string, the device and channel ids, time, title and type.
 */
package com.hsview.client.api.cloud.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetUserPushMessageDetail extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public long msgId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String channelId;
        public String content;
        public String contentH5Url;
        public String deviceId;
        public long msgId;
        /**
         * Kept as an opaque string that nothing here parses.
         */
        public String templateParam;
        public String time;
        public String title;
        public String type;
    }
}
