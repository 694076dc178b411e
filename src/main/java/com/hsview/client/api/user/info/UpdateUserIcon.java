/*
 * Sends one pic String and gets back avatarMD5 and avatarUrl, the same pair of fields that
 * GetUserInfo and Login return.
 */
package com.hsview.client.api.user.info;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class UpdateUserIcon extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String pic;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String avatarMD5;
        public String avatarUrl;
    }
}
