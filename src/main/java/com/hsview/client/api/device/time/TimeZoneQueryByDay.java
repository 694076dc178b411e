/*
 * Reads a device's time zone settings by deviceId. The response holds both day-style and
 * week-style begin and end times plus a mode.
 */
package com.hsview.client.api.device.time;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class TimeZoneQueryByDay extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * An int here, while the two config requests take areaIndex as a String, so values must be
         * converted when copied across.
         */
        public int areaIndex;
        public String beginSunTime;
        public String beginWeekSunTime;
        public String endSunTime;
        public String endWeekSunTime;
        public String mode;
        public String timeZone;
    }
}
