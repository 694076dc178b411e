/*
 * Sets a device's time zone and daylight saving window by week. The request fields are identical
 * to TimeZoneConfigByDay's.
 */
package com.hsview.client.api.device.time;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class TimeZoneConfigByWeek extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String areaIndex;
        public String beginSunTime;
        public String deviceId;
        public String endSunTime;
        /**
         * Offset is a String, so any sign or unit format is up to the caller.
         */
        public String offset;
        public String timeZone;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
