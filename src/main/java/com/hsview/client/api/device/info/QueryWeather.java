/*
 * Asks for the weather for a device and a region string. The reply gives day and night weather
 * strings and a temperature.
 */
package com.hsview.client.api.device.info;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class QueryWeather extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String region;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String dayWeather;
        public String nightWeather;
        /**
         * Held as a String, so any numeric use needs parsing first.
         */
        public String temperature;
    }
}
