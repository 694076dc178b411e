/*
 * Shares a device channel with one or more accounts, each with its own account type and function
 * set. The response returns a userId string.
 */
package com.hsview.client.api.share.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceAdd extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Starts empty, so callers append one element per account.
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<>();

        public static class ShareInfosElement {
            public String account;
            public String accountType;
            public String functions;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String userId;
    }
}
