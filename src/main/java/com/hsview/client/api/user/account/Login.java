/*
 * Request holding an int timezoneOffset, 0 unless set. The reply holds contact and avatar fields,
 * entryUrl and entryUrlV2, a long userId and a list of thirdAccounts entries, each with a nickname
 * and type.
 */
package com.hsview.client.api.user.account;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class Login extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int timezoneOffset;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String areaCode;
        public String avatarMD5;
        public String avatarUrl;
        public String country;
        public String email;
        public String entryUrl;
        public String entryUrlV2;
        public String nickname;
        public String phone;
        /**
         * No initializer, so it is null unless assigned; check before iterating.
         */
        public List<ThirdAccountsElement> thirdAccounts;
        public long userId;

        public static class ThirdAccountsElement {
            public String nickname;
            public String type;
        }
    }
}
