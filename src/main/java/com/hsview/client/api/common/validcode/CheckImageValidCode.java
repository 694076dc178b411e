/*
 * Submits a code together with its codeId and a usage string, such as the codeId GetImageValidCode
 * returns. The reply has no data fields of its own.
 */
package com.hsview.client.api.common.validcode;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class CheckImageValidCode extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * code and codeId travel together; the codeId identifies which image the code answers.
         */
        public String code;
        public String codeId;
        public String usage;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
