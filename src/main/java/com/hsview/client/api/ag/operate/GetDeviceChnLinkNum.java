/*
 * Gets link counts for every channel from /ag/operate/getDeviceChnLinkNum with an empty {} body;
 * each entry gives the used num against maxNum.
 */
package com.hsview.client.api.ag.operate;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetDeviceChnLinkNum extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<LinkagesElement> linkages;

        public static class LinkagesElement {
            public String channelId;
            public String deviceId;
            /**
             * An int, so an entry without this key reads as 0.
             */
            public int maxNum;
            public int num;
        }
    }
}
