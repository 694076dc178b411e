/*
 * Requests a device's gear values, filtered by a list of type names. Each returned element pairs a
 * type with an int value.
 */
package com.hsview.client.api.things.control;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class GetGear extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Starts empty, so type names can be added at once.
         */
        public List<String> type = new ArrayList<>();
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<GearElement> gear;

        public static class GearElement {
            public String type;
            public int value;
        }
    }
}
