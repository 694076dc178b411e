/*
 * Fetches the server list. The data posts as JSON to /getServerConfig, and the answer's "data"
 * becomes ResponseData.
 */
package com.lorreno.common.rest.client.api;

import com.lorreno.common.rest.client.HsviewRequest_inside;
import com.lorreno.common.rest.client.HsviewResponse_inside;

import java.util.List;

public class GetServerConfig_inside extends HsviewRequest_inside {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String type;
    }

    public static class Response extends HsviewResponse_inside {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * parse passes the field's generic type to Gson, so each list element is built as a
         * ServicesElement.
         */
        public List<ServicesElement> services;

        public static class ServicesElement {
            public String host;
            public int port;
            public String type;
        }
    }
}
