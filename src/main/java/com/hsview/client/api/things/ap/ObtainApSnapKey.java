/*
 * Sends an account, AP id, device id and valid code, and gets back one snap key record with its
 * id, status and times.
 */
package com.hsview.client.api.things.ap;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class ObtainApSnapKey extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String account;
        public String apId;
        public String deviceId;
        public String validCode;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * The three time fields and recordId are primitive longs, so any one that is never
         * assigned reads 0, not null.
         */
        public long expiredTime;
        public String id;
        public long recordId;
        public String snapKey;
        public String status;
        public long unUsedTime;
        public long usedTime;
    }
}
