/*
 * Renames one collection on a device channel from oldName to newName. The response data class
 * declares no fields.
 */
package com.hsview.client.api.things.collection;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class RenameCollection extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String newName;
        public String oldName;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
