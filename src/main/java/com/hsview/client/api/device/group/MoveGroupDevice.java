/*
 * Changes which devices belong to a group. The request lists entries to add and entries to delete,
 * each a deviceId with its channel and ap id lists, and names the group by groupId and groupName.
 * The reply returns the group's id and name.
 */
package com.hsview.client.api.device.group;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class MoveGroupDevice extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Both lists start empty, so a call that only adds or only removes can leave the other
         * list empty.
         */
        public List<DeviceListToAddElement> deviceListToAdd = new ArrayList<>();
        public List<DeviceListToDeleteElement> deviceListToDelete = new ArrayList<>();
        /**
         * Boxed Long, so it can be null, unlike the primitive long groupId in the reply.
         */
        public Long groupId;
        public String groupName;

        /**
         * Has the same fields as DeviceListToDeleteElement but is a separate type, so entries
         * cannot move between the two lists without copying.
         */
        public static class DeviceListToAddElement {
            public List<String> apList = new ArrayList<>();
            public List<String> channelList = new ArrayList<>();
            public String deviceId;
        }

        public static class DeviceListToDeleteElement {
            public List<String> apList = new ArrayList<>();
            public List<String> channelList = new ArrayList<>();
            public String deviceId;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Primitive long, so it reads 0 unless set.
         */
        public long groupId;
        public String groupName;
    }
}
