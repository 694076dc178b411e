/*
 * Request sending a device id and content of chan, relateType and sn strings; the reply holds an
 * integer ringIndex and a list of entries, each with an integer index, a name and a ringMode.
 */
package com.hsview.client.api.transfer.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class BellSoundQuery extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            public String chan;
            public String relateType;
            public String sn;
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until assigned; no empty list is created.
         */
        public List<ListElement> list;
        public int ringIndex;

        public static class ListElement {
            public int index;
            public String name;
            public String ringMode;
        }
    }
}
