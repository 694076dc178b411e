/*
 * Request sending a device id and content with an integer radius and a list of index and enable
 * pairs, matching the shape of PirRadiusGet's reply; the reply body is empty.
 */
package com.hsview.client.api.transfer.alarm;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class PirRadiusSet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            public int radius;
            /**
             * Starts as an empty ArrayList, so pairs can be added at once without a null check.
             */
            public List<ShapedEnableElement> shapedEnable = new ArrayList<>();

            public static class ShapedEnableElement {
                public String enable;
                public int index;
            }
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
