/*
 * Describes a new snap key for a device: account, valid code, name, type, number, effect time and
 * a list of effect periods. The response returns the created key with its id, status and creation
 * times.
 */
package com.hsview.client.api.things.control;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class GenerateSnapKey extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String account;
        public String deviceId;
        /**
         * Starts empty, so periods are appended directly; each element holds begin and end time
         * strings and a period string.
         */
        public List<EffectPeriodElement> effectPeriod = new ArrayList<>();
        public int effectTime;
        public String name;
        public int number;
        public String type;
        public String validCode;

        public static class EffectPeriodElement {
            public String beginTime;
            public String endTime;
            public String period;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String createLocalTime;
        public String createUtcTime;
        public String keyId;
        public String localTime;
        public String name;
        public String snapKey;
        public String status;
        public String utcTime;
    }
}
