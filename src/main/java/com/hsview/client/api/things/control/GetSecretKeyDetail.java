/*
 * Names one key on a device by keyId and type. The response details it with name, phone, location,
 * two flags, an effect time and effect periods, the same period shape SetDevKeys sends.
 */
package com.hsview.client.api.things.control;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetSecretKeyDetail extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String keyId;
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public boolean bHijackAlarm;
        public boolean bManager;
        /**
         * Null until assigned; each element carries begin and end time strings and a period
         * string.
         */
        public List<EffectPeriodElement> effectPeriod;
        public int effectTime;
        public String location;
        public String name;
        public String phone;

        public static class EffectPeriodElement {
            public String beginTime;
            public String endTime;
            public String period;
        }
    }
}
