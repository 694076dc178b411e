/*
 * Request shape pairing an old account and type with a new account, type and validCode, plus an
 * accessToken. Only the new side carries a code, and the reply declares no fields.
 */
package com.hsview.client.api.user.account;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class ExchangeEmailOrPhone extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String accessToken;
        public String newAccount;
        public String newType;
        public String newValidCode;
        public String oldAccount;
        public String oldType;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
