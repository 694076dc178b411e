/*
 * Carries an access token and a device id, but no key. The response data class declares no fields.
 */
package com.hsview.client.api.things.media;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class SecretKeyDelete extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String accessToken;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
