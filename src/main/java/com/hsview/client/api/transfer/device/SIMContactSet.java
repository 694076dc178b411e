/*
 * Request sending a device id with content holding a list of details entries, each an index and a
 * phone string; the reply body is empty.
 */
package com.hsview.client.api.transfer.device;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class SIMContactSet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            /**
             * Empty ArrayList by default, so entries can be added at once.
             */
            public List<DetailsElement> details = new ArrayList<>();

            public static class DetailsElement {
                public String index;
                public String phone;
            }
        }
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
    }
}
