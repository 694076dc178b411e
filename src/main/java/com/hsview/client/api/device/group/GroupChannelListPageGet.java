/*
 * Reads a list of group entries, each tying a deviceId and targetId to a group by id and name,
 * with an int type. The request takes a Long bindId and an int limit.
 */
package com.hsview.client.api.device.group;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GroupChannelListPageGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Boxed Long, so it can be left null, unlike the primitive bindId in GetGroupDeviceList
         * and in this reply's elements.
         */
        public Long bindId;
        public int limit;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<ListElement> list;

        public static class ListElement {
            public long bindId;
            public String deviceId;
            public long groupId;
            public String groupName;
            public String targetId;
            /**
             * The meaning of each int code is not defined here.
             */
            public int type;
        }
    }
}
