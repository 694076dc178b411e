/*
 * Request holding only a GpsInfo with double latitude and longitude, created eagerly so both read
 * 0.0 unless set. The reply returns failNum, sessionId, token and username, all as Strings.
 */
package com.hsview.client.api.user.account;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetToken extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public GpsInfo gpsInfo = new GpsInfo();

        public static class GpsInfo {
            public double latitude;
            public double longitude;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String failNum;
        public String sessionId;
        public String token;
        public String username;
    }
}
