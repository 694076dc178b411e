/*
 * Request sending only a device id; its reply returns an integer radius and a list of index and
 * enable pairs.
 */
package com.hsview.client.api.transfer.alarm;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class PirRadiusGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        /**
         * Not initialised, so data stays null until something assigns it; check it before reading
         * radius or shapedEnable.
         */
        public ResponseData data;
    }

    public static class ResponseData {
        public int radius;
        public List<ShapedEnableElement> shapedEnable;

        public static class ShapedEnableElement {
            public String enable;
            public int index;
        }
    }
}
