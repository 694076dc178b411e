/*
 * Request sending only a device id; the reply holds an integer ringIndex and a list of entries
 * with an integer index and a name, like BellSoundQuery's reply without ringMode.
 */
package com.hsview.client.api.transfer.doorbell;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class BellMusicQuery extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<ListElement> list;
        public int ringIndex;

        public static class ListElement {
            public int index;
            public String name;
        }
    }
}
