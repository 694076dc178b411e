/*
 * Sends a business type and a number and receives a server address, a TLS port and a token.
 */
package com.hsview.client.api.cloud.file;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetFileToken extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String businessType;
        /**
         * A primitive int, so it is 0 if left unset.
         */
        public int number;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String addr;
        /**
         * The port is held as an int, separate from the addr string.
         */
        public int tlsPort;
        public String token;
    }
}
