/*
 * Writes one key's settings on a device: name, type, phone, location, hijack flag, effect time and
 * effect periods, the fields GetSecretKeyDetail returns minus bManager. The response data class is
 * empty.
 */
package com.hsview.client.api.things.control;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class SetDevKeys extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public boolean bHijackAlarm;
        public String deviceId;
        /**
         * Starts empty, so periods are appended directly; each holds begin and end time strings
         * and a period string.
         */
        public List<EffectPeriodElement> effectPeriod = new ArrayList<>();
        public int effectTime;
        public String keyId;
        public String location;
        public String name;
        public String phone;
        public String type;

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
    }
}
