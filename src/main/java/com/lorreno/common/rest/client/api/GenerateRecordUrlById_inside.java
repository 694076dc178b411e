/*
 * Asks for a record's URL. The base class posts data as JSON to /generateRecordUrlById and signs
 * it, and the answer's "data" object is parsed into Response.data, which gives a token and a url.
 */
package com.lorreno.common.rest.client.api;

import com.lorreno.common.rest.client.HsviewRequest_inside;
import com.lorreno.common.rest.client.HsviewResponse_inside;

public class GenerateRecordUrlById_inside extends HsviewRequest_inside {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * A long here, so Gson writes it as a JSON number, unlike the string fields around it.
         */
        public long recordId;
        public String recordPath;
        public String region;
        public String type;
    }

    public static class Response extends HsviewResponse_inside {
        public ResponseData data;
    }

    public static class ResponseData {
        public String token;
        public String url;
    }
}
