/*
 * Sends a device model name and a language and receives a list of suggested names. Each name is
 * wrapped in its own NamesElement rather than given as a bare string list.
 */
package com.hsview.client.api.client.config;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetRecommendDeviceNames extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceModelName;
        public String language;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Not initialised, so it is null until a reply fills it.
         */
        public List<NamesElement> names;

        public static class NamesElement {
            public String name;
        }
    }
}
