/*
 * Request of newPassword and oldPassword Strings with no account field, unlike ForgetPassword,
 * which names the account and a validCode; the reply declares no fields.
 */
package com.hsview.client.api.user.account;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class ModifyPassword extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String newPassword;
        public String oldPassword;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
