/*
 * Cancels invitations on a device. Each entry is identified by accountHash rather than account
 * name, and the response declares no data fields.
 */
package com.hsview.client.api.share.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class UserInviteCancel extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Starts empty; each element needs its accountHash set.
         */
        public List<InviteInfosElement> inviteInfos = new ArrayList<>();

        public static class InviteInfosElement {
            public String accountHash;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
