/*
 * Lists who a device channel is shared with, plus share counts and limits.
 */
package com.hsview.client.api.share.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class DeviceShareGetPlus extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    /**
     * Its fields mirror ApSharedListGet's ResponseData, but the list is named shareInfos and each
     * entry adds accountHash and accountStatus.
     */
    public static class ResponseData {
        public String allowShareCount;
        public int defaultNum;
        public String leftShareCount;
        public String shareCount;
        public List<ShareInfosElement> shareInfos;

        public static class ShareInfosElement {
            public String account;
            public String accountHash;
            public String accountStatus;
            public String friendAlias;
            public String functions;
            public String nickname;
            public String shareTime;
            public String userIcon;
            /**
             * A long here, whereas ShareDeviceAdd returns userId as a String.
             */
            public long userId;
        }
    }
}
