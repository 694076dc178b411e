/*
 * Checks a username and password against a device. The response declares no data fields, so data
 * itself carries no result value.
 */
package com.hsview.client.api.device.password;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class VerifyPassword extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String password;
        public String username;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
