/*
 * Requests a code for an account with an areaCode, type and usage. The reply has no data fields,
 * and CheckValidCode later takes the same account, type and usage alongside the code.
 */
package com.hsview.client.api.common.validcode;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetValidCode extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * All four fields are Strings and stay null unless set.
         */
        public String account;
        public String areaCode;
        public String type;
        public String usage;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
