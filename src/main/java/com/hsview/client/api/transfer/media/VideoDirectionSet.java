/*
 * Request shape for setting one channel's direction, the counterpart of VideoDirectionGet. Unlike
 * most of these requests, channelId is a String placed beside deviceId rather than inside content,
 * and the reply declares no fields.
 */
package com.hsview.client.api.transfer.media;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class VideoDirectionSet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            public String direction;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
