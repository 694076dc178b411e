/*
 * Checks a validCode for an account under a given type and usage. The reply's only data field is
 * an accessToken string.
 */
package com.hsview.client.api.common.validcode;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class CheckValidCode extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Same account, type and usage fields as GetValidCode, plus the validCode itself.
         */
        public String account;
        public String type;
        public String usage;
        public String validCode;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until a reply is assigned.
         */
        public String accessToken;
    }
}
