/*
 * Requests one device channel's collections; each returned element pairs a name with a picture
 * URL.
 */
package com.hsview.client.api.things.collection;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetCollection extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Has no initializer, so it stays null until it is assigned, unlike the request-side
         * lists, which start empty.
         */
        public List<CollectionsElement> collections;

        public static class CollectionsElement {
            public String name;
            public String picUrl;
        }
    }
}
