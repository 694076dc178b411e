/*
 * Lists who an access point is shared with, plus share counts and limits. The access point is
 * identified by deviceId and apId.
 */
package com.hsview.client.api.share.ag;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class ApSharedListGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String apId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String allowShareCount;
        /**
         * defaultNum is an int and each userId a long, while the share counts are Strings, so only
         * the latter need parsing.
         */
        public int defaultNum;
        public String leftShareCount;
        public String shareCount;
        /**
         * Null until assigned; each entry describes one account the access point is shared with.
         */
        public List<ShareListElement> shareList;

        public static class ShareListElement {
            public String account;
            public String friendAlias;
            public String functions;
            public String nickname;
            public String shareTime;
            public String userIcon;
            public long userId;
        }
    }
}
