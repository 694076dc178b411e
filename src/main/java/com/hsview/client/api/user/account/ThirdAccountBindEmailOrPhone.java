/*
 * Takes the account, type and validCode trio of BindEmailOrPhone but, unlike it, returns profile
 * fields: avatarMD5, avatarUrl, country, nickname and a long userId, which reads 0 unless
 * assigned.
 */
package com.hsview.client.api.user.account;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class ThirdAccountBindEmailOrPhone extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String account;
        public String type;
        public String validCode;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String avatarMD5;
        public String avatarUrl;
        public String country;
        public String nickname;
        public long userId;
    }
}
