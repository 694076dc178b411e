/*
 * Stores a named collection for a device channel, with a picture string and a bCruise flag. The
 * response returns a picture URL.
 */
package com.hsview.client.api.things.collection;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SetCollection extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * A primitive boolean, so it is false unless it is set.
         */
        public boolean bCruise;
        public String channelId;
        public String deviceId;
        public String name;
        public String pic;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String picUrl;
    }
}
