/*
 * Asks /ag/operate/getAddApResult about an AP being added, by apId and deviceId, and reads back
 * its name, model, type, version and status.
 */
package com.hsview.client.api.ag.operate;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetAddApResult extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String apEnable;
        public String apModelName;
        public String apName;
        public String apStatus;
        public String apType;
        public String apVersion;
        public String ioType;
        /**
         * A primitive, so an answer without this key reads as false.
         */
        public boolean isExist;
    }
}
